package app.aim;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;

public class MathUtil {
   /**
    * new BigDecimal(double) takes the exact binary value, so 2.675 (stored slightly below) rounds
    * to 2.67 at two places, not 2.68. A negative place count throws, and NaN or infinity make the
    * constructor throw NumberFormatException.
    */
   public static double roundTo(double value, int places) {
      if (places < 0) {
         throw new IllegalArgumentException();
      } else {
         BigDecimal bd = new BigDecimal(value);
         bd = bd.setScale(places, RoundingMode.HALF_UP);
         return bd.doubleValue();
      }
   }

   /**
    * BlockPos floors each coordinate, so posY 64.2 with depth 0.5 looks at block y 63.
    */
   public static Block getBlockBelow(EntityPlayer player, double depth) {
      return gameClient().theWorld.getBlockState(new BlockPos(player.posX, player.posY - depth, player.posZ)).getBlock();
   }

   public static double distance2D(double x1, double y1, double x2, double y2) {
      return invokeDoublePair(x1 - x2, y1 - y2);
   }

   /**
    * Differences are narrowed to float before squaring, so the result has float precision even
    * though it is returned as a double.
    */
   public static double distance3D(double x1, double y1, double z1, double x2, double y2, double z2) {
      float x12 = (float)(x1 - x2);
      float y12 = (float)(y1 - y2);
      float z12 = (float)(z1 - z2);
      return invokeFloatSecond(x12 * x12 + y12 * y12 + z12 * z12);
   }

   public static double distanceBetween(Entity a, Entity b) {
      float diffX = (float)(a.posX - b.posX);
      float diffY = (float)(a.posY - b.posY);
      float diffZ = (float)(a.posZ - b.posZ);
      return invokeFloatFirst(diffX * diffX + diffY * diffY + diffZ * diffZ);
   }

   // Raises the player's box in 0.01 steps, shifted along its horizontal motion, until it collides.
   public static double clearDistanceForward(double maxSteps) {
      // Repeated 0.01 additions drift slightly from exact multiples. A hit at the first step
      // returns -0.01, and no hit below maxSteps returns maxSteps unchanged.
      for(double step = 0.0D; step < maxSteps; step += 0.01D) {
         // Offsets scale the current horizontal motion, testing the box up to two motion steps
         // behind and ahead of the player.
         for(int offset : new int[]{-2, -1, 0, 1, 2}) {
            if (worldClient().theWorld.getCollidingBoundingBoxes(entityClient().thePlayer, boundsClient().thePlayer.getEntityBoundingBox().offset((double)offset * motionXClient().thePlayer.motionX, step, (double)offset * motionZClient().thePlayer.motionZ)).size() > 0) {
               return step - 0.01D;
            }
         }
      }

      return maxSteps;
   }

   /**
    * The pattern gets one patternTail per decimal place, so zero or a negative count leaves only
    * the head. The output depends on the default locale and on DecimalFormat's HALF_EVEN rounding.
    */
   public double formatDouble(double number, int decimalPlaces) {
      String formatString = patternHead();

      for(int i = 0; i < decimalPlaces; ++i) {
         formatString = patternStep(formatString) + patternTail();
      }

      DecimalFormat decimalFormat = new DecimalFormat(formatString);
      String formattedNumber = decimalFormat.format(number);
      // Unboxes the Double from the linked call; a null there would throw NullPointerException.
      return parseDoubleSite(formattedNumber);
   }

   /**
    * Builds a fresh Random on each call. With min <= max the result lies in [min, max).
    */
   public static double randomDouble(double min, double max) {
      Random r = new Random();
      double randomValue = r.nextDouble() * (max - min);
      if (randomValue > max) {
         randomValue = max;
      }

      randomValue += min;
      if (randomValue > max) {
         randomValue = max;
      }

      return randomValue;
   }

   /**
    * Integer division truncates toward zero: -3 and 0 give -1.
    */
   public static int midpoint(int low, int high) {
      return (low + high) / 2;
   }

   /**
    * Changes the array in place and returns the same array. It needs at least two entries, and
    * both end in (-180, 180].
    */
   public static float[] normalizeRotation(float[] rotations) {
      // % keeps the sign of the dividend: -540 becomes -180, which the loop below moves to 180.
      // 190 passes through here unchanged and becomes -170.
      rotations[0] = rotations[0] % 360.0F;
      rotations[1] = rotations[1] % 360.0F;

      while(rotations[0] <= -180.0F) {
         rotations[0] += 360.0F;
      }

      while(rotations[1] <= -180.0F) {
         rotations[1] += 360.0F;
      }

      while(rotations[0] > 180.0F) {
         rotations[0] -= 360.0F;
      }

      while(rotations[1] > 180.0F) {
         rotations[1] -= 360.0F;
      }

      return rotations;
   }

