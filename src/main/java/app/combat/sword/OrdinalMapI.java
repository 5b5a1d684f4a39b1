/*
 * Builds two ordinal-to-case tables: ordinalMapC for IKind with cases 1 to 3, and ordinalMapB for
 * IKindB with cases 1 to 8. Each table's length comes from an array of constants returned by the
 * target of a CallSite that AltDispatcher's bootstrap method produces. ikinds() asks with 0L and
 * ikindsB() with 1L, and both use the one bootstrap handle cached by bootstrapHandle().
 * Linkage.cells has three slots: 0 for the IKind site, 1 for the handle and 2 for the IKindB site,
 * each set once by its first successful or failed link. The static initializers run in text order,
 * and the two tables depend on that order.
 */
package app.combat.sword;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class OrdinalMapI {
    // Switch case number of each enum constant, indexed by its ordinal
    public static final int[] ordinalMapC = new int[ikinds().length];

    static {
        // A constant missing from IKind at run time throws NoSuchFieldError here; catching it
        // leaves that ordinal's entry at 0, which matches no case, and the remaining fills still
        // run.
        try {
            ordinalMapC[IEnums.IKind.KIND_1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapC[IEnums.IKind.KIND_2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapC[IEnums.IKind.KIND_3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        // The blank final ordinalMapB gets its array here, in the first static block, because
        // static initializers run in text order and the second block indexes into it; its length
        // comes from ikindsB(), which links slot 2.
        ordinalMapB = new int[ikindsB().length];
    }

    // Switch case number of each enum constant, indexed by its ordinal
    public static final int[] ordinalMapB;

    static {
        // Example: if KIND_1 of IKindB has ordinal 0, ordinalMapB[0] becomes 1; each fill below is
        // guarded the same way against a missing constant.
        try {
            ordinalMapB[IEnums.IKindB.KIND_1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapB[IEnums.IKindB.KIND_2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapB[IEnums.IKindB.KIND_3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapB[IEnums.IKindB.KIND_4.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapB[IEnums.IKindB.KIND_5.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapB[IEnums.IKindB.KIND_6.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapB[IEnums.IKindB.KIND_7.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMapB[IEnums.IKindB.KIND_8.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }

    // Obtains the enum's constants through a call site linked by the dispatcher's bootstrap method
    private static IEnums.IKind[] ikinds() {
        // Slot 0 caches the IKind site; a LinkageError from linking or from the handle lookup is
        // cached there as well and rethrown by every later linked.get().
        var linked = OrdinalMapI.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "call",
                                ikindsType(),
                                0L,
                                1
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = Linkage.keep(
                        0,
                        null,
                        e
                );
            }
        }

        try {
            return (IEnums.IKind[]) ((CallSite) linked.get()).getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 is shared by ikinds() and ikindsB(), so both sites are linked with the same
        // handle object, whichever call stored it first.
        var linked = OrdinalMapI.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        AltDispatcher.class,
                                        "bootstrap",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(
                        1,
                        null,
                        Linkage.failure(e)
                );
            } catch (LinkageError e) {
                linked = Linkage.keep(
                        1,
                        null,
                        e
                );
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Has to equal the bootstrap method's declared signature, (Lookup, String, MethodType, long,
     * int) returning CallSite, for findStatic to find it.
     */
    private static MethodType bootstrapType() {
        var returnType = CallSite.class;
        var parameterTypes = new Class<?>[]
        {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                long.class,
                int.class
        };

        return MethodType.methodType(returnType, parameterTypes);
    }

    private static MethodType ikindsType() {
        var returnType = IEnums.IKind[].class;
        var parameterTypes = new Class<?>[]
        {
        };

        return MethodType.methodType(returnType, parameterTypes);
    }

    private static IEnums.IKindB[] ikindsB() {
        // Slot 2 keeps the IKindB site apart from the IKind site in slot 0; the request differs
        // only in the type ()IKindB[] and the fourth argument, 1L instead of 0L.
        var linked = OrdinalMapI.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        2,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "call",
                                ikindsBType(),
                                1L,
                                1
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = Linkage.keep(
                        2,
                        null,
                        e
                );
            }
        }

        try {
            return (IEnums.IKindB[]) ((CallSite) linked.get()).getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType ikindsBType() {
        var returnType = IEnums.IKindB[].class;
        var parameterTypes = new Class<?>[]
        {
        };

        return MethodType.methodType(returnType, parameterTypes);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<OrdinalMapI.Linkage> cells =
                new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError err) {
            value = v;
            error = err;
        }

        static Linkage keep(int i, Object v, LinkageError err) {
            // compareAndSet stores only into an empty slot, and the method returns whatever the
            // slot then holds, so racing callers all end up using the first stored result.
            cells.compareAndSet(i, null, new Linkage(v, err));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * For ikindsB() args[2] is ()IKindB[]; a result that is not a CallSite, or whose target
         * has another type, fails here and is wrapped in BootstrapMethodError like any other
         * non-Error throwable.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                var site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) site).getTarget()
                        .type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 ||
                        boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(boot.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Order matters: a cause that is already a LinkageError is returned as is. Otherwise each
         * later check overwrites the default IncompatibleClassChangeError, so
         * IllegalAccessException gives IllegalAccessError. The new error's cause is the
         * exception's own cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException ref) {
            if (ref.getCause() instanceof LinkageError) {
                return (LinkageError) ref.getCause();
            }

            var err = new IncompatibleClassChangeError(ref.getMessage());
            if (ref instanceof IllegalAccessException) {
                err = new IllegalAccessError(ref.getMessage());
            }

            if (ref instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ref.getMessage());
            }

            if (ref instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ref.getMessage());
            }

            err.initCause(ref.getCause() == null ? ref : ref.getCause());
            return err;
        }

        /**
         * Rethrows t unchanged; callers write throw pass(t) so the compiler treats the branch as
         * ending.
         */
        static <T extends  Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
