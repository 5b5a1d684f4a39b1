package app.bootstrap.linkage;

import client.module.Module;
import app.render.skeleton.ColorMode;
import app.bootstrap.alt.AltDispatcher;
import app.module.setting.Setting;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.EnumSetting;
import app.module.setting.impl.HiddenSetting;
import app.module.setting.impl.NumberSetting2;
import app.module.setting.impl.NumberSetting;
import app.module.setting.impl.TextSetting;
import app.ui.selector.item.SelectorItem;
import app.enummap.ColorPickerElement;
import app.enummap.HudLabelElement;
import app.enummap.KeybindElement;
import app.enummap.ModuleLabel;
import app.enummap.ModuleTextElement;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collector;

import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Keyboard;

/**
 * One selector row for a single module. While the panel is open and this module is selected, it
 * shows a column of setting elements to its right and moves the setting selection with the arrow
 * keys.
 */
public class ModuleComponent extends SelectorItem {

    private Module module;
    private SettingDropdown parent;
    private ArrayList<SelectorItem> children = new ArrayList<>();

    private Setting selectedSetting;

    public ModuleComponent(SettingDropdown parent, Module module, float x, float y, float width, float height) {
        super(module.getName(), x, y, width, height);

        this.module = module;
        this.parent = parent;

        // The selection starts on the first setting, or null for a module with no settings. That
        // first setting may be hidden or filtered out of the visible list.
        this.selectedSetting = module.getSettings().isEmpty() ? null : module.getSettings().get(0);
    }

    @Override
    public void init() {
        // The first setting row lines up with the module row's own y. Each later row sits 12 below
        // the previous one.
        float offsetY = getY();

        // Only the five setting types below get an element. Any other type still takes a 12-pixel
        // slot unless it is a HiddenSetting or TextSetting.
        for (Setting setting : module.getSettings()) {
            if (setting instanceof BooleanSetting) {
                children.add(new ModuleLabel(this, (BooleanSetting) setting, getX() + getWidth() + 2, offsetY, module.getSettingsWidth() + 15, 12));
            } else if (setting instanceof NumberSetting) {
                children.add(new ModuleTextElement(this, (NumberSetting) setting, getX() + getWidth() + 2, offsetY, module.getSettingsWidth() + 15, 12));
            } else if (setting instanceof EnumSetting) {
                children.add(new HudLabelElement(this, (EnumSetting) setting, getX() + getWidth() + 2, offsetY, module.getSettingsWidth() + 15, 12));
            } else if (setting instanceof ColorSetting) {
                children.add(new ColorPickerElement(this, (ColorSetting) setting, getX() + getWidth() + 2, offsetY, module.getSettingsWidth() + 15, 12));
            } else if (setting instanceof NumberSetting2) {
                children.add(new KeybindElement(this, (NumberSetting2) setting, getX() + getWidth() + 2, offsetY, module.getSettingsWidth() + 15, 12));
            }
            // This spacing ignores dependencies. layoutChildren re-stacks the rows every frame
            // with dependencies applied.
            if (!(setting instanceof HiddenSetting) && !(setting instanceof TextSetting)) offsetY += 12;
        }
        // The children are initialised only after all of them are built. Each one already has its
        // final slot by then.
        children.forEach(SelectorItem::init);
    }


