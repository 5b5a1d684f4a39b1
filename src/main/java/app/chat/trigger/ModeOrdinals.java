/*
 * Builds a table from Toggle.Mode ordinals to case numbers in its static initializer, mapping
 * FIRST to 1 and SECOND to 2. The table's length comes from the Mode array returned by a call site
 * linked through AltDispatcher.bootstrap. Lazy linking and error caching use this class's own
 * two-slot CallSiteCell, separate from ChatTrigger's.
 */
package app.chat.trigger;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ModeOrdinals {
    /**
     * Indexed by ordinal(). An entry left at 0 has no case number; a third Mode constant, for
     * instance, would read 0.
     */
    public static final int[] ordinals;

    // Maps each mode constant to a case number; constants missing at run time are skipped.
    static {
        // The length is the run-time count of Mode values, so every existing ordinal indexes
        // inside the array. If modeValues throws here, class initialization fails.
        ordinals = new int[ModeOrdinals.modeValues().length];
        try {
            // With FIRST at ordinal 0, this sets ordinals[0] to 1; when the constant is absent,
            // the entry stays 0.
            ModeOrdinals.ordinals[Toggle.Mode.FIRST.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ModeOrdinals.ordinals[Toggle.Mode.SECOND.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
    }

    /**
     * Links cell 0 once with the name "call", the ()Toggle.Mode[] type and the extra arguments 0L
     * and 1, then invokes its target with no arguments. A failure is cached and rethrown on every
     * later call.
     */
    private static Toggle.Mode[] modeValues() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "call", modeArrayType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (Toggle.Mode[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Caches the AltDispatcher.bootstrap handle in cell 1. A reflective lookup failure is
     * converted to a LinkageError by failure and kept there instead.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The trailing long and int parameters receive the 0L and 1 that modeValues passes.
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class});
    }

    private static MethodType modeArrayType() {
        return MethodType.methodType(Toggle.Mode[].class, new Class<?>[]{});
    }

    // Lazily linked call sites; each cell keeps either the linked value or the linkage error.
    private static final class CallSiteCell {
        /**
         * Two slots: 0 holds the Mode array call site and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return cells.get(n);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object ... arr) {
            try {
                Object result = handle.invokeWithArguments(arr);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arr[2] is the ()Toggle.Mode[] type that modeValues later invokes exactly, so the
                // target must match it here.
                if (!((CallSite)result).getTarget().type().equals(arr[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object ... arr) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arr[2]).invoke(handle.invokeWithArguments(arr));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it or declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            // Erasure removes the cast, so the original throwable propagates unchanged and the
            // declared RuntimeException return is never produced.
            throw (T) th;
        }
    }
}
