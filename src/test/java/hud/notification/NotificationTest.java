package hud.notification;

import app.TestGame;
import app.client.core.Client;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        assertTrue(System.currentTimeMillis() - shown >= 300);
    }
}
