package app.combat;

import a.a.a.f.a.mapping.CircleStrafe;
import app.TestGame;
import app.client.core.Client;
import app.module.setting.impl.NumberSetting2;
import client.module.Module;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The combat and movement modules' jobs, through the stand-in game's console. Modules are found by
 * their names' hidden keys (AutoSword 2:44, AutoGapple 2:9, ArmorSwap 2:21, PotionSoupModule 2:31,
 * CircleStrafe 3:83, NoSlow 3:58, SprintModule 3:60, AutoClicker 3:31).
 */
class CombatModulesTest {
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

    private static Module enable(char name) {
        Module module = Client.ClientInstance.getModuleManager().getModuleByName(String.valueOf(name));
        module.setEnabled(true);
        return module;
    }

    @Test
    void autoSwordSwapsTheBestSwordIntoItsHotbarSlotAfterItsDelay() throws Exception {
        enable('\uE42C');
        Thread.sleep(150);
        String out = TestGame.run("give stone_sword 0", "give diamond_sword 12", "give iron_sword 20", "tick");
        assertTrue(out.contains("C0EPacketClickWindow 0 12 0 2"), out);
        assertEquals("diamond_sword", TestGame.mc.thePlayer.inventory.mainInventory[0].getItem().toString());
        // a better sword right away waits for the delay; a worse one never counts
        assertFalse(TestGame.run("give stone_sword 13", "tick").contains("C0EPacketClickWindow"));
    }

    @Test
    void autoGappleHoldsAGoldenAppleBelowItsThresholdAndStopsWhenHealthyOrCreative() throws Exception {
        enable('\uE409');
        TestGame.run("give golden_apple 3", "set health 10", "tick");
        assertEquals(0, TestGame.mc.thePlayer.inventory.currentItem, "health at the threshold");
        Thread.sleep(800);
        TestGame.run("set health 8", "tick");
        assertEquals(3, TestGame.mc.thePlayer.inventory.currentItem);
        assertTrue(TestGame.mc.gameSettings.keyBindUseItem.isKeyDown());
        TestGame.run("set isCreativeMode true", "tick");
        assertEquals(0, TestGame.mc.thePlayer.inventory.currentItem);
        assertFalse(TestGame.mc.gameSettings.keyBindUseItem.isKeyDown());
    }

    @Test
    void autoGappleUsesAHeadWithTheThreePackets() throws Exception {
        enable('\uE409');
        Thread.sleep(800);
        String out = TestGame.run("give skull 4", "set health 5", "tick");
        assertTrue(out.contains("[send] C09PacketHeldItemChange 4\n[send] C08PacketPlayerBlockPlacement null\n[send] C09PacketHeldItemChange 0"), out);
    }

    @Test
    void autoGappleKeepsEatingOverAHeadAndLetsGoWhenSwitchedOff() throws Exception {
        Module autoGapple = enable('\uE409');
        Thread.sleep(800);
        TestGame.run("give golden_apple 3", "give skull 4", "set health 5", "tick", "tick");
        assertEquals(3, TestGame.mc.thePlayer.inventory.currentItem);
        autoGapple.setEnabled(false);
        assertEquals(0, TestGame.mc.thePlayer.inventory.currentItem);
        assertFalse(TestGame.mc.gameSettings.keyBindUseItem.isKeyDown());
    }

    @Test
    void armorSwapThrowsTheWornHeadAndPutsOnArmour() throws Exception {
        enable('\uE415');
        TestGame.run("give diamond_chestplate 10", "give skull 39", "tick");
        Thread.sleep(300);
        String out = TestGame.run("tick");
        assertTrue(out.contains("C0EPacketClickWindow 0 5 0 0 1xskull\n[send] C0EPacketClickWindow 0 -999 0 0 null\n[send] C0EPacketClickWindow 0 10 0 1"), out);
        assertEquals("[null, null, 1xdiamond_chestplate, null]", java.util.Arrays.toString(TestGame.mc.thePlayer.inventory.armorInventory));
    }

    @Test
    void potionSoupThrowsOneOfTwoHealPotionsAtLowHealthWithThePitchDownAndNoMoreOnceHealed() throws Exception {
        enable('\uE41F');
        Thread.sleep(300);
        String out = TestGame.run("block 0 63 0 stone", "give potion 1 1 16421", "give potion 2 1 16421", "set health 6", "tick", "state");
        assertTrue(out.contains("C06PacketPlayerPosLook 0.0 64.0 0.0 0.0 90.0 true\n[send] C09PacketHeldItemChange 2\n[send] C08PacketPlayerBlockPlacement 1xpotion@16421"), out);
        assertEquals(1, out.split("C08", -1).length - 1, out);
        assertTrue(out.contains("[state] inventory [null, 1xpotion@16421, null,"), out);
        assertEquals(0.0F, TestGame.mc.thePlayer.rotationPitch);
        String healed = TestGame.run("set health 20", "tick 2");
        assertFalse(healed.contains(" 90.0 "), healed);
        assertFalse(TestGame.run("block 0 63 0 air", "block 0 40 0 stone", "set health 6", "wait 300", "tick").contains("C08"), "no ground within 1.5 blocks");
    }

