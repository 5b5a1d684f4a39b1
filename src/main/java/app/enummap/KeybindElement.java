/*
 * Renders one selector row bound to a NumberSetting2 and lets the arrow keys change that setting
 * while the row is selected. render picks a fill color from the inherited element's color mode. It
 * fills the row with that color only when the manager's selected setting is this row's setting,
 * then prints the label followed by the setting's soft and hard limits. onKey ignores keys unless
 * this row is selected. Left and right adjust the setting, and Return toggles the parent panel's
 * visibility. Every static helper resolves its target lazily through CallSiteCache, whose slots
 * are filled once and then shared by all instances.
 */
package app.enummap;

import app.render.skeleton.ColorMode;
import app.module.setting.impl.NumberSetting2;
import app.bootstrap.linkage.ModuleComponent;
import app.ui.selector.item.SelectorItem;

import java.awt.Color;
import java.lang.invoke.MethodHandles;

import net.minecraft.client.gui.ScaledResolution;
import org.lwjgl.input.Keyboard;

/**
 * A row owned by a ModuleComponent. element, used throughout render, is not declared in this
 * class, so it comes from SelectorItem or its supertypes.
 */
public class KeybindElement extends SelectorItem {
    /**
     * The setting whose limits are printed. It is compared by reference with the manager's
     * selected setting to decide highlighting and key handling.
     */
    private NumberSetting2 module;
    /**
     * Supplies the current selection and the parent panel whose visibility Return flips.
     */
    private ModuleComponent manager;

    /**
     * The label is fixed at construction from module.getName(). Renaming the setting later does
     * not change the text passed to super.
     */
    public KeybindElement(ModuleComponent manager, NumberSetting2 module, float x, float y, float width, float height) {
        super(module.getName(), x, y, width, height);
        this.module = module;
        this.manager = manager;
    }

