package app.bootstrap.linkage;

import app.client.core.Client;
import client.module.Module;
import app.render.skeleton.ColorMode;
import app.ui.selector.SelectorPanel;
import app.ui.selector.item.SelectorItem;
import app.bootstrap.alt.AltDispatcher;
import app.font.Fonts;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;
import org.lwjgl.input.Keyboard;

public class SettingDropdown extends SelectorItem {

    private ArrayList<ModuleComponent> children = new ArrayList<>();

    private Module.Category category;
    private SelectorPanel panel;

    private Module selected2;

    public SettingDropdown(SelectorPanel panel, Module.Category category, float x, float y, float width, float height) {
        super(linkString(category.name().toLowerCase()), x, y, width, height);
        this.category = category;
        this.panel = panel;

        // The selection is null when the category has no modules. onKey returns before reading it
        // in that case, because init then adds no children.
        selected2 = Client.ClientInstance.getModuleManager().getModulesByCategory(category).isEmpty() ? null
                : Client.ClientInstance.getModuleManager().getModulesByCategory(category).get(0);
    }

    /**
     * Children stack in 12-pixel rows starting at this item's y, placed 2 pixels to the right.
     * They are as wide as the longest module name in the category plus 22. Each call appends a new
     * set of children.
     */
    @Override
    public void init() {
        float y1 = getY();

        for (Module module : Client.ClientInstance.getModuleManager().getModulesByCategory(category)) {
            children.add(new ModuleComponent(this, module,
                    getX() + getWidth() + 2,
                    y1, Client.ClientInstance.getModuleManager().getMaxCategoryValue(category) + 22, 12f));

            y1 += 12f;
        }

        children.forEach(SelectorItem::init);
    }

    @Override
    public void render(ScaledResolution sr) {
        // x and width are refreshed every frame, so the children follow this item and any change
        // in name widths. Their y positions are set only in init.
        children.forEach(child -> {
            child.setX(getX() + getWidth() + 2);
            child.setWidth(Client.ClientInstance.getModuleManager().getMaxCategoryValue(category) + 22);
        });

        // A colour mode not listed below leaves this at 0.
        int color = 0;

        switch (element.colorMode.getValue()) {
            case GAMMA:
                color = linkColor(0f, 0f, 1f).getRGB();
                break;
            case BETA:
                color = linkIntA(6000, 0, 0.55f);
                break;
            case DELTA:
                color = linkIntB(6000, 0, 0.85f);
                break;
            case EPSILON:
                color = linkIntC(3000, 0, 0.9f);
                break;
            case THETA:
                color = linkIntD(2000, 0, 0.4f);
                break;
            case KAPPA:
                // The blend fraction is the helper's result divided by 100.0, worked out in
                // floating point so it keeps its fractional part.
                color = element.blend(new Color(255, 60, 234), new Color(27, 179, 255),
                        linkLongA(linkTimeA() / 10) / 100.0).getRGB();
                break;
            case MU:
                color = element.blend(new Color(255, 129, 202), new Color(255, 15, 0),
                        linkLongB(linkTimeB() / 10) / 100.0).getRGB();
                break;
            case LAMBDA:
                color = element.blend(new Color(128, 171, 255), new Color(160, 72, 255),
                        linkLongC(linkTimeC() / 10) / 100.0).getRGB();
                break;
            // Both the fade and pulse modes fall through to the fixed custom colour here.
            case ZETA:
            case ETA:
            case ALPHA:
                color = element.colorSetting.getValue().intValue();
                break;
            case IOTA:
                color = element.cycleColor(0, 100);
                break;
            default:
                break;
        }

        // The accent colour is used only for the selected category. Other categories get black at
        // alpha 120.
        linkRect(getX(), getY(), getWidth(), getHeight(), (panel.getSelected() == getCategory() ? color : new Color(0, 0, 0, 120).getRGB()));

        if (panel.getSelected() == getCategory()) {
            Fonts.mediumFont.drawString(getCategory().getIcon(),
                    getX() + getWidth() - 2 - Fonts.mediumFont.getStringWidth(getCategory().getIcon()), getY() + 3.5f, -1);
        }

        if (element.useCustomFont.isEnabled()) {
            element.fontSetting.getValue().drawString(element.textCase.getValue() == ColorMode.TextCase.LOWER ? getLabel().toLowerCase() :
                    element.textCase.getValue() == ColorMode.TextCase.UPPER ? getLabel().toUpperCase() : getLabel(),
                    getX() + (panel.getSelected() == getCategory() ? 5 : 2), getY() + 2.5f, panel.getSelected() == getCategory() ? -1 : -8355712);
        } else {
            element.mc().fontRendererObj.drawStringWithShadow((element.textCase.getValue() == ColorMode.TextCase.LOWER ? getLabel().toLowerCase() :
                    (element.textCase.getValue() == ColorMode.TextCase.UPPER ? getLabel().toUpperCase() : getLabel())),
                    getX() + (panel.getSelected() == getCategory() ? 5 : 2), getY() + 2.5f, panel.getSelected() == getCategory() ? -1 : -8355712);
        }

        if (panel.isOpened() && panel.getSelected() == getCategory()) {
            children.forEach(child -> child.render(sr));
            // The height of 12 per child matches the row step used in init. -16777216 is opaque
            // black, 0xFF000000.
            linkShadow(
                    getX() + getWidth() + 2, getY(),
                    Client.ClientInstance.getModuleManager().getMaxCategoryValue(category) + 22, 12 * this.children.size(), 0.5, -16777216, 0);
        }
    }

