/*
 * Keeps the live notifications in insertion order. add builds a new Notification, and each
 * Notification removes itself through getNotifications when it is done.
 */
package hud.notification;

import java.util.ArrayList;

public class NotificationQueue {
    private ArrayList<Notification> notifications;

    public NotificationQueue() {
        this.notifications = new ArrayList<Notification>();
    }

    /**
     * len becomes the notification's displayTime.
     */
    public void add(final String title, final int len) {
        this.notifications.add(new Notification(title, len));
    }

    public ArrayList<Notification> getNotifications() {
        return this.notifications;
    }
}
