/*
 * Builds three public int tables that map the constants of ColorMode.Type, ColorMode.Style and
 * ColorMode.Kind to case numbers counted from 1. Any constant that is not listed or not present
 * stays at 0. Each table is sized by a values array read from a CallSite that AltDispatcher's
 * bootstrap links on first use, and the nested Linkage table caches each site and the shared
 * handle. The tables are filled once during class initialisation in textual order: typeOrdinals is
 * sized in its field initializer, then the static block fills it and builds the other two tables.
 */
package app.render.skeleton;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class OrdinalTables {

  // Caches enum ordinal mappings used by switch statements
  public static final int[] typeOrdinals = new int[typeValues().length];
  /**
   * Indexed by ColorMode.Style ordinals. Filled below with 1 to 3.
   */
  public static final int[] kindOrdinals;
  /**
   * Indexed by ColorMode.Kind ordinals. Filled below with 1 to 12.
   */
  public static final int[] modeOrdinals;

  static {
    // typeOrdinals is already sized, because its field initializer runs before this block.
    // NoSuchFieldError is swallowed, so a constant missing at run time leaves its slot at 0. An
    // ordinal at or beyond the array length would still throw, since only that error is caught.
    // For example, if PULSE has ordinal 2, typeOrdinals[2] becomes 3, and an unlisted constant
    // reads 0.
    try {
      typeOrdinals[ColorMode.Type.RAINBOW.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ColorMode.Type.STATIC.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ColorMode.Type.PULSE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ColorMode.Type.FADE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    // The length comes from the linked site's array, so it must cover every Style ordinal used
    // below.
    kindOrdinals = new int[kindValues().length];
    try {
      kindOrdinals[ColorMode.Style.OUTLINE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      kindOrdinals[ColorMode.Style.FLAT.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      kindOrdinals[ColorMode.Style.GRADIENT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    // As for kindOrdinals, the size follows the Kind array from the linked site. The twelve
    // assignments number 1 to 12 in the order written, not by ordinal.
    modeOrdinals = new int[modeValues().length];
    try {
      modeOrdinals[ColorMode.Kind.ALPHA.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.BETA.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.GAMMA.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.DELTA.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.EPSILON.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.ZETA.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.ETA.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.THETA.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.IOTA.ordinal()] = 9;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.KAPPA.ordinal()] = 10;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.LAMBDA.ordinal()] = 11;
    } catch (NoSuchFieldError e) {
    }
    try {
      modeOrdinals[ColorMode.Kind.MU.ordinal()] = 12;
    } catch (NoSuchFieldError e) {
    }
  }

  private static ColorMode.Type[] typeValues() {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        // The extra bootstrap arguments 0L and 1 are passed as given. The call type
        // ()ColorMode.Type[] must equal the cast below for invokeExact to succeed.
        linkage = Linkage.store(0, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", MethodType.methodType(ColorMode.Type[].class), 0L, 1), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(0, null, e);
      }
    }
    try {
      // The static initializer catches only NoSuchFieldError, so a failure here makes class
      // initialisation fail.
      return (ColorMode.Type[]) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw Linkage.rethrow(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        // Cell 1 caches this handle, which all three array sites use. A lookup failure here is
        // therefore cached in each site's cell as well.
        linkage = Linkage.store(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linkage = Linkage.store(1, null, Linkage.toLinkageError(e));
      } catch (LinkageError e) {
        linkage = Linkage.store(1, null, e);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
    // The parameter list must match AltDispatcher.bootstrap exactly, or findStatic throws
    // NoSuchMethodException, which is stored as a NoSuchMethodError.
    return MethodType.methodType(CallSite.class, params);
  }

  private static ColorMode.Style[] kindValues() {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null) {
      try {
        // Differs from typeValues only in cell 2, the long argument 1L and the Style[] call type.
        linkage = Linkage.store(2, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", MethodType.methodType(ColorMode.Style[].class), 1L, 1), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(2, null, e);
      }
    }
    try {
      return (ColorMode.Style[]) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw Linkage.rethrow(t);
    }
  }

  private static ColorMode.Kind[] modeValues() {
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null) {
      try {
        // Uses cell 3 and the long argument 2L. The Kind[] type here and the cast below must stay
        // identical.
        linkage = Linkage.store(3, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "call", MethodType.methodType(ColorMode.Kind[].class), 2L, 1), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(3, null, e);
      }
    }
    try {
      return (ColorMode.Kind[]) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw Linkage.rethrow(t);
    }
  }

  // Lazily links each dynamic call site once and caches the result or the linkage error.
  private static final class Linkage {
    /**
     * Cells: 0 Type site, 1 AltDispatcher handle, 2 Style site, 3 Kind site. The size must cover
     * the highest index.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage store(int i, Object value, LinkageError error) {
      // The first writer wins. Losers discard their Linkage and return the stored one, so every
      // caller sees one result.
      cells.compareAndSet(i, null, new Linkage(value, error));
      return cells.get(i);
    }

    Object get() {
      // A cached failure is thrown again on each call rather than retried.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object makeCallSite(MethodHandle target, Object... args) {
      try {
        // Runs bootstrap with lookup, name, MethodType, long and int in that order. The result
        // must then pass both checks below.
        Object result = target.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        // Errors, including a LinkageError from bootstrap, are rethrown unchanged. Other
        // Throwables are wrapped in BootstrapMethodError so the callers' LinkageError catch caches
        // them.
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object makeConstant(MethodHandle target, Object... args) {
      try {
        if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // Casts the bootstrap result to the class in args[2] through an identity handle, so a
        // wrong type fails here.
        return MethodHandles.identity((Class) args[2]).invoke(target.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      // IncompatibleClassChangeError is the fallback when e is none of the three reflective kinds
      // checked next.
      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        result = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(e.getMessage());
      }
      // A LinkageError cause was returned above, so any cause kept here is some other Throwable,
      // or e itself when there is none.
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // The cast to the erased T is unchecked, so checked exceptions pass through the callers'
      // catch blocks undeclared.
      throw (T) t;
    }
  }
}
