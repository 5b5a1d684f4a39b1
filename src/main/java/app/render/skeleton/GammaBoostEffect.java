/*
 * Render module that, while enabled, replaces the gamma setting with 2000f and puts the saved
 * value back when disabled. Its display name and description are not literals. Each is read from a
 * CallSite that a static bootstrap method on Dispatcher builds on first use, and the nested
 * Linkage table then caches it. The constructor needs both strings before the object exists, so
 * the lookups are static methods.
 */
package app.render.skeleton;

import a.a.a.h.b.b.s.Dispatcher;
import client.module.Module;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class GammaBoostEffect extends Module {

  /**
   * Gamma value read at the last onEnable. It starts at 0f, so an onDisable with no earlier
   * onEnable writes 0f back.
   */
  private float savedGamma;

  public GammaBoostEffect() {
    // java.awt.Color's int constructor sets alpha to 255, so getRGB passes 0xffffdf66, a negative
    // int.
    super(siteName(), Module.Category.RENDER, new Color(0xffdf66).getRGB());
    setDescription(siteDescription());
  }

  @Override
  public void onEnable() {
    super.onEnable();
    // The read must come before the overwrite, or 2000f would be saved and then restored. Enable
    // and disable must alternate, since a second enable in a row saves 2000f.
    savedGamma = mc().gameSettings.gammaSetting;
    mc().gameSettings.gammaSetting = 2000f;
  }

  @Override
  public void onDisable() {
    super.onDisable();
    mc().gameSettings.gammaSetting = savedGamma;
  }

  private static String siteName() {
    // Cell 0 holds this site's linkage. Null means it is not linked yet. A failure is stored as
    // well, so later calls rethrow the same error instead of linking again.
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        // If the bootstrap handle in cell 1 failed, its cached LinkageError is thrown here and
        // cached in cell 0 too.
        linkage = Linkage.store(0, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "get", MethodType.methodType(String.class), 21474836550L), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(0, null, e);
      }
    }
    try {
      // The (String) cast gives invokeExact the symbolic type ()String, which must equal the
      // target's type exactly; makeCallSite has already checked the target against that type.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw Linkage.rethrow(t);
    }
  }

  /**
   * Resolves Dispatcher.bootstrap once and caches either the handle or the failure in cell 1, so
   * both string sites share it.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.store(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // Reflective failures are turned into LinkageErrors, so every cell stores only that error
        // type.
        linkage = Linkage.store(1, null, Linkage.toLinkageError(e));
      } catch (LinkageError e) {
        linkage = Linkage.store(1, null, e);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
    return MethodType.methodType(CallSite.class, params);
  }

  private static String siteDescription() {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = Linkage.store(2, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "get", MethodType.methodType(String.class), 21474836551L), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw Linkage.rethrow(t);
    }
  }

  // Lazily links each dynamic call site once and caches the result or the linkage error.
  private static final class Linkage {
    /**
     * Cells: 0 name site, 1 bootstrap handle, 2 description site. Any other index throws.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage store(int i, Object value, LinkageError error) {
      // Only the first store into an empty cell wins. Racing threads all read back that winner, so
      // the whole class shares one Linkage per cell even if bootstrap ran more than once.
      cells.compareAndSet(i, null, new Linkage(value, error));
      return cells.get(i);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object makeCallSite(MethodHandle target, Object... args) {
      try {
        // args go to bootstrap by position: lookup, name, MethodType, then the long. args[2] is
        // therefore the expected call type.
        Object result = target.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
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
      // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
      // is that exception.
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // Generics are erased, so the cast is not checked. This lets a checked Throwable escape
      // without a throws clause. The method never returns, and its return type only lets callers
      // write throw.
      throw (T) t;
    }
  }
}