    @Override
    public void onKey(int key) {
        if (children.isEmpty())
            return;

        // Keys act only while the panel is open on this category. Movement and toggling also
        // require the panel to be neither locked nor visible.
        if (panel.isOpened() && panel.getSelected() == getCategory()) {
            switch (key) {
                case Keyboard.KEY_UP:
                    if (!panel.isLocked()) {
                        if (!panel.isVisible()) {
                            // Moving up wraps from the first module to the last. With 5 modules,
                            // index 0 goes to 4. A selection missing from the list (index -1) also
                            // goes to the last module.
                            setSelected(Client.ClientInstance.getModuleManager().getModulesByCategory(category).get(
                                    Client.ClientInstance.getModuleManager().getModulesByCategory(category).indexOf(getSelected()) - 1 < 0 ?
                                            Client.ClientInstance.getModuleManager().getModulesByCategory(category).size() - 1 :
                                            (Client.ClientInstance.getModuleManager().getModulesByCategory(category).indexOf(getSelected()) - 1)
                            ));
                        }
                    }
                    break;
                case Keyboard.KEY_DOWN:
                    if (!panel.isLocked()) {
                        if (!panel.isVisible()) {
                            // Moving down wraps with a modulo. With 5 modules, index 4 goes to 0,
                            // and a missing selection (index -1) goes to 0.
                            setSelected(Client.ClientInstance.getModuleManager().getModulesByCategory(category).get(
                                    (Client.ClientInstance.getModuleManager().getModulesByCategory(category).indexOf(getSelected()) + 1)
                                            % Client.ClientInstance.getModuleManager().getModulesByCategory(category).size()
                            ));
                        }
                    }
                    break;
                case Keyboard.KEY_RIGHT:
                    if (!panel.isLocked() && !panel.isVisible()) {
                        // The panel locks only when the selected module has settings to show.
                        if (!getSelected().getSettings().isEmpty()) {
                            panel.setLocked(true);
                        }
                    }
                    break;
                case Keyboard.KEY_LEFT:
                    if (panel.isLocked() && !panel.isVisible()) {
                        panel.setLocked(false);
                    }
                    break;
                case Keyboard.KEY_RETURN:
                    if (!panel.isLocked() && !panel.isVisible())
                        getSelected().setEnabled(!getSelected().isEnabled());
                    break;
                default:
                    break;
            }
            // Every key is also forwarded to all children, including keys already handled above,
            // and this happens after the selection has changed.
            children.forEach(child -> child.onKey(key));
        }
    }

