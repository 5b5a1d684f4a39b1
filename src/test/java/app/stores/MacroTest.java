package app.stores;

import app.TestGame;
import app.client.core.Client;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static app.stores.StoreFiles.*;
import static org.junit.jupiter.api.Assertions.*;

class MacroTest {
    @TempDir
    File dir;

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    @Test
    void everyMacroOnThePressedKeySendsItsMessage() throws Exception {
        // Keys 35 and 36 are LWJGL codes, and 35 is the one "key H" presses. So macros a and b
        // fire together and c stays silent.
        write(file(dir, 1, 126), "{\"a\":{\"name\":\"a\",\"message\":\"first\",\"key\":35},"
                + "\"b\":{\"name\":\"b\",\"message\":\"second\",\"key\":35},\"c\":{\"name\":\"c\",\"message\":\"other\",\"key\":36}}");
        TestGame.start(dir);
        String out = TestGame.run("key H");
        assertTrue(out.contains("[send] C01PacketChatMessage first"));
        assertTrue(out.contains("[send] C01PacketChatMessage second"));
        assertFalse(out.contains("other"));

        // With no world loaded, a pressed macro key sends nothing and prints nothing.
        TestGame.mc.theWorld = null;
        assertEquals("", TestGame.run("key H"));
    }

    @Test
    void anEmptyMacroFileLeavesAnEmptyMap() throws Exception {
        // An empty file loads as an empty map rather than failing.
        write(file(dir, 1, 126), "");
        TestGame.start(dir);
        assertTrue(Client.ClientInstance.getMacroManager().getMacros().isEmpty());
    }
}
