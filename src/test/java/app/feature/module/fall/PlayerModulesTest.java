package app.feature.module.fall;

import app.TestGame;
import app.chat.trigger.FreezeModule;
import app.client.core.Client;
import app.client.module.player.GhostPlayer;
import app.client.module.player.HasteModule;
import client.module.Module;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class PlayerModulesTest {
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

    @SuppressWarnings("unchecked")
    private static <T extends Module> T module(Class<T> type) {
        return (T) Client.ClientInstance.getModuleManager().getModules().values().stream().filter(type::isInstance).findFirst().orElseThrow();
    }

    private static long count(String output, String part) {
        return output.lines().filter(line -> line.contains(part)).count();
    }

    @Test
    void autoInventoryThrowsOneJunkStackPerDelayThenSwitchesOff() throws Exception {
        TestGame.run("give diamond_sword 0", "give stone_sword 10", "give egg 11 8", "give apple 12");
        Module autoInventory = module(AutoInventory.class);
        autoInventory.setEnabled(true);
        String first = TestGame.run("wait 210", "tick", "tick");
        assertEquals(1, count(first, "[send] C0EPacketClickWindow 0 10 0 0 1xstone_sword"), first);
        assertEquals(1, count(first, "[send] C0EPacketClickWindow 0 -999 0 0 null"), first);
        assertEquals(2, count(first, "C0EPacketClickWindow"), first);
        assertTrue(autoInventory.isEnabled());
        String second = TestGame.run("wait 210", "tick", "state");
        assertTrue(second.contains("[send] C0EPacketClickWindow 0 11 0 0 8xegg"), second);
        assertTrue(second.contains("[state] inventory [1xdiamond_sword, null, null, null, null, null, null, null, null, null, null, null, 1xapple"), second);
        assertFalse(autoInventory.isEnabled());
    }

    @Test
    void autoInventoryJunkIsWorseArmourAndSwordsBowsBottlesAndToolsUnlessKept() throws Exception {
        TestGame.run("give iron_sword 9", "give iron_helmet 10", "give diamond_helmet 11", "give iron_pickaxe 12", "give bow 13",
                "give glass_bottle 14", "give potion 15 1 16388", "give stick 16", "give diamond_sword 17");
        AutoInventory autoInventory = module(AutoInventory.class);
        autoInventory.getSettings().get(0).setValue(50);
        autoInventory.setEnabled(true);
        for (int i = 0; i < 20 && autoInventory.isEnabled(); i++) TestGame.run("wait 110", "tick");
        assertFalse(autoInventory.isEnabled());
        assertTrue(TestGame.run("state").contains("null, null, 1xdiamond_helmet, 1xiron_pickaxe, null, null, 1xpotion@16388, 1xstick, 1xdiamond_sword"));

        autoInventory.getSettings().get(3).setValue(false);
        autoInventory.setEnabled(true);
        String out = TestGame.run("wait 110", "tick");
        assertTrue(out.contains("C0EPacketClickWindow 0 12 0 0 1xiron_pickaxe"), out);
    }

    @Test
    void autoToolSelectsTheFastestHotbarToolWhenDiggingStarts() throws Exception {
        TestGame.run("give wooden_pickaxe 2", "give diamond_pickaxe 5", "give iron_shovel 7", "block 3 63 0 stone", "block 4 63 0 dirt", "block 5 63 0 chest");
        module(AutoTool.class).setEnabled(true);
        String stone = TestGame.run("dig 3 63 0");
        assertTrue(stone.indexOf("[send] C09PacketHeldItemChange 5") < stone.indexOf("[send] C07PacketPlayerDigging START_DESTROY_BLOCK 3 63 0"), stone);
        assertTrue(TestGame.run("dig 4 63 0").contains("[send] C09PacketHeldItemChange 7"));
        // No tool digs a chest faster than a hand: the first hotbar stack is taken.
        assertTrue(TestGame.run("dig 5 63 0").contains("[send] C09PacketHeldItemChange 2"));
    }

    @Test
    void blinkHoldsPacketsFliesWhereItFacesAndWithJumpAndSneakAndPutsThePlayerBack() throws Exception {
        module(Blink.class).setKeyBind(Keyboard.KEY_B);
        String flying = TestGame.run("key B", "key SPACE down", "tick 3", "key SPACE up", "key LSHIFT down", "tick", "key LSHIFT up",
                "key W down", "tick", "set rotationYaw 90", "tick", "key W up", "state");
        assertFalse(flying.contains("[send]"), flying);
        // One block forward at yaw 0 (+Z), then one at yaw 90 (-X).
        assertTrue(flying.contains("[state] pos -1.0 66.0 1.0"), flying);
        assertTrue(flying.contains("Player#-6969 0.0 64.0 0.0"), flying);
        String back = TestGame.run("key B", "state");
        assertEquals(1, count(back, "[send]"), back);
        assertTrue(back.contains("[send] C04PacketPlayerPosition 0.0 64.01 0.0 true"), back);
        assertTrue(back.contains("[state] pos 0.0 64.0 0.0"), back);
        assertFalse(back.contains("#-6969"), back);
    }

    @Test
    void blinkFliesDiagonallyWithForwardAndAStrafeKeyAndSidewaysWithTheStrafeKeyAlone() throws Exception {
        module(Blink.class).setEnabled(true);
        TestGame.run("key W down", "key D down", "tick", "key W up");
        assertEquals(-Math.sqrt(0.5), TestGame.mc.thePlayer.posX, 1e-9);
        assertEquals(Math.sqrt(0.5), TestGame.mc.thePlayer.posZ, 1e-9);
        TestGame.run("key D up", "key A down", "tick", "key A up");
        assertEquals(1 - Math.sqrt(0.5), TestGame.mc.thePlayer.posX, 1e-9);
        assertEquals(Math.sqrt(0.5), TestGame.mc.thePlayer.posZ, 1e-9);
    }

    @Test
    void freezeCancelsPositionPacketsAndMotionPastSixCorrections() throws Exception {
        module(FreezeModule.class).setEnabled(true);
        String flags = TestGame.run("server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0",
                "server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0");
        assertEquals(5, count(flags, "[send] C06PacketPlayerPosLook"), flags);
        String frozen = TestGame.run("set motionX 1", "tick 2", "state");
        assertFalse(frozen.contains("[send]"), frozen);
        assertTrue(frozen.contains("[state] pos 0.0 64.0 0.0") && frozen.contains("motion 0.0 0.0 0.0"), frozen);
    }

    @Test
    void freezeCountsOnlyCorrectionsWithinTheTimeoutAndEndsAfterIt() throws Exception {
        module(FreezeModule.class).setEnabled(true);
        TestGame.run("server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0",
                "server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0", "wait 520", "server poslook 0 64 0 0 0");
        assertTrue(TestGame.run("set motionX 1", "tick").contains("[send] C04PacketPlayerPosition 1.0 64.0 0.0"));
        TestGame.run("server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0",
                "server poslook 0 64 0 0 0", "server poslook 0 64 0 0 0", "set motionX 1");
        assertFalse(TestGame.run("tick").contains("[send]"));
        assertTrue(TestGame.run("wait 520", "set motionX 1", "tick").contains("[send] C04PacketPlayerPosition 1.0 64.0 0.0"));
    }

    @Test
    void ghostPlayerSendsHeldPacketsTogetherWithACopyInTheWorldWhileItHolds() throws Exception {
        TestGame.run("set thirdPersonView 1", "set motionX 0.5");
        module(GhostPlayer.class).setEnabled(true);
        File shot = new File(dir, "trail.png");
        String held = TestGame.run("tick 4", "state", "screenshot " + shot);
        assertFalse(held.contains("[send]"), held);
        assertTrue(held.contains("Player#-13376969 0.5 64.0 0.0"), held);
        assertFalse(held.contains("[nameplate]"), held);
        // The trail (white) runs at the feet from the player to the first held position, 1.5 to its right. Seen from
        // 4 behind the eyes (1.53 up, fov 70) it spans x 427..555 at row 240 + 240 * 1.428 * 1.53 / 4 = 371.
        BufferedImage image = ImageIO.read(shot);
        assertEquals(0xFFFFFF, image.getRGB(image.getWidth() / 2 + 50, 371) & 0xFFFFFF);
        String flushed = TestGame.run("tick", "state");
        assertEquals(5, count(flushed, "[send] C04PacketPlayerPosition"), flushed);
        assertTrue(flushed.contains("[send] C04PacketPlayerPosition 2.0 64.0 0.0 true"), flushed);
        assertFalse(flushed.contains("#-13376969"), flushed);
    }

    @Test
    void ghostPlayerInFirstPersonHoldsEveryPacketAndSendsThemTogetherInOrder() throws Exception {
        TestGame.run("set motionX 0.5");
        module(GhostPlayer.class).setEnabled(true);
        String held = TestGame.run("tick 4");
        assertFalse(held.contains("[send]"), held);
        assertEquals(String.join("", "[send] C04PacketPlayerPosition 0.5 64.0 0.0 true\n", "[send] C04PacketPlayerPosition 1.0 64.0 0.0 true\n",
                "[send] C04PacketPlayerPosition 1.5 64.0 0.0 true\n", "[send] C04PacketPlayerPosition 2.0 64.0 0.0 true\n",
                "[send] C04PacketPlayerPosition 2.5 64.0 0.0 true\n"), TestGame.run("tick"));
    }

    @Test
    void ghostPlayerLetsPacketsOutOnlyOnMultiplesOfItsDelay() throws Exception {
        GhostPlayer ghost = module(GhostPlayer.class);
        ghost.getSettings().get(0).setValue(3);
        TestGame.run("set thirdPersonView 1");
        ghost.setEnabled(true);
        assertEquals(0, count(TestGame.run("tick 2"), "[send]"));
        assertEquals(3, count(TestGame.run("tick"), "[send]"));
        assertEquals(0, count(TestGame.run("tick 2"), "[send]"));
        assertEquals(3, count(TestGame.run("tick"), "[send]"));
    }

    @Test
    void hasteGivesDigSpeedAndNoHitDelayWhileOn() throws Exception {
        TestGame.run("set blockHitDelay 5");
        Module haste = module(HasteModule.class);
        haste.setEnabled(true);
        assertTrue(TestGame.run("tick", "state").contains("[state] effects [potion.digSpeed x 2, Duration: 100] hitDelay 0"));
        assertTrue(TestGame.run("give iron_pickaxe 0", "tick", "state").contains("[state] effects [potion.digSpeed, Duration: 100]"));
        haste.setEnabled(false);
        assertTrue(TestGame.run("state").contains("[state] effects [] hitDelay 0"));
    }
}
