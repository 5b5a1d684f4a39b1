package app.enummap;

import app.client.core.bootstrap.linkage.dispatch.alt.CallDispatcher;
import app.render.skeleton.ColorMode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Maps each ColorMode.Kind ordinal to a switch label from 1 to 12. Ordinals that get no label stay
 * 0, which matches no case.
 */
public class EnumOrdinalMap {

    // Switch case label for each ColorMode.Kind ordinal.
    public static final int[] enumIndex;

    /**
     * Links the call site for the Kind array once and caches it in cell 0. Later calls reuse it,
     * and the array length sizes enumIndex.
     */
    private static ColorMode.Kind[] kinds() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(0);
        if (value == null) {
            try {
                // If two threads link at once, keep stores only the first result, and both threads
                // use that one.
                value = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", kindArrayType(), 0L, 1), null);
            }
            catch (LinkageError e) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of linking again.
                value = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly ()ColorMode.Kind[]. site has already
            // checked this.
            return (ColorMode.Kind[]) ((CallSite) value.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            // pass rethrows the throwable unchanged, even a checked one. The throw form only
            // satisfies the compiler.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves CallDispatcher.bootstrap once. Cell 1 caches either the handle or the resulting
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(1);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CallDispatcher.class, "bootstrap", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective failure becomes the matching LinkageError, so the cell only ever
                // holds that error type.
                value = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                value = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) value.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type, plus one long and one int. This matches the five arguments kinds
        // passes.
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
        return MethodType.methodType(CallSite.class, types);
    }

    private static MethodType kindArrayType() {
        Class<?>[] types = {};
        return MethodType.methodType(ColorMode.Kind[].class, types);
    }

    static {
        final ColorMode.Kind[] values = kinds();
        enumIndex = new int[values.length];
        // Each entry has its own guard, so a constant missing from the loaded Kind enum only loses
        // its own label.
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.GAMMA.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.BETA.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex2) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.DELTA.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex3) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.EPSILON.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex4) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.KAPPA.ordinal()] = 5;
        }
        catch (NoSuchFieldError ex5) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.LAMBDA.ordinal()] = 6;
        }
        catch (NoSuchFieldError ex6) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.MU.ordinal()] = 7;
        }
        catch (NoSuchFieldError ex7) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.THETA.ordinal()] = 8;
        }
        catch (NoSuchFieldError ex8) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.ZETA.ordinal()] = 9;
        }
        catch (NoSuchFieldError ex9) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.ETA.ordinal()] = 10;
        }
        catch (NoSuchFieldError ex10) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.ALPHA.ordinal()] = 11;
        }
        catch (NoSuchFieldError ex11) {
        }
        try {
            EnumOrdinalMap.enumIndex[ColorMode.Kind.IOTA.ordinal()] = 12;
        }
        catch (NoSuchFieldError ex12) {
        }
    }

    // Lazily links and caches bootstrapped call sites, one cell per site.
    private static final class CallSiteLinkage {

        /**
         * Cell 0 holds the Kind call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            // Only a null cell is replaced, so the first writer wins. A later value is dropped and
            // the stored one is returned.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error always wins. In that case value is null.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... bootstrapArgs) {
            try {
                final Object result = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite) result;
                // bootstrapArgs[2] is the requested MethodType. The target must match it exactly
                // because callers use invokeExact.
                if (!site.getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                // Errors pass through unchanged. Any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... bootstrapArgs) {
            try {
                final MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * type picks the error, defaulting to IncompatibleClassChangeError, and the root cause is
         * kept.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
