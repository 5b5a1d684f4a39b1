/*
 * Builds three lookup tables, each indexed by an enum constant's ordinal and holding a case number
 * from 1 to 12, so that other code can switch on an int. The enum's values array sets each table's
 * length. It is not read directly but fetched through a call site returned by
 * AltDispatcher.bootstrap, which is reached through a method handle. Linking results are kept in
 * the shared Linkage cells and written once: the bootstrap handle is found first and reused for
 * both enums, then each call site is built, checked and cached. Any linking error is cached too
 * and rethrown on every later use, and all of this runs during class initialization in field
 * order.
 */
package app.enummap;

import app.bootstrap.alt.AltDispatcher;
import app.model.Model;
import app.render.skeleton.ColorMode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Switch tables mapping each {@link Model.Kind} and ColorMode.Kind ordinal to its case index.
 * The enum values are fetched through an invokedynamic-style call site linked at runtime.
 */
public class EnumOrdinalMap {
    /**
     * The length equals the number of Model.Kind constants the call site returns, so every ordinal
     * is a valid index. Ordinals given no assignment below keep 0, a value none of the case
     * numbers here use.
     */
    public static final int[] switchMap = new int[kindValues().length];

    static {
        try {
            // Each assignment sits in its own try, so a constant missing from the loaded
            // Model.Kind (NoSuchFieldError) leaves only its own slot at 0 while the rest still
            // fill. For example, if THIRD had ordinal 2, switchMap[2] would become 1.
            switchMap[Model.Kind.THIRD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.SECOND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.FOURTH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.FIFTH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.EIGHTH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.TENTH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.TWELFTH.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.ELEVENTH.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.SIXTH.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.SEVENTH.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.FIRST.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Model.Kind.NINTH.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }

  // Maps each kind's ordinal to the case number used by switches over it.
  public static final int[] ordinalToCase = new int[resolveSite().length];
  static {
    // Uses the same pattern over ColorMode.Kind. The table is sized by resolveSite, which caches
    // its call site in cell 2.
    try {
      ordinalToCase[ColorMode.Kind.GAMMA.ordinal()] = 1;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.BETA.ordinal()] = 2;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.DELTA.ordinal()] = 3;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.EPSILON.ordinal()] = 4;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.KAPPA.ordinal()] = 5;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.MU.ordinal()] = 6;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.THETA.ordinal()] = 7;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.ZETA.ordinal()] = 8;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.ETA.ordinal()] = 9;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.ALPHA.ordinal()] = 10;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.LAMBDA.ordinal()] = 11;
    } catch (NoSuchFieldError ex) {
    }
    try {
      ordinalToCase[ColorMode.Kind.IOTA.ordinal()] = 12;
    } catch (NoSuchFieldError ex) {
    }
  }

    // Switch case label for each ColorMode.Kind ordinal.
    public static final int[] enumIndex;

    static {
        // Cell 2 is already filled by the ordinalToCase initializer, so this call only invokes the
        // cached target again.
        final ColorMode.Kind[] values = resolveSite();
        enumIndex = new int[values.length];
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
            // The numbering here differs from ordinalToCase: LAMBDA is 6 instead of 11, and MU
            // through ALPHA each move up by one. A switch has to read the table whose numbers its
            // cases expect.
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


    // Resolves the enum's values array through the linked call site.
    private static Model.Kind[] kindValues() {
        // On a link failure the cell caches the error with a null value, so later calls rethrow
        // that same LinkageError from get() instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments follow bootstrapType: lookup, the name "call", the expected type
                // ()Model.Kind[], then 0L and 1. site rejects any result whose target type differs
                // from that expected type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", valuesType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to match the target exactly. The cast with no
            // arguments gives ()Model.Kind[], which site has already checked against the target.
            return (Model.Kind[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass always throws the original throwable unwrapped; the throw keyword is there only
            // because pass is declared to return a value.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by both resolvers, and only the first stored result is kept, even if
        // two threads perform the lookup.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are turned into the matching LinkageError, so every cached
                // failure can be thrown from get() without being declared.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // A cached error thrown here reaches the caller's LinkageError catch, which then caches it
        // in that caller's call-site cell too.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This must match the bootstrap method's declared signature exactly, or findStatic fails
        // with NoSuchMethodException.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType valuesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Model.Kind[].class, parameters);
    }

  // Obtains the kinds array through a lazily linked dynamic call site.
  private static ColorMode.Kind[] resolveSite() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(),
            MethodHandles.lookup(), "call", callType(), 0L, 1), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      // Works like kindValues, but for ColorMode.Kind, with the cached site in cell 2.
      return (ColorMode.Kind[]) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType callType() {
    Class<?>[] params = new Class<?>[] {};
    return MethodType.methodType(ColorMode.Kind[].class, params);
  }

    // Caches each linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cell 0 holds the Model.Kind call site, cell 1 the bootstrap handle, cell 2 the
         * ColorMode.Kind call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        /**
         * get returns value only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first Linkage stored. A thread that lost the race gets back
            // the winner's entry, so all callers share one call site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // invokeWithArguments returns a plain Object, so the result's type is checked
                // here.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType the caller passed. Matching it here lets
                // the later invokeExact run without a type mismatch.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Non-Error throwables, including the ClassCastException and
                // WrongMethodTypeException thrown above, become BootstrapMethodError, a
                // LinkageError that the callers' catches cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned unchanged. Otherwise the default
            // IncompatibleClassChangeError is replaced by a more specific error for access, method
            // or field failures. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets a checked throwable escape without being declared. The
            // RuntimeException return type exists so callers can write throw pass(thrown).
            throw (T) thrown;
        }
    }
}