    @Override
    public void render(ScaledResolution scaledResolution) {
        // The base item renders first, so this row's rectangle and text are drawn after it.
        super.render(scaledResolution);
        // Stays 0 if the current mode has no case below. It only shows when the row is selected,
        // because unselected rows use a fixed translucent black.
        int colorRect = 0;
        switch (element.colorMode.getValue()) {
            // The linked colorAt helper returns a Color, which getRGB turns into the packed int
            // that drawRect expects.
            case GAMMA:
                colorRect = colorAt(0, 0, 1).getRGB();
                break;
            case BETA:
                // The pulse helpers share the (int, int, float) -> int call type and return a
                // packed color directly, so no getRGB call is needed.
                colorRect = pulseColor(6000, 0, 0.55F);
                break;
            case DELTA:
                colorRect = pulseColorSlow(6000, 0, 0.85F);
                break;
            case EPSILON:
                colorRect = pulseColorFast(3000, 0, 0.9F);
                break;
            case KAPPA:
                // The time value is divided by 10 with long division, passed to the wave helper,
                // and that result divided by 100.0 becomes the blend fraction. For example, a wave
                // result of 50 gives 0.5, an even mix of the two colors.
                colorRect = element.blend(new Color(255, 60, 234), new Color(27, 179, 255),
                        (waveAt(timeSource() / 10) / 100.0)).getRGB();
                break;
            case LAMBDA:
                // Same scheme as KAPPA with its own color pair and its own wave and time helpers,
                // each cached in separate slots.
                colorRect = element.blend(new Color(128, 171, 255), new Color(160, 72, 255),
                        (waveAt2(timeSource2() / 10) / 100.0)).getRGB();
                break;
            case MU:
                // Same scheme again with a third color pair and a third pair of helpers.
                colorRect = element.blend(new Color(255, 129, 202), new Color(255, 15, 0),
                        (waveAt3(timeSource3() / 10) / 100.0)).getRGB();
                break;
            case THETA:
                // The blink helper uses the same call type as the pulse helpers.
                colorRect = blinkColor(2000, 0, 0.4F);
                break;
            case ZETA:
                // ZETA, ETA and ALPHA all take the user-chosen colorSetting value as a packed int,
                // so they render identically here.
                colorRect = element.colorSetting.getValue().intValue();
                break;
            case ETA:
                colorRect = element.colorSetting.getValue().intValue();
                break;
            case ALPHA:
                colorRect = element.colorSetting.getValue().intValue();
                break;
            case IOTA:
                // The only mode that takes its color from a method on element instead of a linked
                // helper or a setting.
                colorRect = element.cycleColor(0, 100);
                break;

        }

        // Reference equality decides the highlight, so a different but equal NumberSetting2 object
        // would not light up. Unselected rows get black at alpha 120.
        drawRect(getX(), getY(), getWidth(), getHeight(), manager.getSelectedSetting() == getModule() ? colorRect : new Color(0, 0, 0, 120).getRGB());
        // The custom-font path and the vanilla shadowed path build the same text layout but fetch
        // their separators from different helpers.
        if (element.useCustomFont.isEnabled()) {
            // The label is lowercased, uppercased or left as is according to textCase, then joined
            // with separator, soft limit, separator and hard limit. A selected row indents 5
            // instead of 2 and uses -1 rather than -8355712 as its packed text color.
            element.fontSetting.getValue().drawString((element.textCase.getValue() == ColorMode.TextCase.LOWER
                    ? getLabel().toLowerCase()
                    : element.textCase.getValue() == ColorMode.TextCase.UPPER
                    ? getLabel().toUpperCase()
                    : getLabel()) + textAfterLabel() + getModule().getSoftLimit() + textBetweenLimits() + getModule().getHardLimit(), getX() + (manager.getSelectedSetting() == getModule() ? 5 : 2), getY() + 2.5F, manager.getSelectedSetting() == getModule() ? -1 : -8355712);
        } else {
            // Plain-font variant. It uses textAfterLabelPlain and textBetweenLimitsPlain, which
            // have their own cache slots, with the same offsets and colors as above.
            element.mc().fontRendererObj.drawStringWithShadow((element.textCase.getValue() == ColorMode.TextCase.LOWER
                    ? getLabel().toLowerCase()
                    : element.textCase.getValue() == ColorMode.TextCase.UPPER
                    ? getLabel().toUpperCase()
                    : getLabel()) + textAfterLabelPlain() + getModule().getSoftLimit() + textBetweenLimitsPlain() + getModule().getHardLimit(),
                    getX() + (manager.getSelectedSetting() == getModule() ? 5 : 2), getY() + 2.5F, manager.getSelectedSetting() == getModule() ? -1 : -8355712);
        }

    }

    @Override
    public void onKey(int key) {
        // Base key handling runs for every row before the selection check.
        super.onKey(key);
        // Only the selected row reacts, so one key press edits at most the setting the manager has
        // selected.
        if (manager.getSelectedSetting() != getModule()) return;
        switch (key) {
            case Keyboard.KEY_RIGHT: {
                // Right edits only while the parent panel is visible. It passes whether left shift
                // is held, as reported by the linked isKeyHeld2.
                if (manager.getParent().getPanel().isVisible() && manager.getSelectedSetting() == getModule())
                    setValueOnRight(getModule(), isKeyHeld2(Keyboard.KEY_LSHIFT));
                break;
            }
            case Keyboard.KEY_LEFT: {
                // Mirrors the right-arrow branch but links through setValueOnLeft and isKeyHeld,
                // which use different cache slots.
                if (manager.getParent().getPanel().isVisible() && manager.getSelectedSetting() == getModule())
                    setValueOnLeft(getModule(), isKeyHeld(Keyboard.KEY_LSHIFT));
                break;
            }
            case Keyboard.KEY_RETURN: {
                // Flipping visibility also gates the arrow branches above. After Return hides the
                // panel, left and right stop editing until Return is pressed again.
                manager.getParent().getPanel().setVisible(!manager.getParent().getPanel().isVisible());
                break;
            }
        }
    }

    /**
     * Also serves as the identity that the manager's selection is compared against.
     */
    public NumberSetting2 getModule() {
        return module;
    }

