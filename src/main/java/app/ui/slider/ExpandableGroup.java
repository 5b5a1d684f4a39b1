/*
 * Shows one module as a collapsible group inside a category panel. The header draws the module's
 * name, and clicking inside the header box with the left button flips whether the module is
 * enabled. A right click expands the group and collapses every other ExpandableGroup in the same
 * panel. layout() turns each of the module's settings into a 165-by-20 widget, stacked in steps of
 * 20. While the group is expanded, render() scrolls with the wheel, re-stacks the visible children
 * through layoutChildren and draws a scrollbar when the children are taller than the panel. Hover
 * tests, wheel reads, header strings and scrollbar drawing go through call sites that are linked
 * on first use and cached in the shared static Linkage table.
 */
package app.ui.slider;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.font.Fonts;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.EnumSetting;
import app.module.setting.impl.NumberSetting;
import app.module.setting.impl.NumberSetting2;
import app.client.core.ui.clickgui.component.Component2;
import app.client.core.ui.clickgui.component.category.CategoryPanel;
import app.module.setting.Setting;
import client.module.Module;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ExpandableGroup extends Component2 {

    /**
     * Module whose name labels the header, whose enabled flag a left click flips and whose
     * settings become the children.
     */
    private Module owner;

    /**
     * Widgets built by layout() in the order of the module's settings; layoutChildren and every
     * forwarded event walk the list in this order.
     */
    private ArrayList<Component2> children = new ArrayList<>();
    /**
     * While false, children are not repositioned, drawn or sent input.
     */
    private boolean expanded;

    /**
     * Panel that supplies the origin and visible height for scrolling, and whose child list is
     * searched to collapse sibling groups.
     */
    private CategoryPanel parent;

    /**
     * Vertical shift of the children: 0 is the top, and negative values move content up; render()
     * clamps it each frame.
     */
    private int scrollOffset;

    /**
     * The module's name becomes the component name; children stay empty until layout() runs.
     */
    public ExpandableGroup(CategoryPanel parent, Module owner, float x, float y, float width, float height, float maxWidth, float maxHeight) {
        super(owner.getName(), x, y, width, height, maxWidth, maxHeight);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void layout() {
        super.layout();

        // With no settings the children list stays empty, which also suppresses the header
        // indicator and right-click expansion.
        if (!owner.getSettings().isEmpty()) {
            // Each matched setting adds 20, so the nth widget gets offset 20*(n-1); for example, a
            // boolean setting followed by a number setting gets 0 and 20.
            float layoutY = 0;
            for (Setting setting : owner.getSettings()) {
                // These are separate ifs rather than else-ifs, so a setting that matches several
                // types gets one widget per type, and a setting that matches none gets no widget
                // and no space.
                if (setting instanceof BooleanSetting) {
                    children.add(new ToggleButton((BooleanSetting) setting, getParent().getX(), getParent().getY(), 105, layoutY, 165, 20));
                    layoutY += 20;
                }
                if (setting instanceof EnumSetting) {
                    children.add(new EnumSettingWidget((EnumSetting) setting, getParent().getX(), getParent().getY(), 105, layoutY, 165, 20));
                    layoutY += 20;
                }
                if (setting instanceof NumberSetting) {
                    children.add(new Slider((NumberSetting) setting, getParent().getX(), getParent().getY(), 105, layoutY, 165, 20));
                    layoutY += 20;
                }
                if (setting instanceof NumberSetting2) {
                    children.add(new RangeSliderWidget((NumberSetting2) setting, getParent().getX(), getParent().getY(), 105, layoutY, 165, 20));
                    layoutY += 20;
                }
                if (setting instanceof ColorSetting) {
                    children.add(new HueSlider((ColorSetting) setting, getParent().getX(), getParent().getY(), 105, layoutY, 165, 20));
                    layoutY += 20;
                }
            }
        }
        // Lays out every child in the list after the settings loop has run.
        children.forEach(Component2::layout);
    }

    @Override
    public void updatePosition(float parentX, float parentY) {
        super.updatePosition(parentX, parentY);
        // Children are moved only while expanded, and they receive this group's x but the panel's
        // y.
        if (isExpanded()) {
            for (Component2 child : getChildren()) {
                child.updatePosition(getX(), getParent().getY());
            }
        }
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        super.render(mouseX, mouseY, partialTicks);

        // Thumb length for the scrollbar, computed every frame; it is used only when the thumb is
        // drawn below.
        double scrollbarHeight = getParent().getHeight() / getChildrenHeight() * getParent().getHeight();

        // Wheel input counts only when the linked hover check accepts a box that starts 100 right
        // of the panel's x, is 175 wide and is as tall as the panel, and only when the children
        // are at least as tall as the panel.
        if (isMouseOverScrollArea(mouseX, mouseY, getParent().getX() + 100, getParent().getY(), 175, getParent().getHeight()) && getChildrenHeight() >= getParent().getHeight()) {
            // Read once per frame through its own linked site; only the sign of the value is used.
            int wheel = getWheelDelta();

            // Scrolling down moves content up by 6, stopping at -(childrenHeight - panelHeight);
            // for example, with children 260, panel 200 and offset -58, the step gives -64 < -60,
            // so the offset becomes -60.
            if (wheel < 0) {
                if (getScrollOffset() - 6 < -(getChildrenHeight() - getParent().getHeight())) {
                    setScrollOffset((int) -(getChildrenHeight() - getParent().getHeight()));
                } else {
                    setScrollOffset(getScrollOffset() - 6);
                }
            } else if (wheel > 0) {
                // Scrolling up moves content down by 6 without a check here; the upper bound is
                // enforced just below.
                setScrollOffset(getScrollOffset() + 6);
            }
        }

        // The offset never stays positive, so the first visible child cannot start below the top.
        if (getScrollOffset() > 0) {
            setScrollOffset(0);
        }

        // Re-clamped every frame because children can hide or show and change the total height.
        // The -6 test snaps to the bottom once the offset is within 6 of it; for example, with
        // limit -60 and offset -55, -61 < -60 gives -60.
        if (getChildrenHeight() >= getParent().getHeight()) {
            if (getScrollOffset() - 6 < -(getChildrenHeight() - getParent().getHeight())) {
                setScrollOffset((int) -(getChildrenHeight() - getParent().getHeight()));
            }
        } else {
            // When everything fits, any leftover scroll is reset to the top.
            if (getScrollOffset() < 0) {
                setScrollOffset(0);
            }
        }

        // The name is drawn brighter when the module is enabled and dimmer when it is disabled.
        Fonts.bodyFont.drawString(getName(), getX(), getY(), getOwner().isEnabled() ? new Color(229, 229, 223).getRGB() : new Color(167, 167, 161).getRGB());

        if (!getChildren().isEmpty()) {
            // The indicator is right-aligned by subtracting the width of the separately linked
            // measuredHeaderIndicator string from the right edge, and it is drawn 2 above the
            // name.
            Fonts.bodyFont.drawString(headerIndicator(), getX() + getWidth() - Fonts.bodyFont.getStringWidth(measuredHeaderIndicator()), getY() - 2, getOwner().isEnabled() ? new Color(229, 229, 223).getRGB() : new Color(167, 167, 161).getRGB());
        }

        if (isExpanded()) {
            for (Component2 child : getChildren()) {
                // Hidden children are neither drawn nor moved this frame.
                if (child.isHidden()) continue;
                // The child draws before its y is set to its base y plus the offset, so a scroll
                // change shows up in the next frame.
                child.render(mouseX, mouseY, partialTicks);
                child.setY(child.getBaseY() + getScrollOffset());
                child.updatePosition(getX(), getParent().getY());
            }

            // The track and thumb sit 275 right of the panel's x and are 2 wide; the track starts
            // 6 above the panel top and is 6 taller than the panel.
            if (getChildrenHeight() >= getParent().getHeight()) {
                drawScrollTrack(getParent().getX() + 275, getParent().getY() - 6, 2, getParent().getHeight() + 6, new Color(55, 55, 55).getRGB());
                // The thumb's y moves down in proportion to -scrollOffset over the scroll range;
                // for example, with panel 200, range 200, thumb 100 and offset -100, y = panelY -
                // 6 + (104/200)*100 = panelY + 46.
                drawScrollThumb(
                        getParent().getX() + 275,
                        getParent().getY() - 6 - ((((double) getParent().getHeight() - (scrollbarHeight - 4)) / (double) (getChildrenHeight() - getParent().getHeight())) * (double) getScrollOffset()),
                        2,
                        scrollbarHeight,
                        new Color(40, 40, 40).getRGB()
                );
            }
            // Recomputes hidden flags and positions after drawing, so they take effect in the next
            // frame.
            layoutChildren();
        }
    }

    @Override
    public void onMouseClicked(int mouseX, int mouseY, int mouseButton) {
        super.onMouseClicked(mouseX, mouseY, mouseButton);

        // The left-button box starts 4 above the header's y and is 8 shorter than its height; the
        // right-button check below uses the same box.
        if (mouseButton == 0 && isMouseOverHeader(mouseX, mouseY, getX(), getY() - 4, getWidth(), getHeight() - 8)) {
            getOwner().setEnabled(!getOwner().isEnabled());
        }

        // Collapses sibling groups before toggling this one, so after this click at most one
        // ExpandableGroup in the panel is open.
        if (mouseButton == 1 && !getChildren().isEmpty() && isMouseOverExpandArea(mouseX, mouseY, getX(), getY() - 4, getWidth(), getHeight() - 8)) {
            getParent().getChildren().stream().filter(component -> component instanceof ExpandableGroup && component != this).forEach(component -> {
                ExpandableGroup group = (ExpandableGroup) component;
                group.setExpanded(false);
            });
            setExpanded(!isExpanded());
        }

        // Runs after the toggle, so the click that opens the group is also forwarded to its
        // children.
        if (isExpanded()) {
            for (Component2 child : getChildren()) {
                if (child.isHidden()) continue;
                child.onMouseClicked(mouseX, mouseY, mouseButton);
            }
        }
    }

    @Override
    public void onMouseDragged(int mouseX, int mouseY, int clickedMouseButton) {
        super.onMouseDragged(mouseX, mouseY, clickedMouseButton);
        // Drags, like clicks and keys, reach only visible children and only while the group is
        // expanded.
        if (isExpanded()) {
            for (Component2 child : getChildren()) {
                if (child.isHidden()) continue;
                child.onMouseDragged(mouseX, mouseY, clickedMouseButton);
            }
        }
    }

    @Override
    public void onKeyTyped(char character, int keyCode) {
        super.onKeyTyped(character, keyCode);
        // Same rule as for drags: only when expanded, and hidden children are skipped.
        if (isExpanded()) {
            for (Component2 child : getChildren()) {
                if (child.isHidden()) continue;
                child.onKeyTyped(character, keyCode);
            }
        }
    }

    public Module getOwner() {
        return owner;
    }

    /**
     * Returns the field itself, so callers share and can modify the live list.
     */
    public ArrayList<Component2> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public CategoryPanel getParent() {
        return parent;
    }

    /**
     * Sums the heights of non-hidden children and returns 0 when the list is empty or all children
     * are hidden. The hidden flags come from the last layoutChildren run, so the total can lag by
     * one frame after a dependency changes.
     */
    public int getChildrenHeight() {
        int offset = 0;
        for (Component2 child : getChildren()) {
            if (child.isHidden()) continue;
            offset += child.getHeight();
        }
        return offset;
    }

    /**
     * A child is shown when it has no dependency, or when the dependency's value equals its
     * dependency value, ignoring case. Hidden children keep their old y and take no space; visible
     * ones stack from the scroll offset.
     */
    public void layoutChildren() {
        // Stacking starts at the scroll offset; for example, offset -20 with three visible 20-high
        // children gives them y values -20, 0 and 20.
        int layoutY = getScrollOffset();
        for (Component2 child : getChildren()) {
            // Each widget type reaches its setting through a different getter but applies the same
            // test; a child of none of these types is left untouched and takes no space.
            if (child instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) child;
                if (toggleButton.getToggle().getDependency() != null) {
                    if (!toggleButton.getToggle().getDependency().getValueName().equalsIgnoreCase(toggleButton.getToggle().getDependencyValue())) {
                        toggleButton.setHidden(true);
                        // continue skips the remaining type checks for this child, so a hidden
                        // child does not advance layoutY.
                        continue;
                    } else {
                        toggleButton.setHidden(false);
                        child.setY(layoutY);
                        layoutY += child.getHeight();
                    }
                } else {
                    toggleButton.setHidden(false);
                    child.setY(layoutY);
                    layoutY += child.getHeight();
                }
            }

            if (child instanceof Slider) {
                Slider slider = (Slider) child;
                if (slider.getModel().getDependency() != null) {
                    if (!slider.getModel().getDependency().getValueName().equalsIgnoreCase(slider.getModel().getDependencyValue())) {
                        slider.setHidden(true);
                        continue;
                    } else {
                        slider.setHidden(false);
                        child.setY(layoutY);
                        layoutY += child.getHeight();
                    }
                } else {
                    slider.setHidden(false);
                    child.setY(layoutY);
                    layoutY += child.getHeight();
                }
            }

            if (child instanceof HueSlider) {
                HueSlider hueSlider = (HueSlider) child;
                if (hueSlider.getColorOption().getDependency() != null) {
                    if (!hueSlider.getColorOption().getDependency().getValueName().equalsIgnoreCase(hueSlider.getColorOption().getDependencyValue())) {
                        hueSlider.setHidden(true);
                        continue;
                    } else {
                        hueSlider.setHidden(false);
                        child.setY(layoutY);
                        layoutY += child.getHeight();
                    }
                } else {
                    hueSlider.setHidden(false);
                    child.setY(layoutY);
                    layoutY += child.getHeight();
                }
            }

            if (child instanceof RangeSliderWidget) {
                RangeSliderWidget slider = (RangeSliderWidget) child;
                if (slider.getModel().getDependency() != null) {
                    if (!slider.getModel().getDependency().getValueName().equalsIgnoreCase(slider.getModel().getDependencyValue())) {
                        slider.setHidden(true);
                        continue;
                    } else {
                        slider.setHidden(false);
                        child.setY(layoutY);
                        layoutY += child.getHeight();
                    }
                } else {
                    slider.setHidden(false);
                    child.setY(layoutY);
                    layoutY += child.getHeight();
                }
            }

            if (child instanceof EnumSettingWidget) {
                EnumSettingWidget setting = (EnumSettingWidget) child;
                if (setting.getSetting().getDependency() != null) {
                    if (!setting.getSetting().getDependency().getValueName().equalsIgnoreCase(setting.getSetting().getDependencyValue())) {
                        setting.setHidden(true);
                        continue;
                    } else {
                        setting.setHidden(false);
                        child.setY(layoutY);
                        layoutY += child.getHeight();
                    }
                } else {
                    setting.setHidden(false);
                    child.setY(layoutY);
                    layoutY += child.getHeight();
                }
            }
        }
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * No bounds check here; clamping happens only in render().
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    // Each call site below is bootstrapped once through a dispatcher, cached in its own cell, then invoked.
    private static boolean isMouseOverScrollArea(int mouseX, int mouseY, double x, double y, double width, double height) {
        // Cell 0 is linked on the first call through callBootstrap with name "call", the hover
        // signature, 0L and 1. A LinkageError is stored in the cell, so every later call rethrows
        // that same error without relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", hoverCheckType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, int, double, double, double, double) to boolean
            // shape, which is why the arguments pass through unchanged and the result is cast to
            // boolean.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static AltDispatcher.bootstrap with the five-parameter type and caches it in
     * cell 1. Reflective failures are turned into matching linkage errors, so every later call
     * returns the same handle or throws the same error.
     */
    private static MethodHandle callBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", callBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType callBootstrapType() {
        // Lookup, name and type, then a long and an int, matching the extra arguments passed
        // through Linkage.site.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType hoverCheckType() {
        // Signature shared by the three hover checks in cells 0, 8 and 9.
        Class<?>[] parameters = {int.class, int.class, double.class, double.class, double.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static int getWheelDelta() {
        // Cell 2 uses the same bootstrap as the hover checks, with 1L and a no-argument int
        // signature.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", wheelType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType wheelType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    private static String headerIndicator() {
        // Cell 3 is linked through stringBootstrap with name "get" and one long argument.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 4294967407L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle stringBootstrap() {
        // Resolves the static Dispatcher.bootstrap with the four-parameter type and caches it in
        // cell 4, the same way callBootstrap uses cell 1.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", stringBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBootstrapType() {
        // Like callBootstrapType but without the trailing int.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static String measuredHeaderIndicator() {
        // Cell 5 passes the same arguments as cell 3 but is linked and cached separately.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(stringBootstrap(), MethodHandles.lookup(), "get", stringType(), 4294967407L), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawScrollTrack(double x, double y, double width, double height, int color) {
        // Cells 6 and 7 use identical arguments (2L, 1 and the draw signature) but hold separate
        // call sites.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", drawType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType drawType() {
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void drawScrollThumb(double x, double y, double width, double height, int color) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", drawType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean isMouseOverHeader(int mouseX, int mouseY, double x, double y, double width, double height) {
        // Cell 8 uses the same arguments as cell 0 but is linked and cached separately.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", hoverCheckType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean isMouseOverExpandArea(int mouseX, int mouseY, double x, double y, double width, double height) {
        // Cell 9 uses the same arguments as cells 0 and 8.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(callBootstrap(), MethodHandles.lookup(), "call", hoverCheckType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked handle or call site, or the error its linkage failed with.
    private static final class Linkage {
        /**
         * One slot per call site or bootstrap handle, indexed 0 to 9; null means not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored entry win when threads race; the losing thread gets
         * the winner's entry back, so a cell never changes once it is set.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed cell throws the same error instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name, type and extras, so arguments[2] is the expected
         * MethodType; a site whose target type differs is rejected. Errors pass through, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and passes its
         * result through an identity handle of the class at arguments[2], which converts it to
         * that type.
         */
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

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception maps to the matching
         * error, defaulting to IncompatibleClassChangeError, with the original cause, or the
         * exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Declared to return RuntimeException so callers can write throw pass(...); it never
            // returns normally.
            throw (T) thrown;
        }
    }
}