    public Module.Category getCategory() {
        return category;
    }

    public Module getSelected() {
        return selected2;
    }

    public void setSelected(Module selected) {
        this.selected2 = selected;
    }

    public SelectorPanel getPanel() {
        return panel;
    }

    private static String linkString(String text) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "call", linkStringType(),
                                0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match linkStringType exactly, including
            // the String cast on the result. If either side changes without the other, the call
            // throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The bootstrap target is looked up once, with the type from bootstrapType, and is cached in
     * cell 1 together with any lookup failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType linkStringType() {
        Class[] parameters = new Class[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Color linkColor(float first, float second, float third) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkColorType(), 0L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (Color) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkColorType() {
        Class[] parameters = new Class[]{Float.TYPE, Float.TYPE, Float.TYPE};
        return MethodType.methodType(Color.class, parameters);
    }

    private static int linkIntA(int speed, int offset, float factor) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                // The fourth bootstrap argument is passed through as is. Each group of helpers
                // that share a method type also passes the same constant here.
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            // The int cast and the (int, int, float) arguments have to match linkIntType exactly
            // for invokeExact to succeed.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(speed, offset, factor);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkIntType() {
        Class[] parameters = new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * This shares its method type with linkIntA but has a separate cell, so it gets its own call
     * site with its own target.
     */
    private static int linkIntB(int speed, int offset, float factor) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(speed, offset, factor);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static int linkIntC(int speed, int offset, float factor) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(speed, offset, factor);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static int linkIntD(int speed, int offset, float factor) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkIntType(), 1L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(speed, offset, factor);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static long linkLongA(long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkLongType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkLongType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Long.TYPE, parameters);
    }

    private static long linkTimeA() {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkTimeType(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkTimeType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Long.TYPE, parameters);
    }

    private static long linkLongB(long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkLongType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static long linkTimeB() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkTimeType(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static long linkLongC(long value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkLongType(), 3L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static long linkTimeC() {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkTimeType(), 2L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void linkRect(double x, double y, double width, double height, int color) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkRectType(), 4L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkRectType() {
        Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static void linkShadow(double x, double y, double width, double height, double spread, int innerColor, int outerColor) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "call", linkShadowType(), 5L, 1), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, spread, innerColor, outerColor);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType linkShadowType() {
        Class[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE,
                Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    // Lazily links the invokedynamic call sites of this class and caches each one, or its linkage error, per cell.
    private static final class CallSiteLinker {

        /**
         * Each index from 0 to 14 belongs to exactly one helper in this class, and 1 holds the
         * bootstrap handle. A new helper needs its own free index and a larger array, because two
         * helpers sharing a cell would get each other's call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(15);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a cell is kept. A thread that loses the race gets the
         * winner's entry back, so every caller ends up with the same call site. A stored failure
         * is also permanent: the cell is never cleared, so a failed link is not retried.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinker) null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linkage error is thrown again on every call, not only on the first one that
         * failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are passed in the order lookup, name, type, then the extra constants, so
         * index 2 is the requested MethodType. The result must be a CallSite whose target has
         * exactly that type, or the later invokeExact would fail with a less direct error. Errors
         * pass through unchanged, and any other Throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is reused as it is. Otherwise the reflective exception becomes the
         * matching linkage error, and IncompatibleClassChangeError is used when none of the three
         * kinds matches. These exception types are disjoint, so at most one of the later
         * assignments applies. The new error's cause is the original cause, or the exception
         * itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                error = (LinkageError) exception.getCause();
            } else {
                error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
            }
            return error;
        }

        /**
         * The cast to T is erased, so the Throwable is rethrown unchanged and checked exceptions
         * need no declaration. The RuntimeException return type lets callers write "throw", which
         * keeps the compiler satisfied; it never actually returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
