package app.chat.trigger;

import app.TestGame;
import app.client.core.Client;
import client.module.Module;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The chat modules through the stand-in game. Hidden strings are one private-use character per
 * key: (char) (0xE000 + 512 * pool + index).
 */
class ChatModulesTest {
    static final String FORMATTER = "\uE80B", TRIGGER = "\uE66B", GUARD = "\uE810", PLAYER_ESP = "\uE836",
            NO_ROTATE = "\uE83B", HIGHLIGHT = "\uE809";
    // ChatTrigger's and PlayerEspModule's trigger 3:108, and 3:110 which both lists hold twice.
    static final String TRIGGER_WORD = "\uE66C", DOUBLE_TRIGGER_WORD = "\uE66E", REPLY = "\uE67D";
    // PacketGuard: reply triggers 4:33 and 4:34, alert words 4:23 and 4:24, reply prefix 4:48.
    static final String REPLY_WORD = "\uE821", REPLY_WORD_2 = "\uE822", ALERT_WORD = "\uE817", ALERT_WORD_2 = "\uE818",
            REPLY_PREFIX = "\uE830";

    @TempDir
    File dir;

    @BeforeEach
    void start() throws Exception {
        TestGame.start(dir);
    }

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    private static Module enable(String name) {
        Module module = Client.ClientInstance.getModuleManager().getModuleByName(name);
        module.setEnabled(true);
        return module;
    }

    private static int notifications() {
        return Client.ClientInstance.getNotificationManager().getNotifications().size();
    }

    @Test
    void formatterRewritesOnlyMarkedChat() throws Exception {
        enable(FORMATTER);
        // Marker 4:15 dropped, 4:14 after each character, 0:1 after each word (split on 0:1).
        assertEquals("[send] C01PacketChatMessage \uE80Eh\uE80Ei\uE80E\uE001y\uE80Eo\uE80E\uE001\n",
                TestGame.run("chat \uE80Fhi\uE001yo"));
        assertEquals("[send] C01PacketChatMessage hi yo\n", TestGame.run("chat hi yo"));
    }

    @Test
    void triggerAnswersEachMatchingEntryOfReceivedLinesOnly() throws Exception {
        enable(TRIGGER);
        String one = "[send] C01PacketChatMessage " + REPLY + "\n";
        assertEquals(one + "[chat] a " + TRIGGER_WORD + "\n", TestGame.run("server chat a " + TRIGGER_WORD));
        assertEquals(one + one + "[chat] " + DOUBLE_TRIGGER_WORD + "\n", TestGame.run("server chat " + DOUBLE_TRIGGER_WORD));
        assertEquals("[send] C01PacketChatMessage " + TRIGGER_WORD + "\n", TestGame.run("chat " + TRIGGER_WORD));
    }

    @Test
    void guardReleasesTheItemOnCorrectionsAndWatchesChat() throws Exception {
        enable(GUARD);
        assertTrue(TestGame.run("server poslook 1 64 1 0 0").startsWith("[send] C07PacketPlayerDigging RELEASE_USE_ITEM"));
        String reply = TestGame.run("server chat player " + REPLY_WORD);
        assertTrue(reply.matches("\\[send] C01PacketChatMessage " + REPLY_PREFIX + "[0-9.E]+\n\\[chat] .*\n"), reply);
        assertEquals(1, notifications());
        TestGame.run("server chat player " + ALERT_WORD);
        assertEquals(2, notifications());
        TestGame.run("server chat someone " + ALERT_WORD);
        assertEquals(2, notifications());
    }

    @Test
    void guardMatchesTheUserNameInAnyCaseButSkipsLinesWithTheExactName() throws Exception {
        enable(GUARD);
        assertFalse(TestGame.run("server chat Player " + REPLY_WORD).contains("[send]"));
        assertTrue(TestGame.run("server chat PLAYER " + REPLY_WORD).contains("[send]"));
    }

    @Test
    void guardRepliesAndAlertsOnceForSeveralMatches() throws Exception {
        enable(GUARD);
        String out = TestGame.run("server chat player " + REPLY_WORD + REPLY_WORD_2 + ALERT_WORD + ALERT_WORD_2);
        assertEquals(1, out.split("\\[send]", -1).length - 1, out);
        assertEquals(2, notifications());
    }

    @Test
    void playerEspMarksByHeldItemAndClearsOnTriggerAndDisable() throws Exception {
        Module esp = enable(PLAYER_ESP);
        TestGame.run("summon Player 3 64 0 Steve diamond_sword", "summon Player -3 64 0 Alex bow", "summon Player 0 64 3 Bob arrow");
        String red = "[chat] \uEC33\uE270\uEC34\uEC35Steve\uE839\n", blue = "[chat] \uEC33\uE270\uEC34\uEC35Alex\uE83A\n";
        assertTrue(TestGame.run("tick").startsWith(red + blue));
        assertEquals(1, PlayerEspModule.redPlayers.size());
        assertEquals(1, PlayerEspModule.bluePlayers.size());
        assertFalse(TestGame.run("frame", "tick").contains("[chat]"));
        TestGame.run("server chat " + TRIGGER_WORD);
        assertTrue(PlayerEspModule.redPlayers.isEmpty() && PlayerEspModule.bluePlayers.isEmpty());
        assertTrue(TestGame.run("tick").startsWith(red + blue));
        esp.setEnabled(false);
        assertTrue(PlayerEspModule.redPlayers.isEmpty() && PlayerEspModule.bluePlayers.isEmpty());
    }

    @Test
    void noRotateKeepsTheOwnRotationUnlessPitchIsZero() throws Exception {
        enable(NO_ROTATE);
        TestGame.run("set rotationYaw 30", "set rotationPitch 20", "server poslook 1 64 2 90 10");
        assertEquals(30.0F, TestGame.mc.thePlayer.rotationYaw);
        assertEquals(20.0F, TestGame.mc.thePlayer.rotationPitch);
        TestGame.run("set rotationPitch 0", "server poslook 1 64 2 90 10");
        assertEquals(90.0F, TestGame.mc.thePlayer.rotationYaw);
    }

    @Test
    void friendHighlightGivesCapesToSelfInThirdPersonAndToFriendsWhileOn() throws Exception {
        String cape = " minecraft:\uE80A\n";
        String out = TestGame.run("chat \uE002\uE047\uE001\uE04B\uE001steve", "summon Player 3 64 0 Steve",
                "summon Player 4 64 0 Alex", "frame", "set thirdPersonView 1", "frame");
        assertEquals(2, out.split("\\[cape] Steve" + cape, -1).length - 1, out);
        assertEquals(1, out.split("\\[cape] Player" + cape, -1).length - 1, out);
        assertFalse(out.contains("[cape] Alex"), out);
        Client.ClientInstance.getModuleManager().getModuleByName(HIGHLIGHT).setEnabled(false);
        out = TestGame.run("frame");
        assertTrue(out.contains("[cape] Player") && !out.contains("[cape] Steve"), out);
    }
}
