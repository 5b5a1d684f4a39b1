/*
 * Converts a Number to the wrapper type named by a Class by narrowing or widening it with the
 * standard xxxValue methods and then passing the primitive through a call site linked on first
 * use. Every helper has the same shape: it reads its own slot in CallSiteLinker.cells and, if the
 * slot is empty, links a CallSite through a static bootstrap method and records either the site or
 * the LinkageError. It then invokes the site's target with invokeExact. bootstrapHandle and
 * dispatcherBootstrapHandle supply the bootstrap methods, and the small *Type methods supply the
 * descriptors that each site must match exactly.
 */
package app.bounds;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class NumberConverter {
    /**
     * The target class is first passed through resolveClass, and the result is compared by
     * identity with the six wrapper classes, so only exactly Byte, Short, Integer, Long, Float or
     * Double is accepted. Every branch dereferences value, so a null value throws
     * NullPointerException. The final cast to T is unchecked, so a mismatch between T and the
     * produced wrapper appears as a ClassCastException only where the caller uses the result.
     */
    public static <T extends Number, V extends Number> T convertNumber(final Class<T> clazz, V value) {
        Number freshNumber;
        Class<?> numberClass = resolveClass(clazz);
        if (numberClass == Byte.class) {
            // The narrowing happens here with Java's usual rules, before the call site sees the
            // value: for example, Integer 300 gives byteValue 44 (300 - 256), and 3.9 as an int
            // gives 3.
            freshNumber = toByte(value.byteValue());
        } else if (numberClass == Short.class) {
            freshNumber = toShort(value.shortValue());
        } else if (numberClass == Integer.class) {
            freshNumber = toInteger(value.intValue());
        } else if (numberClass == Long.class) {
            freshNumber = toLong(value.longValue());
        } else if (numberClass == Float.class) {
            freshNumber = toFloat(value.floatValue());
        } else if (numberClass == Double.class) {
            freshNumber = toDouble(value.doubleValue());
        } else {
            // The message comes from two more call sites: messageFormat supplies the pattern, and
            // formatMessage fills it with the value's runtime class and the resolved class.
            throw new ClassCastException(formatMessage(messageFormat(), new Object[]{value.getClass(), numberClass}));
        }
        return (T) freshNumber;
    }

    /**
     * Uses cell 0, with bootstrap id 0 and the descriptor (Class)Class.
     */
    private static Class<?> resolveClass(Class<?> classReference) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens only when the cell is empty. If two threads race, both may run
                // the bootstrap, but keep stores only the first outcome and both threads then use
                // it.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call", /* dynamic callName */
                    classIdentityType(), /* dynamic descriptor */
                    0L,
                    1
                ), null);
            } catch (final LinkageError error) {
                // A failed link is cached, so every later call rethrows this same error instead of
                // retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the cast and the argument types to match the descriptor exactly,
            // and site has already checked that the target has that type. Change the descriptor
            // method and this cast together.
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(classReference);
        } catch (final Throwable throwable) {
            // pass rethrows anything the target throws, including checked exceptions, without
            // wrapping it. The outer throw only tells the compiler that the method ends here.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Looks up the static AltDispatcher.bootstrap with the five-parameter type from bootstrapType
     * and caches the handle in cell 1. All the cells that use bootstrap id 0 to 7 call this while
     * they link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup()
                    .findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (final ReflectiveOperationException criminalCheckedException) {
                // A reflective failure such as NoSuchMethodException is turned into the matching
                // LinkageError, so the cell always stores an Error.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(criminalCheckedException));
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameter order must match the arguments given to site: a Lookup, the name "call", the
     * descriptor, a long id and an int.
     */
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

    private static MethodType classIdentityType() {
        return MethodType.methodType(Class.class, new Class[] {Class.class});
    }

    private static Byte toByte(byte value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", byteType(), 1L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (Byte) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType byteType() {
        return MethodType.methodType(Byte.class, new Class[] {byte.class});
    }

    private static Short toShort(short value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", shortType(), 2L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (Short) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType shortType() {
        return MethodType.methodType(Short.class, new Class[] {short.class});
    }

    private static Integer toInteger(int value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", intType(), 3L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType intType() {
        return MethodType.methodType(Integer.class, new Class[] {int.class});
    }

    private static Long toLong(long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", longType(), 4L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType longType() {
        return MethodType.methodType(Long.class, new Class[] {long.class});
    }

    private static Float toFloat(float value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", floatType(), 5L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType floatType() {
        return MethodType.methodType(Float.class, new Class[] {float.class});
    }

    /**
     * Cell 7 with id 6 and descriptor (String, Object[])String. The array is passed as one
     * argument and is not spread.
     */
    private static String formatMessage(String string, Object[] args) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", formatType(), 6L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(string, args);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType formatType() {
        return MethodType.methodType(String.class, new Class[] {String.class, Object[].class});
    }

    /**
     * Unlike the other sites, this one links through the Dispatcher bootstrap with the name "get"
     * and a no-argument descriptor returning String.
     */
    private static String messageFormat() {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                // The long id holds 6 in its upper 32 bits and 104 in its lower 32 bits, which is
                // 25769803880. No int argument follows, which matches the four-parameter
                // dispatcherBootstrapType.
                linked = CallSiteLinker.keep(8,
                    CallSiteLinker.site(dispatcherBootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 6L << 32 | 104),
                    null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 9 caches the handle for Dispatcher.bootstrap. Failures are converted and cached just as
     * in bootstrapHandle.
     */
    private static MethodHandle dispatcherBootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, MethodHandles.lookup()
                    .findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()), null);
            } catch (final ReflectiveOperationException criminalCheckedException) {
                linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(criminalCheckedException));
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType dispatcherBootstrapType() {
        return MethodType.methodType(
            CallSite.class,
            new Class[] {
                MethodHandles.Lookup.class,
                String.class, /* dynamic callName */
                MethodType.class,
                long.class
            }
        );
    }

    private static MethodType stringSupplierType() {
        return MethodType.methodType(String.class, new Class[] {});
    }

    /**
     * Cell 10 is used even though the id is 7, because cells 8 and 9 were already given to
     * messageFormat and its bootstrap.
     */
    private static Double toDouble(double value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                    CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleType(), 7L, 1), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (final Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodType doubleType() {
        return MethodType.methodType(Double.class, new Class[] {double.class});
    }

    /* Links call sites and bootstrap handles once and caches the outcome per cell. */
    private static final class CallSiteLinker {
        /* Call-sites cache */
        static final AtomicReferenceArray<CallSiteLinker> cells =
             new AtomicReferenceArray<>(11);
        /**
         * Holds the linked CallSite or MethodHandle when linking succeeded. It is null when error
         * is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the outcome only if the slot is still null, and the read that
         * follows returns whatever is stored. When threads race, each one gets the first stored
         * outcome and the later arguments are discarded.
         */
        static CallSiteLinker keep(int cellHandle, Object value, LinkageError error) {
            cells.compareAndSet(cellHandle, null, new CallSiteLinker(value, error));
            return cells.get(cellHandle);
        }

        /**
         * A stored error is thrown on every call, so a cell that failed once fails the same way
         * for the life of the class.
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
                // bootstrapArguments[0] is the Lookup, [1] the name, [2] the MethodType, and the
                // remaining entries are the ids, spread over the bootstrap's parameters.
                final Object callSiteHandle = bootstrapHandle.invokeWithArguments(bootstrapArguments);
                if (!(callSiteHandle instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Index 2 is the requested descriptor. For toByte, a target typed (byte)Object
                // would fail here even though a cast could adapt it.
                if (!((CallSite) callSiteHandle).getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSiteHandle;
            } catch (Error criminalUncheckedException) {
                // Errors, including BootstrapMethodError, pass through unchanged. Other
                // throwables, among them the ClassCastException and WrongMethodTypeException
                // above, are wrapped in BootstrapMethodError, which callers catch as a
                // LinkageError and cache.
                throw criminalUncheckedException;
            } catch (Throwable criminalCheckedException) {
                throw new BootstrapMethodError(criminalCheckedException);
            }
        }

        /* Method to obtain the constant. */
        static Object constant(MethodHandle bootstrapHandle, Object... bootstrapArguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that has at least two
                // parameters. Otherwise it fails with BootstrapMethodError before invoking
                // anything.
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle typed by bootstrapArguments[2] converts the bootstrap's
                // result to that class through invoke, so an incompatible result fails here and is
                // wrapped.
                return MethodHandles.identity((Class<?>) bootstrapArguments[2])
                    .invoke(bootstrapHandle.invokeWithArguments(bootstrapArguments));
            } catch (Error criminalUncheckedException) {
                throw criminalUncheckedException;
            } catch (Throwable criminalCheckedException) {
                throw new BootstrapMethodError(criminalCheckedException);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned as is.
         * Otherwise the most specific match is chosen: for example, a NoSuchMethodException with
         * no cause becomes a NoSuchMethodError with the same message, and its cause is the
         * exception itself.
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
         * T is inferred as RuntimeException at each call, so checked throwables escape without
         * being declared. The method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
