package hud.notification;

import app.TestGame;
import app.client.core.Client;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class NotificationTest {
    @TempDir
    File dir;

    @AfterEach
    void quit() {
        TestGame.quit();
    }

    @Test
    void queuedNotificationSlidesInStaysItsTimeAndLeaves() throws Exception {
        TestGame.start(dir);
        NotificationQueue queue = Client.ClientInstance.getNotificationManager();
        queue.add("alert", 300);
        Notification notification = queue.getNotifications().get(0);
        long start = System.currentTimeMillis();
        while (!notification.isVisible() && System.currentTimeMillis() - start < 2000) TestGame.run("frame");
        assertTrue(notification.isVisible());
        long shown = System.currentTimeMillis();
        TestGame.run("frame");
        assertSame(notification, queue.getNotifications().get(0));
        while (!queue.getNotifications().isEmpty() && System.currentTimeMillis() - shown < 3000) TestGame.run("frame");
        assertTrue(queue.getNotifications().isEmpty());
        // The notification may leave only after its full 300 ms, counted from when it became
        // visible.
        assertTrue(System.currentTimeMillis() - shown >= 300);
    }

    @Test
    void boxIsASeeThroughFillInAnOpaqueBorder() throws Exception {
        TestGame.start(dir);
        Client.ClientInstance.getNotificationManager().add("alert", 5000);
        // 15 frames slide it in (120 fps / 8); at rest it lies 2 from the right, 26 from the bottom.
        for (int i = 0; i < 20; i++) TestGame.run("frame");
        File shot = new File(dir, "box.png");
        TestGame.run("screenshot " + shot);
        BufferedImage image = ImageIO.read(shot);
        // Pixels are GUI units times the scale 2, and 854x480 scales to 427x240. The box is the
        // text width plus 8; a 25-wide "alert" gives left = 2 * (425 - 33) = 784.
        int left = 2 * (427 - 2 - (TestGame.mc.fontRendererObj.getStringWidth("alert") + 8)), y = 2 * (240 - 26 + 20);
        assertEquals(0, image.getRGB(left, y) & 0xFFFFFF);
        // Four pixels in, the see-through fill mixes with the background, so it is neither black
        // nor the colour 4 pixels outside.
        int fill = image.getRGB(left + 4, y) & 0xFFFFFF;
        assertNotEquals(0, fill);
        assertNotEquals(image.getRGB(left - 4, y) & 0xFFFFFF, fill);
    }
}
