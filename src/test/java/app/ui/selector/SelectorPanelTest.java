package app.ui.selector;

import a.a.a.f.a.reach.AutoClicker;
import app.TestGame;
import app.client.core.Client;
import app.module.setting.Setting;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.EnumSetting;
import app.module.setting.impl.HiddenSetting;
import app.module.setting.impl.NumberSetting;
import app.module.setting.impl.NumberSetting2;
import app.module.setting.impl.TextSetting;
import app.render.skeleton.ColorMode;
import client.module.Module;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class SelectorPanelTest {
    /**
     * Three values, so stepping with LEFT or RIGHT lands on a value in between.
     */
    enum Shape { ROUND, SQUARE, FLAT }

    /** A module of the DEFAULT category, which no registered module uses, with one setting per row kind. */
    static class Probe extends Module {
        final BooleanSetting toggle = new BooleanSetting("Toggle", false);
        final EnumSetting<Shape> shape = new EnumSetting<>("Shape", Shape.ROUND);
        final NumberSetting<Integer> number = new NumberSetting<>("Number", 5, 0, 6, 1);
        final NumberSetting2<Integer> range = new NumberSetting2<>("Range", 0, 10, 1, 2, 4);
        final ColorSetting color = new ColorSetting("Color", 0xFF0000FF);

        /**
         * Settings passed in go before the fixed rows, so a test can put special rows at the top.
         */
        Probe(Setting... first) {
            super("Probe", Category.DEFAULT, 0);
            for (Setting setting : first) getSettings().add(setting);
            getSettings().add(toggle);
            getSettings().add(shape);
            getSettings().add(number);
            getSettings().add(range);
            getSettings().add(color);
        }
    }

    @TempDir
    File dir;

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    private Probe start(Setting... first) throws Exception {
        TestGame.start(dir);
        Probe probe = new Probe(first);
        Client.ClientInstance.getModuleManager().getModuleMap().put("probe", probe);
        // One frame so the new module is laid out before any key is pressed.
        TestGame.run("frame");
        return probe;
    }

    private static void keys(String... names) throws Exception {
        // A frame after every key, so each press is handled before the next.
        for (String name : names) TestGame.run("key " + name, "frame");
    }

    @Test
    void arrowKeysChooseTheCategoryToggleTheModuleAndEditEachRow() throws Exception {
        Probe probe = start();
        // UP moves from the last category to DEFAULT, RIGHT enters its module list, and RETURN
        // toggles the probe, its only module.
        keys("UP", "RIGHT", "RETURN");
        assertTrue(probe.isEnabled());
        File shot = new File(dir, "tab.png");
        TestGame.run("screenshot " + shot);
        // The selected DEFAULT row, 7th of 12 px from y 2, is filled with ColorMode's custom colour.
        assertEquals(0xF136DB, ImageIO.read(shot).getRGB(6, 2 * 80) & 0xFFFFFF);

        // RIGHT enters the settings. RETURN on a boolean row flips it without an editing step.
        keys("RIGHT", "RETURN");
        assertTrue(probe.toggle.getValue());
        // DOWN moves to the next row, RETURN starts editing, one LEFT moves ROUND to SQUARE, and
        // RETURN stops editing.
        keys("DOWN", "RETURN", "LEFT", "RETURN");
        assertEquals(Shape.SQUARE, probe.shape.getValue());
        keys("DOWN", "RETURN", "LEFT", "RETURN");
        assertEquals(4, probe.number.getValue());
        // RIGHT on the range raises the hard limit from 4 to 5.
        keys("DOWN", "RETURN", "RIGHT", "RETURN");
        assertEquals(5, probe.range.getHardLimit());
        keys("DOWN", "RETURN");
        // editing starts on the stored colour's hue
        Color picked = new Color(probe.color.getValue());
        assertEquals(2 / 3f, Color.RGBtoHSB(picked.getRed(), picked.getGreen(), picked.getBlue(), null)[0], 0.02);
        keys("RIGHT", "RIGHT", "RETURN");
        assertNotEquals(0xFF0000FF, probe.color.getValue());

        // LEFT leaves the settings for the module list, where RETURN toggles the module off and
        // keeps the toggle setting. The next LEFT reaches the categories, where RETURN toggles
        // nothing.
        keys("LEFT", "RETURN");
        assertTrue(probe.toggle.getValue());
        assertFalse(probe.isEnabled());
        keys("LEFT", "RETURN");
        assertFalse(probe.isEnabled());
    }

    @Test
    void selectionsWrapAroundAndStepsStayInBounds() throws Exception {
        Probe probe = start();
        SelectorPanel panel = new SelectorPanel(0, 0, 60);
        // layout() must run before keys are sent to a panel made outside the game.
        panel.layout();
        // The panel starts on the last category.
        panel.onKey(Keyboard.KEY_DOWN);
        assertEquals(Module.Category.values()[0], panel.getSelected());
        panel.onKey(Keyboard.KEY_UP);
        assertEquals(Module.Category.bed, panel.getSelected());

        // UP from the first setting wraps to the colour, the last; two more reach the number (5 of 0..6).
        keys("UP", "RIGHT", "RIGHT", "UP", "UP", "UP", "RETURN", "RIGHT", "RIGHT", "RIGHT", "RETURN");
        assertEquals(6, probe.number.getValue());
        // The hard limit (4) steps down to the soft limit (2) and no further.
        keys("DOWN", "RETURN");
        // Four lefts from 4 reach 2 after two, and the rest are held at the soft limit.
        for (int i = 0; i < 4; i++) keys("LEFT");
        assertEquals(2, probe.range.getHardLimit());
    }

    @Test
    void hiddenTextAndUnmetDependencyRowsAreSkipped() throws Exception {
        BooleanSetting master = new BooleanSetting("Master", false);
        HiddenSetting<String> hidden = new HiddenSetting<>("Hidden", "x") {
            @Override
            public void parse(String in) {
            }
        };
        // This row is shown only while Master's value is "true".
        BooleanSetting dependent = new BooleanSetting("Dependent", false, master, "true");
        Probe probe = start(master, hidden, new TextSetting("Text", "t"), dependent);
        // From Master, one DOWN reaches the toggle, skipping the hidden row, the text row and
        // Dependent while Master is off.
        keys("UP", "RIGHT", "RIGHT", "DOWN", "RETURN");
        assertTrue(probe.toggle.getValue());
        keys("UP", "RETURN");
        assertTrue(master.getValue());
        // With Master on, Dependent is no longer skipped and is the next row down.
        keys("DOWN", "RETURN");
        assertTrue(dependent.getValue());
        assertTrue(probe.toggle.getValue());
    }

    private static void keys(int times, String name) throws Exception {
        for (int i = 0; i < times; i++) keys(name);
    }

    private static int row(Module module) {
        // The module's place in its category list, which is the number of DOWN presses needed to
        // reach it.
        return Client.ClientInstance.getModuleManager().getModulesByCategory(module.getCategory()).indexOf(module);
    }

    private static float brightness(ColorMode colorMode) {
        Color color = new Color(colorMode.colorSetting.getValue());
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null)[2];
    }

    @Test
    void heldLeftShiftStepsTheLowerLimitAndTheBrightness() throws Exception {
        TestGame.start(dir);
        Module clicker = Client.ClientInstance.getModuleManager().getModule(AutoClicker.class);
        NumberSetting2<Integer> range = (NumberSetting2<Integer>) clicker.getSettings().get(0);
        // From the last category DOWN wraps to COMBAT; the range (soft 8, hard 12) is the first row.
        TestGame.run("frame", "key LSHIFT down");
        keys("DOWN", "RIGHT");
        keys(row(clicker), "DOWN");
        keys("RIGHT", "RETURN", "LEFT");
        // With LSHIFT held, LEFT steps the soft limit (8 to 7) instead of the hard one.
        assertEquals(7, range.getSoftLimit());
        // Still held after the Display update of a screenshot.
        TestGame.run("screenshot " + new File(dir, "tab.png"));
        // Eight more lefts would pass 0, but the soft limit stops at 1.
        keys(8, "LEFT");
        assertEquals(1, range.getSoftLimit());
        // Thirteen rights carry the soft limit up to the hard limit of 12 and no further.
        keys(13, "RIGHT");
        assertEquals(12, range.getSoftLimit());
        assertEquals(12, range.getHardLimit());

        // Editing off, back to the categories, down to RENDER and ColorMode's colour, the second row.
        ColorMode colorMode = (ColorMode) Client.ClientInstance.getModuleManager().getModule(ColorMode.class);
        keys("RETURN", "LEFT", "LEFT", "DOWN", "DOWN", "DOWN", "RIGHT");
        keys(row(colorMode), "DOWN");
        keys("RIGHT", "DOWN", "RETURN");
        float start = brightness(colorMode);
        keys(8, "UP");
        // Held shift with UP raises the brightness, capped at 1.
        assertTrue(brightness(colorMode) > start + 0.03 && brightness(colorMode) <= 1);
        float top = brightness(colorMode);
        keys(3, "DOWN");
        // Shift with DOWN lowers it again.
        assertTrue(brightness(colorMode) < top - 0.02);
    }
}
