package app.ui.selector.item;

import app.client.core.Client;
import a.a.a.h.b.b.s.Dispatcher;
import app.render.skeleton.ColorMode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;

/**
 * Base row whose init, render and onKey do nothing, so subclasses override only what they need.
 */
public class SelectorItem {
    private float x, y, width, height;
    private String label;
    public ColorMode element;
    private boolean selected=false;
    private boolean hidden;

    public SelectorItem(String label, float x, float y, float width, float height) {
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The module manager must be ready before any item is built. A module that is not a
        // ColorMode throws ClassCastException here.
        element = (ColorMode) Client.ClientInstance.getModuleManager().getModuleByName(elementName());
    }

    public void init() {}

    public void render(ScaledResolution sr) {}

    public void onKey(int keyID) {}

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Cell 0 is linked once on first use. A linking error is cached and rethrown on every later
     * call.
     */
    private static String elementName() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // This bootstrap takes four arguments, with no trailing int, unlike the one in
                // SelectorPanel.
                linked = CallSiteCell.store(0, CallSiteCell.link(bootstrapMethodHandle(), MethodHandles.lookup(), "get", elementGetterCallSiteType(), 0L), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.sneakyThrow(throwable);
        }
    }

    private static MethodHandle bootstrapMethodHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapCallSiteType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteCell.store(1, null, CallSiteCell.linkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteCell.store(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapCallSiteType() {
        // This must match the bootstrap signature: Lookup, String, MethodType, long.
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class });
    }

    private static MethodType elementGetterCallSiteType() {
        return MethodType.methodType(String.class, new Class[0]);
    }

    // Caches each lazily linked call site (or the error from linking it) by index.
    private static final class CallSiteCell {
        final Object value;

        final LinkageError error;

        /**
         * Two cells: 0 for the element name call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(int index, Object callSite, LinkageError throwable) {
            // The first stored value wins when threads race, so every caller sees the same call
            // site.
            cells.compareAndSet(index, null, new CallSiteCell(callSite, throwable));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object link(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // The target type must equal the requested MethodType in args[2].
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm
                  .type().parameterType(0) != MethodHandles.Lookup.class)
                  throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2])
                  .invoke(bsm.invokeWithArguments(args));
              } catch (Error e) {
                throw e;
              } catch (Throwable e) {
                throw new BootstrapMethodError(e);
              }

        }

        static LinkageError linkageError(ReflectiveOperationException e) {
            LinkageError exn;
            if (e.getCause() instanceof LinkageError) {
                exn = (LinkageError)e.getCause();
            } else {
                exn = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException)
                  exn = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException)
                  exn = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException)
                  exn = new NoSuchFieldError(e.getMessage());
                exn.initCause((e.getCause() == null) ? e : e.getCause());
            }
            return exn;
        }
        /**
         * The erased cast lets checked throwables escape undeclared, and the method never returns
         * normally.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
          throw (T)t;
        }
    }
}
