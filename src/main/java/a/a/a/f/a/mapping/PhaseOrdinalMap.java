/*
 * Builds a lookup table from MovePhase.MovePhaseKind ordinals to case numbers for switching over
 * that enum. The table length comes from an enum-kind array returned by a call site linked through
 * AltDispatcher.bootstrap. resolveTable needs bootstrapHandle first, then links and invokes the
 * site. Linkage stores each outcome, including failures, in a two-slot atomic array so that
 * linking is attempted at most once per slot. The static block assigns case numbers to SECOND and
 * FIRST, and all other ordinals stay 0.
 */
package a.a.a.f.a.mapping;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Switch table mapping MovePhaseKind ordinals to case numbers.
public class PhaseOrdinalMap {
   /**
    * The array length equals the length of the array from resolveTable; the field initializer must
    * finish before the static block indexes into it.
    */
   public static final int[] phaseIndex = new int[resolveTable().length];

   private static MovePhase.MovePhaseKind[] resolveTable() {
      // A non-null slot 0 means linking already happened; its stored value or error is reused.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Arguments passed to the bootstrap are the lookup, "call", the type
            // ()MovePhaseKind[], 0L and 1; a call site with any other target type is refused by
            // establish.
            linked = Linkage.keep(0, Linkage.establish(bootstrapHandle(), MethodHandles.lookup(), "call", tableType(), 0L, 1), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // The cast gives invokeExact the call type ()MovePhaseKind[], which matches the verified
         // target type exactly.
         return (MovePhase.MovePhaseKind[])((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchecked; the throw keyword is there only because
         // excuse declares a return type.
         throw Linkage.excuse(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // Resolves static AltDispatcher.bootstrap with the five-parameter signature from
            // bootstrapType; a reflective failure is cached as the LinkageError that mapFailure
            // produces.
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
   private static MethodType tableType() { return MethodType.methodType(MovePhase.MovePhaseKind[].class, new Class[0]); }

   static {
      try {
         // Numbering here is SECOND to 1 and FIRST to 2, the reverse of the constant names. If
         // SECOND had ordinal 1, phaseIndex[1] becomes 1. A missing constant raises
         // NoSuchFieldError, which is ignored and leaves its slot at 0.
         phaseIndex[MovePhase.MovePhaseKind.SECOND.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         phaseIndex[MovePhase.MovePhaseKind.FIRST.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

   }

   // Caches the outcome of linking a call site or the bootstrap handle.
   private static final class Linkage {
      final Object value;
      final LinkageError error;
      /**
       * Index 0 holds the call site and index 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<PhaseOrdinalMap.Linkage> cells = new AtomicReferenceArray<>(2);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static PhaseOrdinalMap.Linkage keep(int index, Object value, LinkageError error) {
         // Only the first outcome written to a slot is kept; a thread that loses the race returns
         // the winner's entry from cells.get.
         cells.compareAndSet(index, null, new PhaseOrdinalMap.Linkage(value, error));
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
            // The result must be a CallSite, and its target type must equal arguments[2].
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
         // A LinkageError cause is returned directly. Otherwise an IllegalAccessException,
         // NoSuchMethodException or NoSuchFieldException maps to the matching Error, with
         // IncompatibleClassChangeError as the fallback and the cause set to the original cause or
         // the exception.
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
