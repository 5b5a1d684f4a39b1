/*
 * Parses a String into the requested Number subtype through three call sites that are linked
 * lazily. parseDouble turns the text into a double, boxDouble turns it into a Double, and
 * convertResult maps that Double to the target class. Each site is linked once through
 * AltDispatcher.bootstrap and cached, with its outcome or error, in its own slot of the nested
 * CallSiteLinker.cells, and the bootstrap handle itself is kept in slot 1.
 */
package app.bounds;

import app.bootstrap.alt.AltDispatcher;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class NumberParser {
    /**
     * The order is fixed: the text is parsed before the type is considered, so a bad string fails
     * before any conversion. The final cast to T is unchecked.
     */
    public static <T extends Number> T parseNumber(final String number, final Class<T> type) throws NumberFormatException {
        final double numberObject = parseDouble(number);
        return (T) convertResult(type, boxDouble(numberObject));
    }

    /**
     * Cell 0, id 2, descriptor (Class, Number)Number. invokeExact below needs exactly these static
     * argument types and this return type.
     */
    private static Number convertResult(Class<?> classReference, Number value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call", /* dynamic callName */
                    resultType(), /* dynamic descriptor */
                    2L,
                    1
                ), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // Both arguments are passed as declared, so a caller holding narrower static types
            // still matches the descriptor, because the parameters here are typed Class and
            // Number.
            return (Number) ((CallSite) linked.get()).getTarget().invokeExact(classReference, value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the AltDispatcher.bootstrap handle. Reflective failures are converted to
     * LinkageError and cached, so each later link attempt rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup()
                    .findStatic(
                        AltDispatcher.class,
                        "bootstrap",
                        bootstrapType()
                    ), null);
            } catch (final ReflectiveOperationException criminalCheckedException) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(criminalCheckedException));
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
            CallSite.class,
            new Class[] {
                MethodHandles.Lookup.class,
                String.class,     /* dynamic callName */
                MethodType.class, /* dynamic descriptor */
                long.class,
                int.class
            }
        );
    }

    private static MethodType resultType() {
        return MethodType.methodType(Number.class, new Class[] {Class.class, Number.class});
    }

    /**
     * Cell 2, id 1, descriptor (double)Double.
     */
    private static Double boxDouble(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                    "call", boxedDoubleType(), 1L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType boxedDoubleType() {
        return MethodType.methodType(Double.class, new Class[] {double.class});
    }

    /**
     * Cell 3, id 0, descriptor (String)double. The cast to double unboxes nothing, because
     * invokeExact returns the primitive type directly.
     */
    private static double parseDouble(String string) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                    "call", stringToDoubleType(), 0L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            // Whatever the target throws for text it cannot parse reaches the caller unchanged
            // through pass.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(string);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType stringToDoubleType() {
        return MethodType.methodType(double.class, new Class[] {String.class});
    }

    /* Links call sites and bootstrap handles once and caches the outcome per cell. */
    private static final class CallSiteLinker {
        /* Call-sites cache */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first outcome stored wins, whether it is a site or an error. A thread that loses the
         * race gets the winner's outcome.
         */
        static CallSiteLinker keep(int cellHandle, Object value, LinkageError error) {
            cells.compareAndSet(cellHandle, null, new CallSiteLinker(value, error));
            return cells.get(cellHandle);
        }

        /**
         * A cached error is rethrown on every call, so linking is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /* Method to link the call-site. */
        static Object site(MethodHandle bootstrapHandle, Object... bootstrapArguments) {
            try {
                final Object callSiteHandle = bootstrapHandle.invokeWithArguments(bootstrapArguments);
                if (!(callSiteHandle instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The linked target must have exactly the requested descriptor at index 2. A
                // mismatch is wrapped as BootstrapMethodError.
                if (!((CallSite) callSiteHandle).getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSiteHandle;
            } catch (Error criminalUncheckedException) {
                throw criminalUncheckedException;
            } catch (Throwable criminalCheckedException) {
                throw new BootstrapMethodError(criminalCheckedException);
            }
        }

        /* Method to obtain the constant. */
        static Object constant(MethodHandle bootstrapHandle, Object... bootstrapArguments) {
            try {
                // Rejects a bootstrap that does not take a Lookup first and at least two
                // parameters.
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArguments[2])
                    .invoke(bootstrapHandle.invokeWithArguments(bootstrapArguments));
            } catch (Error criminalUncheckedException) {
                throw criminalUncheckedException;
            } catch (Throwable criminalCheckedException) {
                throw new BootstrapMethodError(criminalCheckedException);
            }
        }

        /**
         * Prefers a LinkageError that is already the cause. Otherwise it builds the closest
         * matching error and attaches the underlying cause, or the exception itself when there is
         * none.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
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

        /**
         * Throws the given throwable unchecked. The RuntimeException return type only lets callers
         * write throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