   /**
    * One shared instance for the helpers below. java.util.Random is thread-safe, but concurrent
    * callers contend on its seed.
    */
   private static Random random = new Random();

   public static Random getRandom() {
      return random;
   }

   public static int positiveDifference(int a, int b) {
      if (b >= a) {
         return 0;
      } else {
         return b - a < 0 ? 0 : b - a;
      }
   }

   /**
    * Same rounding as roundTo, with the same exact-binary effect and the same rejection of
    * negative places.
    */
   public static double roundHalfUp(double value, int decimalPlaces) {
      if (decimalPlaces < 0) {
         throw new IllegalArgumentException();
      } else {
         BigDecimal decimal = new BigDecimal(value);
         decimal = decimal.setScale(decimalPlaces, RoundingMode.HALF_UP);
         return decimal.doubleValue();
      }
   }

   /**
    * Fresh Random per call; the result lies in [min, max).
    */
   public static float randomFloat(float min, float max) {
      return new Random().nextFloat() * (max - min) + min;
   }

   public static float randomUnitFloat() {
      return random.nextFloat();
   }

   /**
    * bound must be positive, or nextInt throws IllegalArgumentException.
    */
   public static int randomIntBelow(int bound) {
      return random.nextInt(bound);
   }

   /**
    * Both ends are inclusive: 3 and 5 give 3, 4 or 5. max - min + 1 must be positive.
    */
   public static int randomIntInRange(int min, int max) {
      return min + random.nextInt(max - min + 1);
   }

   /**
    * The range is [min, max + 1): 0 and 1 give values in [0, 2).
    */
   public static double randomDoubleInRange(double min, double max) {
      return min + random.nextDouble() * (max - min + 1.0D);
   }

   /**
    * Odd sums keep the half: 3 and 4 give 3.5.
    */
   public static double averageDouble(int a, int b) {
      return (double)(a + b) / 2.0D;
   }

   public static double clamp(double value, double minValue, double maxValue) {
      return value > maxValue ? maxValue : (value < minValue ? minValue : value);
   }

   /**
    * The result lies in [0, 360) only for angle >= -360, because % keeps the sign: -450 gives -90.
    */
   public static double wrapAngle360(double angle) {
      return (angle + 360.0D) % 360.0D;
   }

   /**
    * Inclusive on both ends, with a fresh Random per call.
    */
   public static int randomInt(int min, int max) {
      return (new Random()).nextInt(max - min + 1) + min;
   }

   public static float wrapAngleFloat360(float angle) {
      return (angle + 360.0F) % 360.0F;
   }

   /**
    * limit becomes the upper bound and -limit the lower, so limit should be non-negative.
    */
   public static float clampSymmetric(float value, float limit) {
      return clampFloatSite(value, limit, -limit);
   }

   /**
    * The bounds come max first, then min. min is applied last, so it wins when min > max: 5 with
    * max 1 and min 3 gives 3.
    */
   public static float clampFloat(float value, float maxValue, float minValue) {
      if (value > maxValue) {
         value = maxValue;
      }

      if (value < minValue) {
         value = minValue;
      }

      return value;
   }

   /**
    * Each forwarder below goes through CallSiteLinker and gets its own cache slot there.
    */
   private static Minecraft gameClient() {
      return CallSiteLinker.gameClient();
   }

   private static double invokeDoublePair(double i0, double i1) {
      return CallSiteLinker.invokeDoublePair(i0, i1);
   }

   private static float invokeFloatFirst(float f) {
      return CallSiteLinker.invokeFloatFirst(f);
   }

   private static float invokeFloatSecond(float f) {
      return CallSiteLinker.invokeFloatSecond(f);
   }

   private static Minecraft entityClient() {
      return CallSiteLinker.entityClient();
   }

   private static Minecraft motionXClient() {
      return CallSiteLinker.motionXClient();
   }

   private static Minecraft motionZClient() {
      return CallSiteLinker.motionZClient();
   }

   private static Minecraft boundsClient() {
      return CallSiteLinker.boundsClient();
   }

