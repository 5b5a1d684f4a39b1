/*
 * Fills a table that gives each FKind constant a fixed switch case number, 1 to 5, at the index of
 * its ordinal. The table's length comes from kinds(), which links a CallSite by invoking the
 * bootstrap method of AltDispatcher and then calls the site's target to get the constants. The
 * bootstrap handle and the linked site are cached in Linkage.cells. In each slot, the first result
 * stored, whether a value or an error, is the one every later call sees. The static block runs
 * only after kinds() has returned, because the table must already exist.
 */
package app.combat.sword;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class OrdinalMapF {
    // Switch case number of each enum constant, indexed by its ordinal
    public static final int[] ordinalMap = new int[kinds().length];

    static {
        // If this constant is missing from FKind when the class runs, the access throws
        // NoSuchFieldError; catching it leaves that entry at 0, a number no case uses, and the
        // later fills still run.
        try {
            ordinalMap[FEnums.FKind.KIND_1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMap[FEnums.FKind.KIND_2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMap[FEnums.FKind.KIND_3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMap[FEnums.FKind.KIND_4.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMap[FEnums.FKind.KIND_5.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }

    // Obtains the enum's constants through a call site linked by the dispatcher's bootstrap method
    private static FEnums.FKind[] kinds() {
        // On a miss the site is linked now; a LinkageError from linking, including one rethrown by
        // bootstrapHandle(), is stored in slot 0 too, so later calls throw it again from
        // linked.get() rather than relinking.
        var linked = OrdinalMapF.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "call",
                                kindsType(),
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

        // invokeExact needs the exact type ()FKind[], which the cast supplies and which site() has
        // already checked on the target; anything the target throws leaves unchanged through
        // pass().
        try {
            return (FEnums.FKind[]) ((CallSite) linked.get()).getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        var linked = OrdinalMapF.Linkage.cells.get(1);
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
     * Must match the bootstrap method's declared signature exactly, or findStatic fails and
     * bootstrapHandle() caches the resulting error.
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

    private static MethodType kindsType() {
        var returnType = FEnums.FKind[].class;
        var parameterTypes = new Class<?>[]
        {
        };

        return MethodType.methodType(returnType, parameterTypes);
    }

    private static final class Linkage {
        /**
         * Slot 0 holds the FKind[] call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<OrdinalMapF.Linkage> cells =
                new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError err) {
            value = v;
            error = err;
        }

        static Linkage keep(int i, Object v, LinkageError err) {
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
         * For kinds() the args are the lookup, "call", ()FKind[], 0L and 1, so args[2] is the
         * requested type and the target must have exactly that type. Non-Error throwables,
         * including the two thrown here, are wrapped in BootstrapMethodError, a LinkageError, so
         * kinds() caches them.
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
         * T is inferred as an unchecked type where this is called, so the cast lets a checked
         * Throwable escape without being declared; the RuntimeException return type only lets
         * callers write throw pass(t).
         */
        static <T extends  Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