    @Override
    public void render(ScaledResolution sr) {
        // X and width are reset every frame, so the column follows this row and any change to the
        // module's settings width.
        for (SelectorItem child : children) {
            child.setX(getX() + getWidth() + 2);
            child.setWidth(module.getSettingsWidth() + 15);
        }
        // If the mode matches no case, the colour stays 0.
        int color = 0;
        switch (element.colorMode.getValue()) {
            case GAMMA:
                color = hueColor(0, 0, 1).getRGB();
                break;
            case BETA:
                color = fadeHue(6000, 0, 0.55f);
                break;
            case KAPPA:
                // The cycle value is divided by 100 to get the blend factor, so a value of 50
                // blends the two colours half and half.
                color = element.blend(new Color(255, 60, 234), new Color(27, 179, 255), (double) pingPong(time() / 10) / 100).getRGB();
                break;
            case MU:
                color = element.blend(new Color(255, 129, 202), new Color(255, 15, 0), (double) sawtooth(time2() / 10) / 100).getRGB();
                break;
            case DELTA:
                color = pulseHue(6000, 0, 0.85f);
                break;
            case EPSILON:
                color = waveHue(3000, 0, 0.90F);
                break;
            case LAMBDA:
                color = element.blend(new Color(128, 171, 255), new Color(160, 72, 255), (double) triangle(time3() / 10) / 100).getRGB();
                break;
            case THETA:
                color = slowHue(2000, 0, 0.40f);
                break;
            case ZETA:
            case ETA:
            case ALPHA:
                color = element.colorSetting.getValue().intValue();
                break;
            case IOTA:
                color = element.cycleColor(0, 100);
                break;
        }
        // The row is filled with the mode colour only while this module is selected. Otherwise it
        // uses black at alpha 120.
        fillRect(getX(), getY(), getWidth(), getHeight(), parent.getSelected() == getModule() ? color : new Color(0, 0, 0, 120).getRGB());
        // The selected row's label is indented 5 instead of 2. A disabled module's label is drawn
        // in a second colour instead of -1.
        if (element.useCustomFont.isEnabled())
            element.fontSetting.getValue().drawShadowedString(element.textCase.getValue() == ColorMode.TextCase.LOWER ?
                            getLabel().toLowerCase() :
                            element.textCase.getValue() == ColorMode.TextCase.UPPER ?
                                    getLabel().toUpperCase() :
                                    getLabel(),
                    (double) (getX() + (parent.getSelected() == getModule() ? 5 : 2)), (double) (getY() + 2.5f), module.isEnabled() ? -1 : -8355712);
        else
            element.mc().fontRendererObj.drawStringWithShadow(element.textCase.getValue() == ColorMode.TextCase.LOWER ?
                            getLabel().toLowerCase() :
                            element.textCase.getValue() == ColorMode.TextCase.UPPER ?
                                    getLabel().toUpperCase() :
                                    getLabel(),
                    getX() + (parent.getSelected() == getModule() ? 5 : 2), getY() + 2.5f, module.isEnabled() ? -1 : -8355712);
        // The setting column is drawn only when the panel is open and this module is the selected
        // one.
        if (parent.getPanel().isLocked() && parent.getSelected() == getModule()) {
            setChildrenVisible(true);
            children.stream().filter(child -> !child.isHidden()).forEach(child -> child.render(sr));
            // The height is 12 per visible setting. A setting is visible if it is not hidden or
            // text and its dependency is null or matches case-insensitively. For example, five
            // settings with one hidden and one unmatched give 3 × 12 = 36. This filter must stay
            // the same as the one in onKey and the checks in layoutChildren.
            drawBackground(getX() + getWidth() + 2, getY(), module.getSettingsWidth() + 15, 12 * (int) module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).count(), 0.5, Color.BLACK.getRGB(), 0);
            // Layout runs after the children are drawn. Hidden flags and y positions set here take
            // effect on the next frame.
            layoutChildren();
        }
    }

    // Stacks the visible setting elements below each other and hides those whose dependency does not match.
    private void layoutChildren() {
        // Hidden children do not advance the offset, so the rows below them move up and no gaps
        // are left.
        float offsetY = getY();
        for (SelectorItem child : children) {
            if (child instanceof ModuleLabel) {
                ModuleLabel module = ((ModuleLabel) child);
                if (((ModuleLabel) child).getModule().getDependency() != null && !((ModuleLabel) child).getModule().getDependency().getValueName().equalsIgnoreCase(((ModuleLabel) child).getModule().getDependencyValue())) {
                    module.setHidden(true);
                    // The continue also skips the remaining type checks. Each child matches only
                    // one type anyway.
                    continue;
                } else {
                    module.setHidden(false);
                    module.setY(offsetY);
                    offsetY += 12;
                }
            }
            if (child instanceof ModuleTextElement) {
                ModuleTextElement module = ((ModuleTextElement) child);
                if (((ModuleTextElement) child).getModule().getDependency() != null && !((ModuleTextElement) child).getModule().getDependency().getValueName().equalsIgnoreCase(((ModuleTextElement) child).getModule().getDependencyValue())) {
                    module.setHidden(true);
                    continue;
                } else {
                    module.setHidden(false);
                    module.setY(offsetY);
                    offsetY += 12;

                }
            }
            if (child instanceof ColorPickerElement) {
                ColorPickerElement module = ((ColorPickerElement) child);
                if (((ColorPickerElement) child).getSetting().getDependency() != null && !((ColorPickerElement) child).getSetting().getDependency().getValueName().equalsIgnoreCase(((ColorPickerElement) child).getSetting().getDependencyValue())) {
                    module.setHidden(true);
                    continue;
                } else {
                    module.setHidden(false);
                    module.setY(offsetY);
                    offsetY += 12;
                }
            }
            if (child instanceof KeybindElement) {
                KeybindElement module = ((KeybindElement) child);
                if (((KeybindElement) child).getModule().getDependency() != null && !((KeybindElement) child).getModule().getDependency().getValueName().equalsIgnoreCase(((KeybindElement) child).getModule().getDependencyValue())) {
                    module.setHidden(true);
                    continue;
                } else {
                    module.setHidden(false);
                    module.setY(offsetY);
                    offsetY += 12;
                }
            }
            if (child instanceof HudLabelElement) {
                HudLabelElement module = ((HudLabelElement) child);
                if (((HudLabelElement) child).getModule().getDependency() != null && !((HudLabelElement) child).getModule().getDependency().getValueName().equalsIgnoreCase(((HudLabelElement) child).getModule().getDependencyValue())) {
                    module.setHidden(true);
                    continue;
                } else {
                    module.setHidden(false);
                    module.setY(offsetY);
                    offsetY += 12;
                }
            }
        }
    }

    @Override
    public void onKey(int key) {
        // Keys reach the children and the navigation only for the selected module of an open
        // panel.
        if (parent.getPanel().isLocked() && parent.getSelected() == getModule()) {
            // Visible children see the key before the selection moves. Hidden ones never get it.
            children.stream().filter(child -> !child.isHidden()).forEach(child -> child.onKey(key));
            switch (key) {
                case Keyboard.KEY_UP:
                    // Select the previous visible setting, wrapping to the last one.
                    if (getParent().getPanel().isLocked() && !getParent().getPanel().isVisible()) {
                        // The visible list is rebuilt for each use here, and every rebuild must
                        // use the same filter. Stepping back from index 0 wraps to count - 1, so
                        // with 4 visible settings it goes to 3. A selection that is no longer
                        // visible gives an index of -1, and -1 - 1 < 0 also wraps to the last
                        // setting.
                        setSelectedSetting(module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).collect(collectItems3()).get(module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).collect(collectItems()).indexOf(getSelectedSetting()) - 1 < 0 ? ((int) module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).count() - 1) : module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).collect(collectItems2()).indexOf(getSelectedSetting()) - 1));
                    }
                    break;
                case Keyboard.KEY_DOWN:
                    // Select the next visible setting, wrapping to the first one.
                    if (getParent().getPanel().isLocked() && !getParent().getPanel().isVisible()) {
                        // The next index is (index + 1) % count, so with 4 visible settings 3
                        // wraps to 0. A selection that is no longer visible gives -1 + 1 = 0, the
                        // first setting.
                        setSelectedSetting(module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).collect(collectItems5()).get((module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).collect(collectItems4()).indexOf(getSelectedSetting()) + 1) % (int) module.getSettings().stream().filter((setting) -> !(setting instanceof HiddenSetting) && !(setting instanceof TextSetting) && (setting.getDependency() == null || setting.getDependency().getValueName().equalsIgnoreCase(setting.getDependencyValue()))).count()));
                    }
                    break;
            }
        }
    }

    public Module getModule() {
        return module;
    }

    public SettingDropdown getParent() {
        return parent;
    }

    public Setting getSelectedSetting() {
        return selectedSetting;
    }

    public void setSelectedSetting(Setting selectedSetting) {
        this.selectedSetting = selectedSetting;
    }

    // Each helper below links its call site once through the dispatcher and caches it in its own cell.
    private static Color hueColor(float p0, float p1, float p2) {
        // Cell 0 belongs only to this helper. keep never overwrites a filled cell, so sharing an
        // index would hand one helper another helper's call site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from bootstrapHandle or from the bootstrap itself is stored in
                // this cell. Every later call then rethrows that same error without trying to link
                // again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueColorType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types to match hueColorType exactly. Here
            // that means three floats and a Color cast. Widening an argument or changing the cast
            // throws WrongMethodTypeException.
            return (Color) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the one bootstrap handle that every helper shares. A failed lookup is kept
        // here and rethrown from each helper's first link, which then keeps it in its own cell as
        // well.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError, so each cell only ever holds
                // a LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This type must match the declared signature of Dispatcher.bootstrap exactly. If it does
        // not, findStatic fails, and the cached error becomes a NoSuchMethodError.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class);
    }

    private static MethodType hueColorType() {
        return MethodType.methodType(Color.class, float.class, float.class, float.class);
    }

    private static int fadeHue(int p0, int p1, float p2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType hueType() {
        return MethodType.methodType(int.class, int.class, int.class, float.class);
    }

    private static long pingPong(long p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // pingPong, sawtooth and triangle pass the same type and the same 3L to the
                // bootstrap. They are still linked separately, because each has its own cell.
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", cycleType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType cycleType() {
        return MethodType.methodType(long.class, long.class);
    }

    private static long time() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType timeType() {
        return MethodType.methodType(long.class);
    }

    private static long sawtooth(long p0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", cycleType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long time2() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int pulseHue(int p0, int p1, float p2) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int waveHue(int p0, int p1, float p2) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long triangle(long p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", cycleType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long time3() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int slowHue(int p0, int p1, float p2) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", hueType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void fillRect(double p0, double p1, double p2, double p3, int p4) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", fillRectType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        // The target type returns void, so the call is left as a statement with no cast, which
        // keeps its type exact.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType fillRectType() {
        return MethodType.methodType(void.class, double.class, double.class, double.class, double.class, int.class);
    }

    private static void setChildrenVisible(boolean p0) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", flagType(), 5L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType flagType() {
        return MethodType.methodType(void.class, boolean.class);
    }

    private static void drawBackground(double p0, double p1, double p2, double p3, double p4, int p5, int p6) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", drawBackgroundType(), 6L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4, p5, p6);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType drawBackgroundType() {
        return MethodType.methodType(void.class, double.class, double.class, double.class, double.class, double.class, int.class, int.class);
    }

    private static <T> Collector<T, ?, List<T>> collectItems() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", collectorType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Collector<T, ?, List<T>>) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType collectorType() {
        return MethodType.methodType(Collector.class);
    }

    private static <T> Collector<T, ?, List<T>> collectItems2() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", collectorType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Collector<T, ?, List<T>>) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static <T> Collector<T, ?, List<T>> collectItems3() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", collectorType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Collector<T, ?, List<T>>) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static <T> Collector<T, ?, List<T>> collectItems4() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", collectorType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Collector<T, ?, List<T>>) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static <T> Collector<T, ?, List<T>> collectItems5() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", collectorType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Collector<T, ?, List<T>>) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * There is one cell per helper method, and indices 0 to 19 are all in use. A new helper
         * needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        Linkage(Object p0, LinkageError p1) {
            this.value = p0;
            this.error = p1;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first thread to store a cell wins. A thread that loses the race drops its own
            // result and returns the stored one, so every caller sees the same call site or the
            // same error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown on every access instead of returning null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed after the lookup and name. The site is rejected
                // unless its target has exactly that type, because the helpers invoke it with
                // invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] is the expected Class. Passing the result through identity for that
                // class makes invoke convert it to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            // A LinkageError that is already the cause is returned as it is, so it is not wrapped
            // a second time.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            // An IncompatibleClassChangeError is the fallback when no more specific mapping below
            // applies. Access, missing method and missing field become the matching Error type.
            var ex = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                var ex2 = new IllegalAccessError(reflective.getMessage());
                ex = ex2;
            }
            if (reflective instanceof NoSuchMethodException) {
                var ex2 = new NoSuchMethodError(reflective.getMessage());
                ex = ex2;
            }
            if (reflective instanceof NoSuchFieldException) {
                var ex2 = new NoSuchFieldError(reflective.getMessage());
                ex = ex2;
            }
            // The cause is the reflective exception's own cause when there is one, and otherwise
            // the exception itself.
            ex.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return ex;
        }

        /**
         * T is erased, so the cast does not check the throwable's type. Checked throwables from
         * invokeExact are rethrown as they are, without wrapping. The RuntimeException return type
         * lets callers write throw pass(...) so the compiler accepts the method ending there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
