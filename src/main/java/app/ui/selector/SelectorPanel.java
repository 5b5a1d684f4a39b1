package app.ui.selector;

import app.client.core.Client;
import app.bootstrap.alt.AltDispatcher;
import client.module.Module;
import app.ui.selector.item.SelectorItem;
import app.bootstrap.linkage.SettingDropdown;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;
import org.lwjgl.input.Keyboard;

/**
 * Keyboard-driven category list with one 12-unit row per category, stacked down from the origin.
 * Left closes and right opens the selected category; up and down move the selection and wrap at
 * either end.
 */
public class SelectorPanel {
    private float originX, originY, originZ;
    private Module.Category selected;
    private ArrayList<SelectorItem> items;
    private boolean opened;
    private boolean locked;
    private boolean visible;

    public SelectorPanel(float x, float y, float z) {
        // The panel always starts on bed, whatever layout adds later.
        this.selected = Module.Category.bed;
        items = new ArrayList<>();
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }

    /**
     * Appends to the existing items rather than replacing them. Row i sits at originY + 12*i, so
     * the third row is at originY + 24.
     */
    public void layout() {
        float lastY = originY;
        for (Module.Category category: layoutCategories()) {
            items.add(new SettingDropdown(this, category, originX, lastY, originZ, (float) 12));
            lastY += 12;
        }
        // init runs only after every row has been added.
        items.forEach(SelectorItem::init);
    }

    public void render(ScaledResolution sr) {
        items.forEach(e -> e.render(sr));
        // Drawn after the items. The argument in the width slot is 12 per row (5 rows give 60),
        // and the height slot gets 0.5.
        drawBackground(originX, originY, originZ, 12 * items.size(), (double) 0.5, 0xFF000000, 0);
    }

