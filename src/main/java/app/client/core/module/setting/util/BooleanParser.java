/*
 * Builds a fixed, static lookup table that turns a lowercased string into a Boolean, and wraps the
 * looked-up result, which is null for an unknown string, in an Optional. The table's eight keys
 * and eight values are not written out as literals. Each one is the result of a call through a
 * call site that is linked on first use. A statically found bootstrap method makes the call site,
 * and the site, or the LinkageError raised while making it, is cached in one shared array of
 * cells. Later calls reuse the cached site. Because both the table and the cell array are static,
 * the table is filled once, when the class is initialized.
 */
package app.client.core.module.setting.util;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class BooleanParser {
    /**
     * An instance initializer of an anonymous HashMap subclass fills the table, so the helper
     * methods below are instance methods of that subclass and run while the map is under
     * construction. The map is written only here, and parseBoolean reads it with plain get calls.
     */
    private static final Map<String, Boolean> booleanWords = new HashMap<String, Boolean>() {{
        // Arguments are evaluated left to right, so each key site is linked before its value site.
        // If two key sites ever produce equal strings, the later put silently replaces the earlier
        // entry and the table holds fewer than eight entries.
        this.put(wordTrueOne(), boxTrueOne(true));
        this.put(wordTrueTwo(), boxTrueTwo(true));
        this.put(wordTrueThree(), boxTrueThree(true));
        this.put(wordTrueFour(), boxTrueFour(true));
        this.put(wordFalseOne(), boxFalseOne(false));
        this.put(wordFalseTwo(), boxFalseTwo(false));
        this.put(wordFalseThree(), boxFalseThree(false));
        this.put(wordFalseFour(), boxFalseFour(false));
    }

        // Lazy-link pattern shared by every site in this file. Read the cell, and if it is empty,
        // bootstrap a CallSite and try to publish it. Then take whatever entry the cell holds and
        // invoke its target. Cell 0 belongs to this site only.
        private String wordTrueOne() {
            ParserLinkage linked = ParserLinkage.cells.get(0);
            if (linked == null) {
                try {
                    // createCallSite receives the bootstrap handle followed by the lookup, the
                    // name "get", the requested type ()String and one long constant. The bootstrap
                    // sees these as its usual leading arguments plus one extra static argument.
                    linked = ParserLinkage.store(0, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            25769803874L
                    ), null);
                } catch (LinkageError error) {
                    // A failure is cached as well, so every later call to this method rethrows the
                    // same LinkageError from get() and never tries to bootstrap again.
                    linked = ParserLinkage.store(0, null, error);
                }
            }
            try {
                // invokeExact demands an exact type match. Here that means no arguments and a
                // String result, which is the ()String that createCallSite already checked against
                // the target. Changing the cast or the arguments would make this throw
                // WrongMethodTypeException.
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                // rethrow throws the original throwable unchanged, checked exceptions included.
                // The outer throw exists only so the compiler sees that the method ends here.
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Resolves the static bootstrap method on Dispatcher once and caches it in cell 1. All
        // eight key sites share this one cell, so the reflective lookup happens at most once for
        // all of them, apart from a race before the first store.
        private MethodHandle wordHandle() {
            ParserLinkage linked = ParserLinkage.cells.get(1);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(1, MethodHandles.lookup().findStatic(
                            Dispatcher.class,
                            "bootstrap",
                            wordBootstrapType()
                    ), null);
                } catch (ReflectiveOperationException error) {
                    // A reflective failure, for example NoSuchMethodException when the declared
                    // parameters differ from wordBootstrapType(), is converted to the matching
                    // LinkageError before it is cached.
                    linked = ParserLinkage.store(1, null, ParserLinkage.toLinkageError(error));
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(1, null, error);
                }
            }
            // When the cell holds a cached error, get() throws it here, so the caller's
            // createCallSite is never reached.
            return (MethodHandle)linked.get();
        }

        // findStatic matches this type exactly: a CallSite result and the parameters (Lookup,
        // String, MethodType, long). It must agree with the single long extra argument that the
        // key sites pass.
        private MethodType wordBootstrapType() {
            return MethodType.methodType(
                    CallSite.class,
                    new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE}
            );
        }

        private MethodType wordType() {
            return MethodType.methodType(String.class, new Class[]{});
        }

        // Value site for the first entry, cached in cell 2. It uses the AltDispatcher bootstrap
        // with the name "call", the type (boolean)Boolean and the extra arguments 0L and 1. All
        // eight value sites pass these same arguments, and each keeps its own cell.
        private Boolean boxTrueOne(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(2);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(2, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(2, null, error);
                }
            }
            try {
                // The payload goes in as a primitive boolean, so the static types (boolean)Boolean
                // line up with boxType() as invokeExact requires.
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Resolves AltDispatcher's bootstrap method once into cell 3, which all eight value sites
        // share. optionalHandle resolves the same method again into its own cell 19.
        private MethodHandle boxHandle() {
            ParserLinkage linked = ParserLinkage.cells.get(3);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(3, MethodHandles.lookup().findStatic(
                            AltDispatcher.class,
                            "bootstrap",
                            boxBootstrapType()
                    ), null);
                } catch (ReflectiveOperationException error) {
                    linked = ParserLinkage.store(3, null, ParserLinkage.toLinkageError(error));
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(3, null, error);
                }
            }
            return (MethodHandle)linked.get();
        }

        // This bootstrap takes an extra int after the long. The value sites and the Optional site
        // supply both, as 0L and 1.
        private MethodType boxBootstrapType() {
            return MethodType.methodType(
                    CallSite.class,
                    new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE}
            );
        }

        private MethodType boxType() {
            return MethodType.methodType(Boolean.class, new Class[]{Boolean.TYPE});
        }

        // Same pattern as wordTrueOne, cached in cell 4 with its own long constant.
        private String wordTrueTwo() {
            ParserLinkage linked = ParserLinkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(4, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            12884901936L
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(4, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Same pattern as boxTrueOne, cached in cell 5.
        private Boolean boxTrueTwo(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(5, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(5, null, error);
                }
            }
            try {
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Key site cached in cell 6.
        private String wordTrueThree() {
            ParserLinkage linked = ParserLinkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(6, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            25769803875L
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(6, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Value site cached in cell 7.
        private Boolean boxTrueThree(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(7, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(7, null, error);
                }
            }
            try {
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Key site cached in cell 8.
        private String wordTrueFour() {
            ParserLinkage linked = ParserLinkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(8, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            25769803876L
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(8, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Value site cached in cell 9.
        private Boolean boxTrueFour(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(9, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(9, null, error);
                }
            }
            try {
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // First key paired with false, cached in cell 10.
        private String wordFalseOne() {
            ParserLinkage linked = ParserLinkage.cells.get(10);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(10, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            25769803877L
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(10, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Value site cached in cell 11, called with false.
        private Boolean boxFalseOne(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(11);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(11, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(11, null, error);
                }
            }
            try {
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Key site cached in cell 12.
        private String wordFalseTwo() {
            ParserLinkage linked = ParserLinkage.cells.get(12);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(12, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            25769803878L
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(12, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Value site cached in cell 13.
        private Boolean boxFalseTwo(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(13);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(13, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(13, null, error);
                }
            }
            try {
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Key site cached in cell 14.
        private String wordFalseThree() {
            ParserLinkage linked = ParserLinkage.cells.get(14);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(14, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            25769803879L
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(14, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Value site cached in cell 15.
        private Boolean boxFalseThree(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(15);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(15, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(15, null, error);
                }
            }
            try {
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Last key site, cached in cell 16.
        private String wordFalseFour() {
            ParserLinkage linked = ParserLinkage.cells.get(16);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(16, ParserLinkage.createCallSite(
                            wordHandle(),
                            MethodHandles.lookup(),
                            "get",
                            wordType(),
                            21474836601L
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(16, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact();
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }

        // Last value site, cached in cell 17, the final table entry.
        private Boolean boxFalseFour(boolean payload) {
            ParserLinkage linked = ParserLinkage.cells.get(17);
            if (linked == null) {
                try {
                    linked = ParserLinkage.store(17, ParserLinkage.createCallSite(
                            boxHandle(),
                            MethodHandles.lookup(),
                            "call",
                            boxType(),
                            0L,
                            1
                    ), null);
                } catch (LinkageError error) {
                    linked = ParserLinkage.store(17, null, error);
                }
            }
            try {
                return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(payload);
            } catch (Throwable throwable) {
                throw ParserLinkage.rethrow(throwable);
            }
        }
    };

    /**
     * The input is lowercased with the default locale before the lookup, so any key containing
     * uppercase letters can never match. A null string throws NullPointerException. For an unknown
     * word, get returns null, and that null is what toOptional receives.
     */
    public static Optional<Boolean> parseBoolean(String string) {
        return BooleanParser.toOptional(booleanWords.get(string.toLowerCase()));
    }

    /**
     * The call goes through a site in cell 18 with type (Object)Optional, bootstrapped by
     * AltDispatcher with the extra arguments 0L and 1. The Optional is raw, and the caller
     * converts it to Optional<Boolean> without a check.
     */
    private static Optional toOptional(Object object) {
        ParserLinkage linked = ParserLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = ParserLinkage.store(18, ParserLinkage.createCallSite(
                        BooleanParser.optionalHandle(),
                        MethodHandles.lookup(),
                        "call",
                        BooleanParser.optionalType(),
                        0L,
                        1
                ), null);
            } catch (LinkageError error) {
                linked = ParserLinkage.store(18, null, error);
            }
        }
        try {
            // The parameter's static type Object matches optionalType(), which invokeExact
            // requires even when the runtime value is a Boolean or null.
            return (Optional)((CallSite)linked.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw ParserLinkage.rethrow(throwable);
        }
    }

    /**
     * Same lookup as boxHandle, but cached separately in cell 19, so this static path does not
     * depend on the map's anonymous subclass.
     */
    private static MethodHandle optionalHandle() {
        ParserLinkage linked = ParserLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = ParserLinkage.store(19, MethodHandles.lookup().findStatic(
                        AltDispatcher.class,
                        "bootstrap",
                        BooleanParser.optionalBootstrapType()
                ), null);
            } catch (ReflectiveOperationException error) {
                linked = ParserLinkage.store(19, null, ParserLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = ParserLinkage.store(19, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType optionalBootstrapType() {
        return MethodType.methodType(
                CallSite.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE}
        );
    }

    private static MethodType optionalType() {
        return MethodType.methodType(Optional.class, new Class[]{Object.class});
    }

    // Caches each resolved call site or bootstrap handle (or its linkage failure), one cell per site.
    private static final class ParserLinkage {
        /**
         * Holds 20 cells, for indexes 0 through 19. A new site needs a larger array, because
         * get(20) throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<ParserLinkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        ParserLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores only into an empty cell, and the method then returns whatever the
         * cell holds. Threads racing on the same site therefore all settle on the first entry
         * stored, whether it is a success or an error, and a loser's own result is discarded.
         */
        static ParserLinkage store(int index, Object resolved, LinkageError error) {
            cells.compareAndSet(index, null, new ParserLinkage(resolved, error));
            return cells.get(index);
        }

        /**
         * Each read of a failed cell throws the same cached LinkageError instance.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[0..2] are the lookup, the name and the requested MethodType, followed by the
         * extra static arguments. The ClassCastException and WrongMethodTypeException thrown below
         * are caught by the Throwable clause and reach the caller wrapped in BootstrapMethodError.
         * Only Errors pass through unwrapped.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error jvmError) {
                throw jvmError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, and the first must be Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The bootstrap's result is passed through identity of the class in
                    // arguments[2], which converts it to that class or fails with a Throwable that
                    // is then wrapped.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error jvmError) {
                throw jvmError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError with the same message and that exception as its cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    converted = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    converted = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    converted = new NoSuchFieldError(error.getMessage());
                }
                converted.initCause(error.getCause() == null ? error : error.getCause());
                return converted;
            }
        }

        /**
         * The generic T is inferred as RuntimeException at each call, so callers need no throws
         * clause while any checked throwable still propagates unchanged. The return type lets
         * callers write throw rethrow(...).
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
            throw (T)error;
        }
    }
}
