/*
 * Tests for the window GUI and the panel GUI. Each test starts a game in a temporary folder
 * through TestGame, feeds it console lines (key, click, drag, scroll, frame, screenshot), then
 * reads widget and setting state back, sometimes through reflection on private fields. The window
 * tests use the RSHIFT screen as shipped. The panel tests register a Probe module and call
 * openPanel first, which fills the probe, list and group fields that every coordinate helper below
 * reads. Since those fields are reassigned per test, the helpers only give meaningful positions
 * after openPanel.
 */
package app.ui;

import app.TestGame;
import app.client.core.Client;
import app.client.core.ui.clickgui.component.Component;
import app.client.core.ui.clickgui.component.category.CategoryPanel;
import app.font.Fonts;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.EnumSetting;
import app.module.setting.impl.NumberSetting;
import app.module.setting.impl.NumberSetting2;
import app.render.skeleton.ColorMode;
import app.render.skeleton.ModeSwitchEffect;
import app.ui.overlay.OverlayScreen;
import app.ui.screen.ButtonGridScreen;
import app.ui.slider.ExpandableGroup;
import app.ui.slider.ToggleButton;
import client.module.Module;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ui.window.Window;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The window GUI and the panel GUI, driven through the console's key, click, drag and scroll lines.
 */
class ClickGuiTest {
    /**
     * JUnit gives each test a fresh folder, used both as the game folder and as the screenshot
     * target.
     */
    @TempDir
    File dir;

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    /**
     * A module with one setting of each kind, and enough rows for the settings column to scroll.
     */
    static class Probe extends Module {
        final NumberSetting<Double> speed = new NumberSetting<>("Speed", 2.0, 0.0, 10.0, 0.5);
        /**
         * Bounds 0 to 10 in steps of 1, with soft limit 3 and hard limit 6, which
         * rangeSliderKeepsItsLimitsAStepApart starts from.
         */
        final NumberSetting2<Integer> range = new NumberSetting2<>("Range", 0, 10, 1, 3, 6);
        final EnumSetting<ColorMode.Kind> kind = new EnumSetting<>("Kind", ColorMode.Kind.ALPHA);
        final BooleanSetting flag = new BooleanSetting("Flag", false);
        final ColorSetting color = new ColorSetting("Color", 0xFF0000);
        /**
         * Linked to kind: panelGuiEditsEachKindOfSetting sees this row hidden until kind becomes
         * GAMMA.
         */
        final BooleanSetting gamma = new BooleanSetting("Gamma", false, kind, "gamma");

        Probe(Category category) {
            super("probe", category, -1);
            getSettings().addAll(Arrays.asList(speed, range, kind, flag, color, gamma));
            // Eleven settings in all, so the scroll step at the end of
            // panelGuiEditsEachKindOfSetting has rows to move past.
            for (int i = 0; i < 5; i++) getSettings().add(new BooleanSetting("More" + i, false));
        }
    }

