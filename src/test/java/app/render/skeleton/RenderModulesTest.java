package app.render.skeleton;

import app.TestGame;
import app.aim.ExcludedEntities;
import app.client.core.Client;
import app.render.RenderUtil;
import client.module.Module;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityVillager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import javax.imageio.ImageIO;
import javax.vecmath.Vector3d;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.FloatBuffer;

import static org.junit.jupiter.api.Assertions.*;

class RenderModulesTest {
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

    private static Module module(Class<?> type) {
        return Client.ClientInstance.getModuleManager().getModule(type);
    }

    private BufferedImage screenshot() throws Exception {
        File file = new File(dir, "shot.png");
        TestGame.run("screenshot " + file);
        return ImageIO.read(file);
    }

    private static int count(BufferedImage image, int rgb) {
        return count(image, rgb, 8);
    }

    /** Pixels within a distance of the colour (smoothed lines blend at their edges). */
    private static int count(BufferedImage image, int rgb, int distance) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                if (Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) + Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs((p & 255) - (rgb & 255)) < distance) n++;
            }
        }
        return n;
    }

    @Test
    void chestsAndEntitiesGetBoxesTracersBarsAndMarkersInTheirColours() throws Exception {
        module(CrosshairModule.class).setEnabled(false);
        module(ChestEsp.class).setEnabled(true);
        module(EspModule.class).setEnabled(true);
        module(EntityEsp.class).setEnabled(true);
        TestGame.run("chat \uE002\uE047\uE001\uE04B\uE001Bob", "summon Player 3 64 8 Bob", "summon Villager -2 64 6", "summon Cow 0 64 -20",
                "block 0 63 3 chest", "block 1 63 3 chest", "block -2 64 3 trapped_chest", "block 3 64 3 ender_chest");
        BufferedImage image = screenshot();
        assertTrue(count(image, 0xFFE300, 30) > 50, "chest");
        assertTrue(count(image, 0xFF5B56, 30) > 50, "trapped chest");
        assertTrue(count(image, 0x4EC5FF, 30) > 50, "ender chest");
        assertTrue(count(image, 0x7ABEFF) > 50, "friend's box");
        assertTrue(count(image, 0xF0B1AF) > 50, "villager's box");
        assertTrue(count(image, 0x2080FF, 60) > 5, "friend's tracer");
        assertTrue(count(image, 0x00CC00) > 50, "health bars");
        assertTrue(count(image, 0xFFFF00) > 20, "marker towards the cow behind, yellow at 20 blocks");
    }

    @Test
    void entityEspMarksAVillagerJustOffTheRightEdgeButNotOneInViewAMonsterOrThePlayer() throws Exception {
        module(CrosshairModule.class).setEnabled(false);
        module(EntityEsp.class).setEnabled(true);
        // 60 degrees right at 20 blocks (yellow): past the edge (51) but within twice the width (75). In view at 30
        // (yellow-green), a zombie behind at 10 (orange), the player itself at 0 (red).
        TestGame.run("summon Villager -17.32 64 10", "summon Villager 0 64 30", "summon Zombie 0 64 -10");
        BufferedImage image = screenshot();
        assertTrue(count(image, 0xFFFF00) > 20, "marker towards the villager off the right edge");
        assertEquals(0, count(image, 0x80FF00) + count(image, 0xFF8000) + count(image, 0xFF0000));
    }

    @Test
    void crosshairReplacesTheGamesAndWidensWhileMoving() throws Exception {
        // GUI scale 2: the centre is (213, 120), the top bar spans y 110..117, 108.5..115.5 moving.
        BufferedImage still = screenshot();
        assertEquals(0xFF0000, still.getRGB(426, 228) & 0xFFFFFF);
        assertEquals(still.getRGB(5, 470), still.getRGB(427, 241));
        assertEquals(still.getRGB(5, 470), still.getRGB(426, 218));
        TestGame.mc.thePlayer.movementInput.moveForward = 1.0F;
        assertEquals(0xFF0000, screenshot().getRGB(426, 218) & 0xFFFFFF);
        module(CrosshairModule.class).setEnabled(false);
        assertEquals(0xFFFFFF, screenshot().getRGB(427, 241) & 0xFFFFFF);
    }

    @Test
    void trajectoryFollowsAHeldThrowableAndFallsBelowTheCrosshair() throws Exception {
        module(CrosshairModule.class).setEnabled(false);
        module(TrajectoryEsp.class).setEnabled(true);
        assertEquals(0, count(screenshot(), 0xFF0000));
        for (String item : new String[] {"bow", "snowball", "egg", "ender_pearl"}) {
            TestGame.run("give " + item + " 0");
            BufferedImage image = screenshot();
            assertTrue(count(image, 0xFF0000) > 100, item);
            assertEquals(0, count(image.getSubimage(0, 0, 854, 235), 0xFF0000), item);
        }
    }

    @Test
    void gammaBoostRaisesTheGammaAndRestoresIt() {
        TestGame.mc.gameSettings.gammaSetting = 0.7F;
        module(GammaBoostEffect.class).setEnabled(true);
        assertEquals(2000.0F, TestGame.mc.gameSettings.gammaSetting);
        module(GammaBoostEffect.class).setEnabled(false);
        assertEquals(0.7F, TestGame.mc.gameSettings.gammaSetting);
    }

    @Test
    void hurtcamOverlayKeepsTheHurtCameraLevel() {
        TestGame.mc.thePlayer.hurtTime = 5;
        assertNotEquals(0.0F, cameraRoll(), 1e-4F);
        module(HurtcamOverlay.class).setEnabled(true);
        assertEquals(0.0F, cameraRoll(), 1e-4F);
    }

    private static float cameraRoll() {
        FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        TestGame.mc.entityRenderer.setupCameraTransform(1.0F, 0);
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
        return matrix.get(1);
    }

    @Test
    void targetsFollowTheFiltersAndTheExcludedList() {
        TargetingModule targeting = (TargetingModule) module(TargetingModule.class);
        EntityCow cow = new EntityCow("Cow");
        assertTrue(targeting.isTarget(new EntityOtherPlayerMP("Bob")));
        assertTrue(targeting.isTarget(cow));
        assertTrue(targeting.isTarget(new EntityVillager("Villager")));
        assertFalse(targeting.isTarget(new EntityZombie("Zombie")));
        EntityLivingBase invisible = new EntityCow("Ghost");
        invisible.setInvisible(true);
        assertFalse(targeting.isTarget(invisible));
        ExcludedEntities.getEntities().add(cow);
        assertFalse(targeting.isTarget(cow));
        ExcludedEntities.getEntities().clear();
        cow.setHealth(0);
        assertFalse(targeting.isTarget(cow));
    }

    @Test
    void projectionPutsPointsAheadOnTheScreenAndOthersOutsideTheDepthRange() {
        TestGame.mc.entityRenderer.setupCameraTransform(1.0F, 0);
        Vector3d ahead = RenderUtil.project(0, TestGame.mc.thePlayer.getEyeHeight(), 5);
        assertEquals(213.5, ahead.x, 1.0);
        assertEquals(120, ahead.y, 1.0);
        assertTrue(ahead.z >= 0 && ahead.z < 1);
        Vector3d behind = RenderUtil.project(0, TestGame.mc.thePlayer.getEyeHeight(), -5);
        assertTrue(behind == null || behind.z >= 1 || behind.z < 0);
    }
}