    /**
     * LEFT is handled first, so the press that closes the panel is not forwarded to the items.
     */
    public void onKey(int keysID) {
        if (keysID == Keyboard.KEY_LEFT && this.isOpened() && !this.isLocked())
            this.setOpened(false);

        // While the panel is open, items get every key and the switch below ignores up, down and
        // right.
        if (this.isOpened())
           items.forEach(e -> e.onKey(keysID));

        switch (keysID) {
            case Keyboard.KEY_UP:
                if (this.isOpened() || this.isLocked())
                    return;
                // Moving up from ordinal 0 wraps to the last index of upWrapCategories. Otherwise
                // ordinal 3 selects index 2 of upCategories.
                this.setSelected(upCategories()[(this.getSelected().ordinal() - 1 < 0)
                        ? (upWrapCategories().length - 1)
                        : (this.getSelected().ordinal() - 1)]);
                break;
            case Keyboard.KEY_DOWN:
                if (this.isOpened() || this.isLocked())
                    return;
                // The modulo wraps the selection: with a length of 6, ordinal 5 goes to index 0.
                this.setSelected(downCategories()[(this.getSelected().ordinal() + 1) % downWrapCategories().length]);
                break;
            case Keyboard.KEY_RIGHT:
                // The panel opens only if the selected category has at least one module. Locked
                // blocks every key here, including LEFT.
                if (this.isOpened() || this.isLocked() || Client.ClientInstance.getModuleManager().getModulesByCategory(selected).isEmpty())
                    return;
                this.setOpened(true);
        }
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public float getOriginZ() {
        return originZ;
    }

    public void setOriginZ(float originZ) {
        this.originZ = originZ;
    }

    public Module.Category getSelected() {
        return selected;
    }

    public void setSelected(Module.Category selected) {
        this.selected = selected;
    }

    public ArrayList<SelectorItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SelectorItem> items) {
        this.items = items;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Cell 0 is linked on first use. A LinkageError is cached too and rethrown on every later
     * call, so linking is tried only once.
     */
    private static Module.Category[] layoutCategories() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The call site's target type must equal categoriesCallSiteType, or link throws
                // WrongMethodTypeException.
                linked = CallSiteCell.store(0, CallSiteCell.link(bootstrapMethodHandle(), MethodHandles.lookup(), "call", categoriesCallSiteType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(0, null, error);
            }
        }
        try {
            // invokeExact needs this cast to match the call site type exactly. Changing it makes
            // the call throw WrongMethodTypeException.
            return (Module.Category[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            // Passes checked throwables on unchanged instead of wrapping them.
            throw CallSiteCell.sneakyThrow(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every call site in this class shares. A failed lookup
     * is turned into a LinkageError and cached.
     */
    private static MethodHandle bootstrapMethodHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapCallSiteType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteCell.store(1, null, CallSiteCell.linkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteCell.store(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapCallSiteType() {
        // This must match the bootstrap signature exactly: Lookup, String, MethodType, long, int.
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class });
    }

    private static MethodType categoriesCallSiteType() {
        return MethodType.methodType(Module.Category[].class, new Class[0]);
    }

    private static void drawBackground(double posX, double posY, double posZ, double width, double height, int hex1, int hex2) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(2, CallSiteCell.link(bootstrapMethodHandle(), MethodHandles.lookup(), "call", drawBackgroundCallSiteType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(2, null, error);
            }
        }
        // The arguments must be exactly five doubles followed by two ints, or invokeExact fails.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(posX, posY, posZ, width, height, hex1, hex2);
        } catch (Throwable throwable) {
            throw CallSiteCell.sneakyThrow(throwable);
        }
    }

    private static MethodType drawBackgroundCallSiteType() {
        return MethodType.methodType(void.class, new Class[] { double.class, double.class, double.class, double.class, double.class, int.class, int.class });
    }

    /**
     * Cells 3 to 6 each belong to one method and link separately, even where the arguments are the
     * same.
     */
    private static Module.Category[] upCategories() {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(3, CallSiteCell.link(bootstrapMethodHandle(), MethodHandles.lookup(), "call", categoriesCallSiteType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(3, null, error);
            }
        }
        try {
            return (Module.Category[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.sneakyThrow(throwable);
        }
    }

    private static Module.Category[] upWrapCategories() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(4, CallSiteCell.link(bootstrapMethodHandle(), MethodHandles.lookup(), "call", categoriesCallSiteType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(4, null, error);
            }
        }
        try {
            return (Module.Category[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.sneakyThrow(throwable);
        }
    }

    private static Module.Category[] downCategories() {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(5, CallSiteCell.link(bootstrapMethodHandle(), MethodHandles.lookup(), "call", categoriesCallSiteType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(5, null, error);
            }
        }
        try {
            return (Module.Category[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.sneakyThrow(throwable);
        }
    }

    private static Module.Category[] downWrapCategories() {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.store(6, CallSiteCell.link(bootstrapMethodHandle(), MethodHandles.lookup(), "call", categoriesCallSiteType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.store(6, null, error);
            }
        }
        try {
            return (Module.Category[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCell.sneakyThrow(throwable);
        }
    }

    // Caches each lazily linked call site (or the error from linking it) by index.
    private static final class CallSiteCell {
        final Object value;

        final LinkageError error;

        /**
         * The size of 7 covers indices 0 to 6. Any new call site needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell store(int index, Object callSite, LinkageError throwable) {
            // When threads race, the first stored cell wins. Every caller then reads the winning
            // cell and drops its own result.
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
                // args[2] is the MethodType the caller passed in.
                if (!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Needs a bootstrap whose first parameter is a Lookup, with at least two parameters. The
         * result is converted through an identity handle to the class in args[2].
         */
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

        /**
         * Maps reflective failures to the matching LinkageError subclass. A LinkageError cause is
         * reused as is, and the new error's cause is the original cause if there is one, else the
         * exception itself.
         */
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
         * The cast to T is erased, so a checked throwable escapes without being declared. The
         * return type only lets callers write throw; this method never returns.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
          throw (T)t;
        }
    }
}
