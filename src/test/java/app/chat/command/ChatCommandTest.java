package app.chat.command;

import app.TestGame;
import app.client.core.Client;
import app.module.setting.impl.NumberSetting;
import app.module.setting.impl.NumberSetting2;
import app.module.setting.impl.TextSetting;
import app.render.skeleton.ColorMode;
import client.module.Module;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.jupiter.api.Assertions.*;

class ChatCommandTest {
    // Hidden words as the hidden-string table gives them (pool 0 key N is 0xE000 + N).
    static final String PREFIX = "\uE002", SEP = "\uE001", COLOR_MODE = "\uE000", INFO = "\uE003", ENABLE = "\uE00D";
    static final String TRUE_WORD = "\uEC62", FRIEND = "\uE047", ALT = "\uE066";
    static final String ADD = "\uE04B", LIST = "\uE02F", REMOVE = "\uE033", CLEAR = "\uE035", RELOAD = "\uE034";

    @TempDir
    File dir;
    ColorMode colorMode;

    @BeforeEach
    void start() throws Exception {
        TestGame.start(dir);
        colorMode = (ColorMode) Client.ClientInstance.getModuleManager().getModuleByName(COLOR_MODE);
    }

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    static String chat(String... words) {
        return "chat " + PREFIX + String.join(SEP, words);
    }

    static Module module(String name, Object... settings) {
        Module module = new Module(name, Module.Category.RENDER, 0);
        for (Object setting : settings) {
            module.getSettings().add((app.module.setting.Setting) setting);
        }
        Client.ClientInstance.getModuleManager().getModuleMap().put(name, module);
        return module;
    }

    @Test
    void infoPrintsEachSettingTheStateAndTheKey() throws Exception {
        module("bare");
        String out = TestGame.run(chat(COLOR_MODE, INFO), chat("bare", INFO));
        assertTrue(out.contains("Mode\uE005ALPHA\n"), out);
        assertTrue(out.contains("ALPHA" + SEP + "BETA" + SEP), out);
        assertTrue(out.contains("Custom Font\uE005false\n"), out);
        assertTrue(out.contains("Font\uE005SansSerif\n"), out);
        assertTrue(out.contains(COLOR_MODE + "\uE008\uE00A\uE00B\n"), out);
        assertTrue(out.contains(COLOR_MODE + "\uE00CNONE\uE002\n"), out);
        assertTrue(out.contains("\uE007\n"), out);
        assertFalse(out.contains("[send]"), out);
    }

    @Test
    void enableWordSwitchesTheModuleAndPrintsTheStateReadBack() throws Exception {
        String out = TestGame.run(chat(COLOR_MODE, ENABLE, "TRUE"));
        assertTrue(colorMode.isEnabled());
        assertTrue(out.contains("\uE00E" + COLOR_MODE + "\uE00Ftrue\uE002\n"), out);
        TestGame.run(chat(COLOR_MODE, ENABLE, "false"));
        assertFalse(colorMode.isEnabled());
    }

    @Test
    void settingsAreSetFromTheirWordsAndNumbersClamped() throws Exception {
        NumberSetting<Integer> number = new NumberSetting<>("Count", 5, 1, 10, 1);
        NumberSetting2<Double> range = new NumberSetting2<>("Range", 0.0, 6.0, 0.5, 1.0, 5.0);
        TextSetting text = new TextSetting("Text", "a");
        module("test", number, range, text);
        TestGame.run(chat(COLOR_MODE, "custom font", TRUE_WORD), chat(COLOR_MODE, "mode", "gamma"),
                chat("test", "count", "42"), chat("test", "range", "2.5"), chat("test", "text", "two", "words"));
        assertTrue(colorMode.useCustomFont.isEnabled());
        assertEquals(ColorMode.Kind.GAMMA, colorMode.colorMode.getValue());
        assertEquals(10, number.getValue());
        assertEquals(2.5, range.getValue());
        assertEquals("two" + SEP + "words", text.getValue());
    }

