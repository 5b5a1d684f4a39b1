package app.enummap;

import app.render.skeleton.ColorMode;
import app.bootstrap.alt.Dispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class EnumOrdinalMap {

  // Maps each kind's ordinal to the case number used by switches over it.
  public static final int[] ordinalToCase = new int[resolveSite().length];
  static {
    try {
      // A kind missing from ColorMode.Kind at run time throws NoSuchFieldError. Catching it leaves
      // that slot 0 instead of failing class initialization.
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

  private static MethodHandle resolveBootstrap() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
            Dispatcher.class, "bootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = new Class<?>[] {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class,
        long.class,
        int.class };
    return MethodType.methodType(CallSite.class, params);
  }

  // Obtains the kinds array through a lazily linked dynamic call site.
  private static ColorMode.Kind[] resolveSite() {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(resolveBootstrap(),
            MethodHandles.lookup(), "call", callType(), 0L, 1), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the cast to ColorMode.Kind[] so the call's type matches callType()
      // exactly.
      return (ColorMode.Kind[]) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodType callType() {
    Class<?>[] params = new Class<?>[] {};
    return MethodType.methodType(ColorMode.Kind[].class, params);
  }

  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first result stored in a cell. A thread that loses the race
     * returns the winner's entry, so every caller sees one outcome.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A cached failure is rethrown on every call, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the MethodType passed to the bootstrap. The site's target must match it
        // exactly, or the invokeExact call would fail later.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // IncompatibleClassChangeError covers any reflective failure that none of the checks below
      // narrow further.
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
      // The cause is set to the exception's own cause when it has one, otherwise to the exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    // Rethrows any throwable without declaring it as checked.
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // The cast is unchecked, so the original throwable is thrown as is. The return type lets
      // callers write "throw pass(...)".
      throw (T) thrown;
    }
  }
}
