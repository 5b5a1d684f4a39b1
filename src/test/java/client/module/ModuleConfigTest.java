package client.module;

import app.TestGame;
import app.client.core.Client;
import app.module.setting.impl.NumberSetting2;
import app.render.skeleton.ColorMode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

class ModuleConfigTest {
    // ColorMode's name (key 0:0) and the config suffix (key 1:56), as the hidden-string table gives them.
    static final String COLOR_MODE = "\uE000";
    static final String SUFFIX = "\uE238";

    @TempDir
    File dir;

    @AfterEach
    void quit() {
        // This is called even after a test has already quit the game itself, so TestGame.quit has
        // to tolerate a second call.
        TestGame.quit();
    }

    private File config() {
        // Each module has its own file under client/configs, named by the module's name followed
        // by the config suffix.
        return new File(dir, "client/configs/" + COLOR_MODE + SUFFIX);
    }

    @Test
    void startRegistersModulesAndQuitSavesTheirConfigs() throws Exception {
        TestGame.start(dir);
        Module colorMode = Client.ClientInstance.getModuleManager().getModuleByName(COLOR_MODE);
        assertTrue(colorMode instanceof ColorMode);
        assertEquals(5, colorMode.getSettings().size());
        // Configs are written when the game stops, so the file is read only after both the quit
        // command and TestGame.quit.
        TestGame.run("quit");
        TestGame.quit();
        String saved = Files.readString(config().toPath(), StandardCharsets.UTF_8);
        assertTrue(saved.contains("\"enabled\": false"), saved);

        // Lower-case "gamma" must still load as Kind.GAMMA, so enum values are matched without
        // regard to case. The saved key 0 becomes 19.
        Files.writeString(config().toPath(), saved.replace("\"ALPHA\"", "\"gamma\"").replace("\"key\": 0", "\"key\": 19"));
        TestGame.start(dir);
        ColorMode loaded = (ColorMode) Client.ClientInstance.getModuleManager().getModuleByName(COLOR_MODE);
        assertEquals(ColorMode.Kind.GAMMA, loaded.colorMode.getValue());
        assertEquals(19, loaded.getKeyBind());
    }

    @Test
    void boundKeyTogglesTheModuleAndTheSavedStateFollows() throws Exception {
        TestGame.start(dir);
        Module colorMode = Client.ClientInstance.getModuleManager().getModuleByName(COLOR_MODE);
        // 19 is LWJGL's KEY_R, so "key R" toggles the module on and "key T" must leave it alone.
        colorMode.setKeyBind(19);
        TestGame.run("key R");
        assertTrue(colorMode.isEnabled());
        TestGame.run("key T");
        assertTrue(colorMode.isEnabled());
        TestGame.quit();
        assertTrue(Files.readString(config().toPath(), StandardCharsets.UTF_8).contains("\"enabled\": true"));
        // The enabled state written at quit has to come back on the next start, and the binding
        // with it.
        TestGame.start(dir);
        assertTrue(Client.ClientInstance.getModuleManager().getModuleByName(COLOR_MODE).isEnabled());
        TestGame.run("key R");
        assertFalse(Client.ClientInstance.getModuleManager().getModuleByName(COLOR_MODE).isEnabled());
    }

    @Test
    void rangeLimitsAreKeptAcrossQuit() throws Exception {
        TestGame.start(dir);
        // This relies on the range being AutoClicker's first setting; reordering its settings
        // breaks the test.
        NumberSetting2<Integer> range = (NumberSetting2<Integer>) Client.ClientInstance.getModuleManager()
                .getModule(a.a.a.f.a.reach.AutoClicker.class).getSettings().get(0);
        range.setSoftLimit(5);
        range.setHardLimit(15);
        TestGame.run("quit");
        TestGame.quit();
        // a broken config is skipped and the other modules still load theirs
        Files.writeString(config().toPath(), "{");
        TestGame.start(dir);
        range = (NumberSetting2<Integer>) Client.ClientInstance.getModuleManager()
                .getModule(a.a.a.f.a.reach.AutoClicker.class).getSettings().get(0);
        assertEquals(5, range.getSoftLimit());
        assertEquals(15, range.getHardLimit());
    }
}