    @Test
    void fontSettingLoadsTheFolderAndSetsTheRendererOrPrintsItsErrors() throws Exception {
        // The font folder is the hidden words 0:16 and 0:17 in the working directory; files match 0:18.
        File folder = new File("\uE010\uE011");
        folder.mkdirs();
        try {
            Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSerifCondensed-Italic.ttf").toPath(),
                    new File(folder, "\uE012").toPath(), StandardCopyOption.REPLACE_EXISTING);
            String out = TestGame.run(chat(COLOR_MODE, "font", "DejaVu Serif Condensed Italic", "7", "20", "true", "false"));
            assertTrue(out.contains("\uE013DejaVu Serif Condensed Italic\n"), out);
            assertEquals("DejaVu Serif Condensed Italic", colorMode.fontSetting.getValue().getFont().getName());
            assertEquals(2, colorMode.fontSetting.getValue().getFont().getStyle());
            assertEquals(20, colorMode.fontSetting.getValue().getFont().getSize());
        } finally {
            new File(folder, "\uE012").delete();
            folder.delete();
        }
        String out = TestGame.run(chat(COLOR_MODE, "font", "No Such Font", "0", "12", "true", "true"),
                chat(COLOR_MODE, "font", "DejaVu Sans"));
        assertTrue(out.contains("\uE01A\n") && out.contains("\uE01B\n"), out);
        assertEquals("DejaVu Serif Condensed Italic", colorMode.fontSetting.getValue().getFont().getName());
    }

    @Test
    void onlyPrefixedLinesStayOffTheServer() throws Exception {
        String out = TestGame.run("chat hello " + SEP + "world", chat("nomodule", INFO), chat(COLOR_MODE));
        assertEquals("[send] C01PacketChatMessage hello " + SEP + "world\n", out);
    }

    @Test
    void friendCommandAddsListsRemovesAndClears() throws Exception {
        String out = TestGame.run(chat(FRIEND, ADD, "Bob"), chat(FRIEND, "\uE04E", "Carl", "C"), chat(FRIEND, LIST),
                chat(FRIEND, "\uE050", "bob"));
        assertTrue(out.contains("\uE056Bob\uE057\n") && out.contains("\uE056Carl\uE059C\uE002\n"), out);
        assertTrue(out.matches("(?s).*\uE060\n.*\uE061Bob\n.*\uE061Carl\uE062C\n.*"), out);
        assertTrue(out.endsWith("\uE05Bbob\uE05C\n"), out);
        assertFalse(Client.ClientInstance.getFriendManager().isFriend("Bob"));
        assertTrue(TestGame.run(chat(FRIEND, "\uE029")).endsWith("\uE05E1\n"));
        assertTrue(Client.ClientInstance.getFriendManager().getFriends().isEmpty());
    }

    @Test
    void friendCommandReportsWhatItCannotDo() throws Exception {
        String out = TestGame.run(chat(FRIEND), chat(FRIEND, ADD), chat(FRIEND, CLEAR), chat(FRIEND, LIST),
                chat(FRIEND, REMOVE, "Bob"), chat(FRIEND, ADD, "Bob"), chat(FRIEND, "\uE04C", "bob", "B"));
        assertTrue(out.matches("(?s).*\uE04A\n.*\uE05D\n.*\uE05F\n.*Bob\uE05A\n.*"), out);
        assertEquals(6, out.split("\n").length, out);
        assertTrue(out.endsWith("bob\uE055\n"), out);
        assertNull(Client.ClientInstance.getFriendManager().getFriends().get(0).getAlias());
    }

    @Test
    void altCommandAddsListsRemovesClearsAndKeepsTheFile() throws Exception {
        assertTrue(TestGame.run(chat(ALT)).endsWith("\uE06C\n"));
        String out = TestGame.run(chat(ALT, ADD, "alice", "MOJANG"), chat(ALT, ADD, "alice", "BAD", "pw"),
                chat(ALT, ADD, "alice", "mojang", "pass", "word"), chat(ALT, ADD, "bob", "MOJANG", "pw"),
                chat(ALT, ADD, "carl", "LEGACY", "pw2"), chat(ALT, REMOVE, "nobody"));
        assertTrue(out.contains("\uE06C\n") && out.contains("\uE023\n") && out.contains("\uE071\n"), out);
        assertTrue(out.contains("nobody\uE06E\n"), out);
        TestGame.run("quit");
        TestGame.quit();
        assertTrue(Files.readString(new File(dir, "client/alts.json").toPath()).contains("\"carl\""));

        TestGame.start(dir);
        out = TestGame.run(chat(ALT, LIST));
        assertTrue(out.contains("\uE074alice\uE075MOJANG\uE076pass" + SEP + "word\uE002\n"), out);
        assertTrue(out.contains("\uE074carl\uE075LEGACY\uE076pw2\uE002\n"), out);
        TestGame.run(chat(ALT, REMOVE, "alice"));
        assertEquals(1, Client.ClientInstance.getAltManager().getAlts().size());
        TestGame.run(chat(ALT, CLEAR), chat(ALT, RELOAD));
        assertTrue(Client.ClientInstance.getAltManager().getAlts().isEmpty());
    }
}