   private static Minecraft worldClient() {
      return CallSiteLinker.worldClient();
   }

   private static String patternHead() {
      return CallSiteLinker.patternHead();
   }

   private static String patternStep(Object pattern) {
      return CallSiteLinker.patternStep(pattern);
   }

   private static String patternTail() {
      return CallSiteLinker.patternTail();
   }

   private static Double parseDoubleSite(String value) {
      return CallSiteLinker.parseDoubleSite(value);
   }

   private static float clampFloatSite(float value, float maxValue, float minValue) {
      return CallSiteLinker.clampFloatSite(value, maxValue, minValue);
   }

   /**
    * Links each indirect call once and caches the outcome in one of 16 slots; every accessor below
    * owns a fixed slot. A slot never changes once it is filled.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(16);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets the first finished link win. A racing thread's result is dropped, and
       * it returns the stored one, so all callers share one outcome per slot.
       */
      static CallSiteLinker keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, (Object)null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(slot);
      }

      /**
       * A failed link is cached as its error and rethrown on every later call; linking is never
       * retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args must run lookup, name, type, then constants. args[2] must be the MethodType so the
       * site's target type can be checked. A wrong result kind or type is wrapped in
       * BootstrapMethodError, while Errors pass through unwrapped.
       */
      static Object linkCallSite(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object linkConstant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap needs at least two parameters with a Lookup first. args[2] is the
            // Class the result is cast to.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps reflective failures to the matching linkage error, defaulting to
       * IncompatibleClassChangeError. A cause that is already a LinkageError is returned
       * unchanged.
       */
      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               result = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(ex.getMessage());
            }

            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
         }
      }

      /**
       * Rethrows any Throwable, checked ones included, unwrapped, because the cast to T is erased.
       * The return type only allows writing throw pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }

      /**
       * Slot 1 holds the shared bootstrap handle. Its failure is cached as well, so every site
       * linked through it fails the same way.
       */
      private static MethodHandle altBootstrapHandle() {
         CallSiteLinker link = (CallSiteLinker)cells.get(1);
         if (link == null) {
            try {
               link = keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", altBootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException ex) {
               link = keep(1, (Object)null, failure(ex));
            } catch (LinkageError error) {
               link = keep(1, (Object)null, error);
            }
         }

         return (MethodHandle)link.get();
      }

      private static MethodType altBootstrapType() {
         // Must match the bootstrap's declared signature exactly, or findStatic fails and the slot
         // caches NoSuchMethodError.
         return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE});
      }

      private static Minecraft gameClient() {
         CallSiteLinker link = (CallSiteLinker)cells.get(0);
         if (link == null) {
            try {
               // The MethodType given here must match the invokeExact shape below, including the
               // return cast, or the call throws WrongMethodTypeException.
               link = keep(0, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(0, (Object)null, error);
            }
         }

         try {
            return (Minecraft)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static MethodType gameClientType() {
         return MethodType.methodType(Minecraft.class, new Class[0]);
      }

      private static double invokeDoublePair(double i0, double i1) {
         CallSiteLinker link = (CallSiteLinker)cells.get(2);
         if (link == null) {
            try {
               link = keep(2, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", doublePairType(), 1L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(2, (Object)null, error);
            }
         }

         try {
            // The double arguments and the (double) cast must match doublePairType exactly for
            // invokeExact.
            return (double)((CallSite)link.get()).getTarget().invokeExact(i0, i1);
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static MethodType doublePairType() {
         return MethodType.methodType(Double.TYPE, new Class[]{Double.TYPE, Double.TYPE});
      }

      private static float invokeFloatFirst(float f) {
         CallSiteLinker link = (CallSiteLinker)cells.get(3);
         if (link == null) {
            try {
               link = keep(3, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", floatType(), 2L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(3, (Object)null, error);
            }
         }

         try {
            return (float)((CallSite)link.get()).getTarget().invokeExact(f);
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static MethodType floatType() {
         return MethodType.methodType(Float.TYPE, new Class[]{Float.TYPE});
      }

      private static float invokeFloatSecond(float f) {
         CallSiteLinker link = (CallSiteLinker)cells.get(4);
         if (link == null) {
            try {
               // Links with the same type and constants as slot 3 but is cached in its own slot.
               link = keep(4, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", floatType(), 2L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(4, (Object)null, error);
            }
         }

         try {
            return (float)((CallSite)link.get()).getTarget().invokeExact(f);
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static Minecraft entityClient() {
         CallSiteLinker link = (CallSiteLinker)cells.get(5);
         if (link == null) {
            try {
               link = keep(5, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(5, (Object)null, error);
            }
         }

         try {
            return (Minecraft)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static Minecraft motionXClient() {
         CallSiteLinker link = (CallSiteLinker)cells.get(6);
         if (link == null) {
            try {
               link = keep(6, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(6, (Object)null, error);
            }
         }

         try {
            return (Minecraft)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static Minecraft motionZClient() {
         CallSiteLinker link = (CallSiteLinker)cells.get(7);
         if (link == null) {
            try {
               link = keep(7, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(7, (Object)null, error);
            }
         }

         try {
            return (Minecraft)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static Minecraft boundsClient() {
         CallSiteLinker link = (CallSiteLinker)cells.get(8);
         if (link == null) {
            try {
               link = keep(8, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(8, (Object)null, error);
            }
         }

         try {
            return (Minecraft)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static Minecraft worldClient() {
         CallSiteLinker link = (CallSiteLinker)cells.get(9);
         if (link == null) {
            try {
               link = keep(9, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", gameClientType(), 0L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(9, (Object)null, error);
            }
         }

         try {
            return (Minecraft)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static String patternHead() {
         CallSiteLinker link = (CallSiteLinker)cells.get(10);
         if (link == null) {
            try {
               link = keep(10, linkCallSite(dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 25769803825L), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(10, (Object)null, error);
            }
         }

         try {
            return (String)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      /**
       * Slot 11 holds the second bootstrap handle, cached the same way as slot 1.
       */
      private static MethodHandle dispatcherBootstrapHandle() {
         CallSiteLinker link = (CallSiteLinker)cells.get(11);
         if (link == null) {
            try {
               link = keep(11, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException ex) {
               link = keep(11, (Object)null, failure(ex));
            } catch (LinkageError error) {
               link = keep(11, (Object)null, error);
            }
         }

         return (MethodHandle)link.get();
      }

      private static MethodType dispatcherBootstrapType() {
         return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE});
      }

      private static MethodType stringGetterType() {
         return MethodType.methodType(String.class, new Class[0]);
      }

      private static String patternStep(Object pattern) {
         CallSiteLinker link = (CallSiteLinker)cells.get(12);
         if (link == null) {
            try {
               link = keep(12, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", objectToStringType(), 0L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(12, (Object)null, error);
            }
         }

         try {
            // The argument is passed as Object to match objectToStringType; a String-typed call
            // would not match invokeExact.
            return (String)((CallSite)link.get()).getTarget().invokeExact(pattern);
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static MethodType objectToStringType() {
         return MethodType.methodType(String.class, new Class[]{Object.class});
      }

      private static String patternTail() {
         CallSiteLinker link = (CallSiteLinker)cells.get(13);
         if (link == null) {
            try {
               link = keep(13, linkCallSite(dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 25769803826L), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(13, (Object)null, error);
            }
         }

         try {
            return (String)((CallSite)link.get()).getTarget().invokeExact();
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static Double parseDoubleSite(String value) {
         CallSiteLinker link = (CallSiteLinker)cells.get(14);
         if (link == null) {
            try {
               link = keep(14, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", stringToDoubleType(), 1L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(14, (Object)null, error);
            }
         }

         try {
            return (Double)((CallSite)link.get()).getTarget().invokeExact(value);
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static MethodType stringToDoubleType() {
         return MethodType.methodType(Double.class, new Class[]{String.class});
      }

      private static float clampFloatSite(float value, float maxValue, float minValue) {
         CallSiteLinker link = (CallSiteLinker)cells.get(15);
         if (link == null) {
            try {
               link = keep(15, linkCallSite(altBootstrapHandle(), MethodHandles.lookup(), "call", floatTripleType(), 2L, 1), (LinkageError)null);
            } catch (LinkageError error) {
               link = keep(15, (Object)null, error);
            }
         }

         try {
            // Argument order is value, max, min, matching clampFloat's parameter order.
            return (float)((CallSite)link.get()).getTarget().invokeExact(value, maxValue, minValue);
         } catch (Throwable thrown) {
            throw pass(thrown);
         }
      }

      private static MethodType floatTripleType() {
         return MethodType.methodType(Float.TYPE, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE});
      }
   }
}