    @Test
    void potionSoupRefillsSoupFromTheInventory() throws Exception {
        Module module = enable('\uE41F');
        module.getSettings().stream().filter(s -> s.getName().equals("\uE420")).findFirst().get().setValue(true);
        Thread.sleep(300);
        String out = TestGame.run("block 0 63 0 stone", "give mushroom_stew 20", "set health 6", "tick");
        assertTrue(out.contains("C0EPacketClickWindow 0 20 5 2"), out);
        assertTrue(out.contains("C07PacketPlayerDigging DROP_ALL_ITEMS"), out);
        assertEquals("mushroom_stew", TestGame.mc.thePlayer.inventory.mainInventory[5].getItem().toString());
    }

    @Test
    void autoClickerClicksWhileTheLeftButtonIsHeldOutsideCreative() throws Exception {
        String alone = TestGame.run("mouse 0 down", "tick 10", "mouse 0 up");
        assertEquals(1, alone.split("C0APacketAnimation", -1).length - 1, alone);
        Module clicker = enable('\uE61F');
        String held = TestGame.run("mouse 0 down", "tick 10", "mouse 0 up");
        assertTrue(held.split("C0APacketAnimation", -1).length - 1 >= 3, held);
        // one click a second: after the click already due, the next is 20 ticks on
        NumberSetting2<Integer> range = (NumberSetting2<Integer>) clicker.getSettings().get(0);
        range.setSoftLimit(1);
        range.setHardLimit(1);
        held = TestGame.run("mouse 0 down", "tick 10", "mouse 0 up");
        assertTrue(held.split("C0APacketAnimation", -1).length - 1 <= 3, held);
        TestGame.run("tick 2");
        assertEquals(1, TestGame.run("set isCreativeMode true", "mouse 0 down", "tick 10").split("C0APacketAnimation", -1).length - 1);
    }

    @Test
    void circleStrafeFailsWithoutTheModuleNamedByKey2_77() throws Exception {
        enable('\uE653');
        assertThrows(NullPointerException.class, () -> TestGame.run("summon Player 2 64 0 Bob", "tick"));
    }

    @Test
    void circleStrafeWalksTheRingOfTheNearestValidTarget() throws Exception {
        // the module CircleStrafe looks up by key 2:77 is not in the project: a plain enabled one stands in
        Module gate = new Module("\uE44D", Module.Category.COMBAT, 0);
        Client.ClientInstance.getModuleManager().getModuleMap().put(gate.getName(), gate);
        gate.setEnabled(true);
        enable('\uE653');
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 6; z++) TestGame.run("block " + x + " 63 " + z + " stone");
        }
        TestGame.run("summon Zombie 1 64 0", "summon Player 3 64 0 Far", "summon Player 9 64 0 Out", "tick");
        assertEquals("Far", CircleStrafe.target.getName(), "players only, within range");
        TestGame.run("summon Player 0 64 2 Near", "tick");
        assertEquals("Near", CircleStrafe.target.getName());
        assertEquals(28, CircleStrafe.pointCount);
        int first = CircleStrafe.pointIndex;
        assertEquals(0.0, CircleStrafe.aimPoint.zCoord - 2, 3.01);
        // reaching the aim point moves on to the next point of the ring
        TestGame.run("server poslook " + CircleStrafe.aimPoint.xCoord + " 64 " + CircleStrafe.aimPoint.zCoord + " 0 0", "tick");
        assertEquals(1, Math.abs(first - CircleStrafe.pointIndex) % 26, "over the ground");
        assertFalse(TestGame.run("frame").contains("error"));
    }

    @Test
    void noSlowCancelsTheSlowdownsAndReplacesTheBlockedItem() throws Exception {
        String plain = TestGame.run("give iron_sword 0", "key W down", "mouse 1 down", "tick");
        assertFalse(plain.contains("C07"));
        assertEquals(0.2F, TestGame.mc.thePlayer.movementInput.moveForward, 1e-6);
        enable('\uE63A');
        String out = TestGame.run("tick");
        assertTrue(out.contains("C07PacketPlayerDigging RELEASE_USE_ITEM") && out.contains("C08PacketPlayerBlockPlacement 1xiron_sword"), out);
        assertEquals(1.0F, TestGame.mc.thePlayer.movementInput.moveForward);
        TestGame.run("mouse 1 up", "key W up", "block 0 63 0 soul_sand", "set motionX 0.5", "set sprinting true", "key S down", "tick");
        assertEquals(0.5, TestGame.mc.thePlayer.motionX);
        assertTrue(TestGame.mc.thePlayer.isSprinting());
    }

    @Test
    void sprintModuleSprintsInEveryDirectionWithEnoughFood() throws Exception {
        enable('\uE63C');
        TestGame.run("key S down", "tick");
        assertTrue(TestGame.mc.thePlayer.isSprinting());
        TestGame.run("set foodLevel 7", "tick");
        assertFalse(TestGame.mc.thePlayer.isSprinting());
    }
}
