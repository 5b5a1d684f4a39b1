/*
 * Builds a lookup table from MoveMode.MoveModeKind ordinals to small case numbers for switching
 * over that enum. The table's size comes from an enum-kind array obtained through a dynamically
 * linked call site. resolveTable gets the bootstrap handle from bootstrapHandle, links the call
 * site once and invokes its target. Linkage caches each linking outcome, success or error, in a
 * two-slot atomic array so that later calls reuse it. The static block then numbers FIRST and
 * SECOND, and every other ordinal keeps the default 0.
 */
package a.a.a.f.a.mapping;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Switch table mapping MoveModeKind ordinals to case numbers.
public class ModeOrdinalMap {
   /**
    * Sized by the length of the array resolveTable returns, giving one slot per element; this
    * initializer runs before the static block below, which writes into the array.
    */
   public static final int[] modeIndex = new int[resolveTable().length];

   private static MoveMode.MoveModeKind[] resolveTable() {
      // Slot 0 holds the call-site outcome; once it is set, a cached failure is rethrown by get
      // instead of linking again.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap receives the lookup, the name "call", the expected type
            // ()MoveModeKind[], 0L and 1; establish rejects a call site whose target type differs
            // from that expected type.
            linked = Linkage.keep(0, Linkage.establish(bootstrapHandle(), MethodHandles.lookup(), "call", tableType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // The cast fixes the invokeExact call type to ()MoveModeKind[], which is exactly the
         // target type establish checked.
         return (MoveMode.MoveModeKind[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // excuse never returns; the throw only satisfies the compiler, and the original throwable
         // propagates unchanged.
         throw Linkage.excuse(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // Looks up static AltDispatcher.bootstrap with the signature from bootstrapType;
            // reflective failures become a LinkageError through mapFailure before they are cached.
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.mapFailure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE}); }
   private static MethodType tableType() { return MethodType.methodType(MoveMode.MoveModeKind[].class, new Class[0]); }

   static {
      try {
         // FIRST gets case 1 and SECOND gets case 2; for example, if FIRST had ordinal 0,
         // modeIndex[0] becomes 1. A NoSuchFieldError for a constant the enum lacks is swallowed,
         // so that slot stays 0.
         modeIndex[MoveMode.MoveModeKind.FIRST.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         modeIndex[MoveMode.MoveModeKind.SECOND.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

   }

   // Caches the outcome of linking a call site or the bootstrap handle.
   private static final class Linkage {
      final Object value;
      final LinkageError error;
      /**
       * Index 0 caches the call site and index 1 caches the bootstrap handle.
       */
      static final AtomicReferenceArray<ModeOrdinalMap.Linkage> cells = new AtomicReferenceArray<>(2);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ModeOrdinalMap.Linkage keep(int index, Object value, LinkageError error) {
         // compareAndSet installs only into an empty slot, so in a race the first stored outcome
         // wins and every caller gets that same one back from cells.get.
         cells.compareAndSet(index, null, new ModeOrdinalMap.Linkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object establish(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The bootstrap must produce a CallSite whose target type equals arguments[2], the
            // requested MethodType.
            if(!(made instanceof CallSite))
               throw new ClassCastException();
            if(!((CallSite)made).getTarget().type().equals(arguments[2]))
               throw new WrongMethodTypeException();
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object boundValue(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError mapFailure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as-is. Otherwise the exception type picks
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
         // IncompatibleClassChangeError is the fallback, with the original cause, or the exception
         // itself, attached.
         if(thrown.getCause() instanceof LinkageError)
            return (LinkageError)thrown.getCause();
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException)
            error = new IllegalAccessError(thrown.getMessage());
         if(thrown instanceof NoSuchMethodException)
            error = new NoSuchMethodError(thrown.getMessage());
         if(thrown instanceof NoSuchFieldException)
            error = new NoSuchFieldError(thrown.getMessage());
         error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
         return error;
      }

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException excuse(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