    /**
     * Starts the game with the panel GUI's font (resource key 6:47) in the game folder's assets.
     */
    private void start() throws Exception {
        File font = new File(dir, "assets/minecraft/\uEC2F");
        font.getParentFile().mkdirs();
        // Needs this system font on the machine running the tests; Files.copy throws if the source
        // is absent or the target exists.
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), font.toPath());
        // The font is placed before the game starts, so it is already in the assets folder at
        // launch.
        TestGame.start(dir);
    }

    private static Module module(Class<?> type) {
        return Client.ClientInstance.getModuleManager().getModule(type);
    }

    /**
     * getDeclaredField only looks at the runtime class itself, so a field declared on a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Each coordinate is rounded to the nearest int, e.g. at("click", 340, 145.5, 0) gives "click
     * 340 146 0".
     */
    private static String at(String command, double... xy) {
        StringBuilder line = new StringBuilder(command);
        for (double v : xy) line.append(' ').append((int) Math.round(v));
        return line.toString();
    }

    @Test
    void windowGuiMovesFoldsAndEditsModules() throws Exception {
        start();
        // With ModeSwitchEffect off, RSHIFT opens ButtonGridScreen, and the run output names the
        // screen on a "[screen]" line.
        assertTrue(TestGame.run("key RSHIFT").contains("[screen] " + ButtonGridScreen.class.getName()));
        assertFalse(module(ModeSwitchEffect.class).isEnabled());
        List<Window> windows = (List<Window>) field(TestGame.mc.currentScreen, "widgets");
        // One window per category, so a category's ordinal indexes its window.
        assertEquals(Module.Category.values().length, windows.size());
        Window render = windows.get(Module.Category.RENDER.ordinal());
        assertEquals(Client.ClientInstance.getModuleManager().getModulesByCategory(Module.Category.RENDER).size(), render.getChildren().size());

        // The header of the render window, at 2, 22, dragged 300 right and 100 down, then opened.
        TestGame.run("frame", "drag 50 30 350 130", "click 340 130 1", "frame");
        assertEquals(302, render.getX());
        assertEquals(122, render.getY());
        // The right click at 340, 130 lands on the header at its new place (top 122), which opens
        // the window.
        assertTrue(render.isExpanded());

        ColorMode colorMode = (ColorMode) module(ColorMode.class);
        int row = 0;
        while (!render.getChildren().get(row).getName().equals(colorMode.getName())) row++;
        // Module rows begin at 140, 18 below the moved window's top of 122, and are 16 apart; +5
        // aims inside the ColorMode row.
        float top = 140 + 16 * row;
        TestGame.run(at("click", 340, top + 5, 0));
        assertTrue(colorMode.isEnabled());
        // Right click opens its settings: the mode list, the custom font box, the text case list.
        TestGame.run(at("click", 340, top + 5, 1), "frame", at("click", 310, top + 40, 0));
        assertTrue(colorMode.useCustomFont.isEnabled());
        // An open list pushes the rows and buttons below it down, so a click on a value reaches
        // nothing else: BETA lies over where the custom font box was, UPPER over the next buttons.
        List<Module> modules = Client.ClientInstance.getModuleManager().getModulesByCategory(Module.Category.RENDER);
        // Enabled flags of all render modules joined into one string, compared at the end to show
        // that no click toggled another module.
        String enabled = modules.stream().map(m -> m.isEnabled() + " ").reduce("", String::concat);
        // The first click opens the mode list; the second, at top + 37, picks BETA from where the
        // font box would otherwise be.
        TestGame.run(at("click", 340, top + 21, 0), at("click", 310, top + 32 + 5, 0));
        assertEquals(ColorMode.Kind.BETA, colorMode.colorMode.getValue());
        TestGame.run(at("click", 340, top + 53, 0), "frame");
        // With the text case list open, the next module row is pushed 16 * 3 below its closed
        // place of top + 48.
        assertEquals(top + 48 + 16 * 3, render.getChildren().get(row + 1).getY());
        TestGame.run(at("click", 340, top + 64 + 16 + 5, 0));
        assertEquals(ColorMode.TextCase.UPPER, colorMode.textCase.getValue());
        assertTrue(colorMode.useCustomFont.isEnabled());
        assertEquals(enabled, modules.stream().map(m -> m.isEnabled() + " ").reduce("", String::concat));

        // A second right click on the header folds the window again.
        TestGame.run("click 340 130 1");
        assertFalse(render.isExpanded());
    }

    @Test
    void windowDragKeepsTheHeaderOnScreen() throws Exception {
        start();
        // The drag aims far off screen, but the window stops with its 100 wide, 18 high header
        // still inside the 427 by 240 area.
        TestGame.run("key RSHIFT", "frame", "drag 50 30 900 900");
        Window render = ((List<Window>) field(TestGame.mc.currentScreen, "widgets")).get(Module.Category.RENDER.ordinal());
        assertEquals(427 - 100, render.getX());
        assertEquals(240 - 18, render.getY());
        // The drag starts on the header at its clamped place; dragging past the top left corner
        // stops at 0, 0.
        TestGame.run("drag 400 230 -100 -100");
        assertEquals(0, render.getX());
        assertEquals(0, render.getY());
    }

    /**
     * Set by openPanel and read by the coordinate helpers.
     */
    private Probe probe;
    private CategoryPanel list;
    private ExpandableGroup group;

    /**
     * Turns ModeSwitchEffect's setting on, opens the panel GUI, picks the probe's category and opens
     * the probe's settings. The module list does not scroll, so the probe goes into the category with
     * the fewest modules among those whose row (55 below the panel's top, 2.5 large font heights
     * apart) lies on the 230 high panel, to have both rows on screen.
     */
    private app.client.core.ui.clickgui.panel.category.CategoryPanel openPanel() throws Exception {
        start();
        // Starts from COMBAT and keeps only strictly smaller counts, so a tie keeps the earlier
        // category.
        Module.Category category = Module.Category.COMBAT;
        for (Module.Category each : Module.Category.values()) {
            if (categoryRow(each) < 230 && count(each) < count(category)) category = each;
        }
        probe = new Probe(category);
        // Put straight into the module map under "probe", so the category's module list includes
        // it.
        Client.ClientInstance.getModuleManager().getModuleMap().put(probe.getName(), probe);
        ((BooleanSetting) module(ModeSwitchEffect.class).getSettings().get(0)).setEnabled(true);
        assertTrue(TestGame.run("key RSHIFT").contains("[screen] " + OverlayScreen.class.getName()));
        app.client.core.ui.clickgui.panel.category.CategoryPanel panel = (app.client.core.ui.clickgui.panel.category.CategoryPanel) field(TestGame.mc.currentScreen, "panel");
        // Clicks 20 in from the panel's left edge, on the category's row.
        TestGame.run("frame", at("click", panel.getX() + 20, panel.getY() + categoryRow(category)), "frame");
        assertEquals(category, panel.getSelectedCategory());
        for (Component sub : panel.getSubPanels()) {
            // The sub-panels are the other CategoryPanel class; the one for the chosen category
            // holds the module rows.
            if (((CategoryPanel) sub).getCategory() == category) list = (CategoryPanel) sub;
        }
        for (Object row : list.getChildren()) {
            if (((ExpandableGroup) row).getOwner() == probe) group = (ExpandableGroup) row;
        }
        // Right click on the probe's header opens its settings; two frames pass before the check.
        TestGame.run(header(1), "frame", "frame");
        assertTrue(group.isExpanded());
        return panel;
    }

    private static float categoryRow(Module.Category category) {
        // Ordinal 0 gives 55; with a font height of 10, ordinal 2 gives 55 + 2 * 10 * 2.5 = 105.
        return 55 + category.ordinal() * Fonts.largeFont.getHeight() * 2.5f;
    }

    private static int count(Module.Category category) {
        return Client.ClientInstance.getModuleManager().getModulesByCategory(category).size();
    }

    private String header(int button) {
        return at("click", group.getX() + 14, group.getY() + 2, button);
    }

    private float rowX() {
        // Setting rows start 105 right of the list and sit 20 apart, as rowY gives.
        return list.getX() + 105;
    }

    private float rowY(int row) {
        return list.getY() + 20 * row;
    }

    private float trackStart(String name) {
        // The track begins 4 past the label's width.
        return rowX() + Fonts.bodyFont.getStringWidth(name) + 4;
    }

    private float trackLength(String name) {
        // A row is 165 wide; label and 10 more are taken off, so a 30 wide label leaves a 125 long
        // track.
        return 165 - Fonts.bodyFont.getStringWidth(name) - 10;
    }

    private ToggleButton row(BooleanSetting setting) {
        // Returns null when the group has no toggle row for the setting.
        for (Object child : group.getChildren()) {
            if (child instanceof ToggleButton && ((ToggleButton) child).getToggle() == setting) return (ToggleButton) child;
        }
        return null;
    }

    @Test
    void panelGuiEditsEachKindOfSetting() throws Exception {
        openPanel();
        TestGame.run(header(0));
        assertTrue(probe.isEnabled());

        float start = trackStart("Speed"), length = trackLength("Speed");
        // Drags to 43% of the track. The expected value turns the rounded end pixel into a
        // fraction of 10, snapped to 0.5: 0.43 gives 4.3, 4.3 / 0.5 = 8.6, which rounds to 9, so
        // 4.5.
        TestGame.run(at("drag", start + 1, rowY(0) + 6, start + length * 0.43, rowY(0) + 6));
        assertEquals(Math.round(10 * (Math.round(start + length * 0.43) - start) / length / 0.5) * 0.5, probe.speed.getValue());

        assertTrue(row(probe.gamma).isHidden());
        // Opens the kind list on row 2, then picks GAMMA at 37 below the row's top.
        TestGame.run("frame", at("click", rowX() + 120, rowY(2) + 5), "frame", at("click", rowX() + 120, rowY(2) + 37), "frame", "frame");
        assertEquals(ColorMode.Kind.GAMMA, probe.kind.getValue());
        assertFalse(row(probe.gamma).isHidden());

        // The flag's box sits 150 right of the row start.
        TestGame.run(at("click", rowX() + 150, rowY(3) + 7));
        assertTrue(probe.flag.isEnabled());

        start = trackStart("Color");
        length = trackLength("Color");
        TestGame.run(at("drag", start + 2, rowY(4) + 6, start + length / 2, rowY(4) + 6));
        // The hue is the end pixel's fraction of the track; the colour must equal that hue at full
        // saturation and brightness.
        float hue = (Math.round(start + length / 2) - start) / length;
        assertEquals(Color.HSBtoRGB(hue, 1, 1), probe.color.getValue());

        // Clicks inside the group, then a wheel delta of -120 must leave the group's scroll offset
        // at -6.
        TestGame.run(at("click", rowX() + 50, rowY(1)), "scroll -120", "frame");
        assertEquals(-6, group.getScrollOffset());
        TestGame.run("screenshot " + new File(dir, "panel.png"));
        assertTrue(new File(dir, "panel.png").length() > 0);
    }

    @Test
    void sliderSnapsToItsStepAndStaysInItsRange() throws Exception {
        openPanel();
        float start = trackStart("Speed"), length = trackLength("Speed");
        TestGame.run(at("drag", start + 1, rowY(0) + 6, start + length * 0.52, rowY(0) + 6));
        // Wherever the drag ends, the value lands on a multiple of the 0.5 step.
        assertEquals(0, probe.speed.getValue() % 0.5);
        // Ending 40 past the track's end clamps the value to its maximum of 10.
        TestGame.run(at("drag", start + 1, rowY(0) + 6, start + length + 40, rowY(0) + 6));
        assertEquals(10.0, probe.speed.getValue());
    }

    @Test
    void rangeSliderKeepsItsLimitsAStepApart() throws Exception {
        openPanel();
        float start = trackStart("Range"), length = trackLength("Range");
        // The low thumb (soft limit 3) dragged past the high one (hard limit 6) stops a step below it.
        TestGame.run(at("drag", start - 2 + (int) (length * 0.3) + 1, rowY(1) + 5, start + length, rowY(1) + 5));
        assertEquals(5, probe.range.getSoftLimit());
        assertEquals(6, probe.range.getHardLimit());
        // Grabs at 6/10 and drags far left; the high limit cannot pass one step above the soft
        // limit of 5, so it stays 6.
        TestGame.run(at("drag", start + (int) (length * 0.6) + 1, rowY(1) + 5, start - 30, rowY(1) + 5));
        assertEquals(6, probe.range.getHardLimit());
    }

    @Test
    void topBarDragMovesThePanelWithinTheScreen() throws Exception {
        app.client.core.ui.clickgui.panel.category.CategoryPanel panel = openPanel();
        // The drag moves the panel by 50, 20; x ends at 90, and y is clamped to 240 - 230 so the
        // 230 high panel stays on screen.
        TestGame.run("drag 200 10 250 30");
        assertEquals(90, panel.getX());
        assertEquals(240 - 230, panel.getY());
        // The module list keeps its 46.5 offset from the panel after the move.
        assertEquals(90 + 46.5f, list.getX());
    }
}