    // Each helper below links its own dynamic call site once and then invokes it.
    private static java.awt.Color colorAt(float r, float g, float b) {
        // Slot 0 is empty until the first call links it. Later calls skip linking and reuse the
        // stored entry.
        CallSiteCache m = CallSiteCache.cells.get(0);
        if (m == null) {
            try {
                // Links through the shared bootstrap with the name "call", the (float, float,
                // float) -> Color type and two constants. If another thread filled the slot first,
                // keep returns that thread's entry instead.
                m = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", colorCallType(), 0L, 1), null);
            } catch (LinkageError ex) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get() instead of retrying.
                m = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the float arguments and the Color cast to match colorCallType()
            // exactly. Changing either throws WrongMethodTypeException.
            return (java.awt.Color) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(r, g, b);
        } catch (Throwable e) {
            // pass rethrows the throwable unwrapped. The throw keyword only satisfies the
            // compiler, since pass never returns.
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 1 holds the static bootstrap method found on AltDispatcher. It is shared by every
     * helper that links with the name "call", so a failure here surfaces in all of them.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache m = CallSiteCache.cells.get(1);
        if (m == null) {
            try {
                m = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(app.bootstrap.alt.AltDispatcher.class, "bootstrap",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException ex2) {
                // Reflective lookup failures are turned into matching LinkageError types so they
                // can be cached and rethrown like linkage errors.
                m = CallSiteCache.keep(1, null, CallSiteCache.failure(ex2));
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(1, null, ex);
            }
        }
        // Returns the cached handle, or throws the cached error through get().
        return (java.lang.invoke.MethodHandle) m.get();
    }

    /**
     * Lookup, String, MethodType, long and int, returning CallSite. This matches the argument
     * lists the "call" helpers hand to CallSiteCache.site.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class, int.class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, p);
    }

    /**
     * Must stay identical to colorAt's parameter and return types for invokeExact to succeed.
     */
    private static java.lang.invoke.MethodType colorCallType() {
        Class<?>[] p = new Class<?>[]{float.class, float.class, float.class};
        return java.lang.invoke.MethodType.methodType(java.awt.Color.class, p);
    }

    /**
     * Slot 2. pulseColorSlow, pulseColorFast and blinkColor pass the same linking arguments but
     * each caches its own call site in its own slot.
     */
    private static int pulseColor(int x, int y, float z) {
        CallSiteCache m = CallSiteCache.cells.get(2);
        if (m == null) {
            try {
                m = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", intCallType(), 1L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Call type shared by the three pulse helpers and blinkColor.
     */
    private static java.lang.invoke.MethodType intCallType() {
        Class<?>[] p = new Class<?>[]{int.class, int.class, float.class};
        return java.lang.invoke.MethodType.methodType(int.class, p);
    }

    private static int pulseColorSlow(int x, int y, float z) {
        CallSiteCache m = CallSiteCache.cells.get(3);
        if (m == null) {
            try {
                m = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", intCallType(), 1L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static int pulseColorFast(int x, int y, float z) {
        CallSiteCache m = CallSiteCache.cells.get(4);
        if (m == null) {
            try {
                m = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", intCallType(), 1L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 5. Links a long -> long target with constant 3L, as waveAt2 and waveAt3 also do in
     * their own slots.
     */
    private static long waveAt(long x) {
        CallSiteCache m = CallSiteCache.cells.get(5);
        if (m == null) {
            try {
                m = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", longArgType(), 3L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (long) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Call type for the three wave helpers.
     */
    private static java.lang.invoke.MethodType longArgType() {
        Class<?>[] p = new Class<?>[]{long.class};
        return java.lang.invoke.MethodType.methodType(long.class, p);
    }

    /**
     * Slot 6. A no-argument target returning long, whose result render divides by 10 before
     * passing it to waveAt.
     */
    private static long timeSource() {
        CallSiteCache m = CallSiteCache.cells.get(6);
        if (m == null) {
            try {
                m = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", noArgLongType(), 2L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return (long) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Call type for the three time helpers.
     */
    private static java.lang.invoke.MethodType noArgLongType() {
        Class<?>[] p = new Class<?>[]{};
        return java.lang.invoke.MethodType.methodType(long.class, p);
    }

    /**
     * Slot 7, paired with timeSource2 in slot 8 for the LAMBDA mode.
     */
    private static long waveAt2(long x) {
        CallSiteCache m = CallSiteCache.cells.get(7);
        if (m == null) {
            try {
                m = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", longArgType(), 3L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return (long) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static long timeSource2() {
        CallSiteCache m = CallSiteCache.cells.get(8);
        if (m == null) {
            try {
                m = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", noArgLongType(), 2L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(8, null, ex);
            }
        }
        try {
            return (long) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 9, paired with timeSource3 in slot 10 for the MU mode.
     */
    private static long waveAt3(long x) {
        CallSiteCache m = CallSiteCache.cells.get(9);
        if (m == null) {
            try {
                m = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", longArgType(), 3L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(9, null, ex);
            }
        }
        try {
            return (long) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static long timeSource3() {
        CallSiteCache m = CallSiteCache.cells.get(10);
        if (m == null) {
            try {
                m = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", noArgLongType(), 2L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(10, null, ex);
            }
        }
        try {
            return (long) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 11. It has the same call type and constants as the pulse helpers.
     */
    private static int blinkColor(int x, int y, float z) {
        CallSiteCache m = CallSiteCache.cells.get(11);
        if (m == null) {
            try {
                m = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", intCallType(), 1L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(11, null, ex);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 12. The void call type means invokeExact is called without a result cast. The
     * coordinates are widened to double to fit drawType().
     */
    private static void drawRect(double x, double y, double width, double height, int color) {
        CallSiteCache m = CallSiteCache.cells.get(12);
        if (m == null) {
            try {
                m = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", drawType(), 4L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(12, null, ex);
            }
        }
        try {
            ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Five parameters and a void return, matching drawRect's signature exactly.
     */
    private static java.lang.invoke.MethodType drawType() {
        Class<?>[] p = new Class<?>[]{double.class, double.class, double.class, double.class, int.class};
        return java.lang.invoke.MethodType.methodType(void.class, p);
    }

    /**
     * Slot 13. Links through the separate string bootstrap with the name "get" and a single long
     * constant, with no int, matching stringBootstrapType().
     */
    private static String textAfterLabel() {
        CallSiteCache m = CallSiteCache.cells.get(13);
        if (m == null) {
            try {
                m = CallSiteCache.keep(13, CallSiteCache.site(stringBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get",
                        stringNoArgType(), 5L), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(13, null, ex);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 14 holds the static bootstrap found on Dispatcher. All four text helpers depend on it.
     */
    private static java.lang.invoke.MethodHandle stringBootstrapHandle() {
        CallSiteCache m = CallSiteCache.cells.get(14);
        if (m == null) {
            try {
                m = CallSiteCache.keep(14, java.lang.invoke.MethodHandles.lookup().findStatic(a.a.a.h.b.b.s.Dispatcher.class, "bootstrap",
                        stringBootstrapType()), null);
            } catch (ReflectiveOperationException ex2) {
                m = CallSiteCache.keep(14, null, CallSiteCache.failure(ex2));
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(14, null, ex);
            }
        }
        return (java.lang.invoke.MethodHandle) m.get();
    }

    /**
     * Like bootstrapType but without the trailing int parameter.
     */
    private static java.lang.invoke.MethodType stringBootstrapType() {
        Class<?>[] p = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, p);
    }

    /**
     * No arguments, returning String, as expected by the text helpers' invokeExact calls.
     */
    private static java.lang.invoke.MethodType stringNoArgType() {
        Class<?>[] p = new Class<?>[]{};
        return java.lang.invoke.MethodType.methodType(String.class, p);
    }

    /**
     * Slot 15. textBetweenLimitsPlain passes the same constant but links separately in slot 17.
     */
    private static String textBetweenLimits() {
        CallSiteCache m = CallSiteCache.cells.get(15);
        if (m == null) {
            try {
                m = CallSiteCache.keep(15, CallSiteCache.site(stringBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get",
                        stringNoArgType(), 4294967421L), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(15, null, ex);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 16. It passes the same constant as textAfterLabel yet keeps its own call site, so the
     * two can be relinked or fail independently.
     */
    private static String textAfterLabelPlain() {
        CallSiteCache m = CallSiteCache.cells.get(16);
        if (m == null) {
            try {
                m = CallSiteCache.keep(16, CallSiteCache.site(stringBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get",
                        stringNoArgType(), 5L), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(16, null, ex);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String textBetweenLimitsPlain() {
        CallSiteCache m = CallSiteCache.cells.get(17);
        if (m == null) {
            try {
                m = CallSiteCache.keep(17, CallSiteCache.site(stringBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get",
                        stringNoArgType(), 4294967421L), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(17, null, ex);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 18. Links a (NumberSetting2, boolean) -> void target with constant 7L, where
     * setValueOnRight uses 6L.
     */
    private static void setValueOnLeft(NumberSetting2 setting, boolean stepSoftLimitInstead) {
        CallSiteCache m = CallSiteCache.cells.get(18);
        if (m == null) {
            try {
                m = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", setValueType(), 7L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(18, null, ex);
            }
        }
        try {
            ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(setting, stepSoftLimitInstead);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Parameter order must match the arguments that setValueOnLeft and setValueOnRight pass to
     * invokeExact.
     */
    private static java.lang.invoke.MethodType setValueType() {
        Class<?>[] p = new Class<?>[]{NumberSetting2.class, boolean.class};
        return java.lang.invoke.MethodType.methodType(void.class, p);
    }

    /**
     * Slot 19. isKeyHeld2 uses identical linking arguments in slot 21.
     */
    private static boolean isKeyHeld(int keyCode) {
        CallSiteCache m = CallSiteCache.cells.get(19);
        if (m == null) {
            try {
                m = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", keyType(), 5L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(19, null, ex);
            }
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(keyCode);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Call type for both key-state helpers.
     */
    private static java.lang.invoke.MethodType keyType() {
        Class<?>[] p = new Class<?>[]{int.class};
        return java.lang.invoke.MethodType.methodType(boolean.class, p);
    }

    /**
     * Slot 20. It differs from setValueOnLeft only in its slot and its long constant.
     */
    private static void setValueOnRight(NumberSetting2 setting, boolean stepSoftLimitInstead) {
        CallSiteCache m = CallSiteCache.cells.get(20);
        if (m == null) {
            try {
                m = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", setValueType(), 6L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(20, null, ex);
            }
        }
        try {
            ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(setting, stepSoftLimitInstead);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 21, the last index the 22-entry array allows.
     */
    private static boolean isKeyHeld2(int keyCode) {
        CallSiteCache m = CallSiteCache.cells.get(21);
        if (m == null) {
            try {
                m = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", keyType(), 5L, 1), null);
            } catch (LinkageError ex) {
                m = CallSiteCache.keep(21, null, ex);
            }
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) m.get()).getTarget().invokeExact(keyCode);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    // Holds each linked call site (or the linkage error) in its own slot, set at most once.
    private static final class CallSiteCache {
        /**
         * One entry per helper, indices 0 through 21. A new helper needs an unused index and a
         * larger array. Reusing an index would hand back another helper's call site or handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(22);
        /**
         * A CallSite or MethodHandle, depending on which helper filled the slot.
         */
        final Object value;
        /**
         * Non-null when linking failed. In that case value is null.
         */
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * compareAndSet only writes into an empty slot, so the first entry stored wins. Reading
         * back the slot makes every racing caller use that same entry, even if its own attempt
         * gave the opposite outcome.
         */
        static CallSiteCache keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteCache(v, e));
            return cells.get(i);
        }

        /**
         * Throws the cached error instance on every call, so one failed link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments and checks the target's type against
         * args[2], the MethodType passed third. For colorAt, args[2] is colorCallType(). Errors
         * pass through unchanged, while other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle m, Object... args) {
            try {
                Object v = m.invokeWithArguments(args);
                if (!(v instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) v).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return v;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects handles with fewer than two parameters or without a leading Lookup. It then
         * passes the bootstrap result through an identity handle for the class at args[2], which
         * casts it to that type.
         */
        static Object constant(java.lang.invoke.MethodHandle m, Object... args) {
            try {
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object raw = m.invokeWithArguments(args);
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(raw);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the later checks override the
         * IncompatibleClassChangeError default, so for example a NoSuchMethodException becomes a
         * NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause when there is one, and otherwise the reflective exception
            // itself.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * T is inferred as RuntimeException at the call sites, so checked exceptions escape
         * without being declared. The declared return value never actually happens.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
