package client.base.core.module.impl.render;

import app.client.core.Client;
import app.ui.selector.SelectorPanel;
import client.module.Module;
import hud.notification.Notification;
import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.input.KeyInputEvent;
import moonx.ohare.client.event.impl.render.Render2DEvent;

import java.util.ArrayList;

/**
 * The HUD: the queued notifications stacked up from the bottom right, and the keyboard tab GUI,
 * which gets the key presses.
 */
public class RenderModule extends Module {
    private final SelectorPanel selectorPanel = new SelectorPanel(2, 2, 60);
    private boolean laidOut;

    public RenderModule() {
        super("Render", Category.RENDER, 0);
        setEnabled(true);
    }

    @Handler
    public void onRender2D(Render2DEvent event) {
        // Laid out on the first frame, when every module is registered.
        if (!laidOut) {
            selectorPanel.layout();
            laidOut = true;
        }
        float y = event.getScaledResolution().getScaledHeight() - 26;
        // A copy, since a notification removes itself from the queue when it has left.
        for (Notification notification : new ArrayList<>(Client.ClientInstance.getNotificationQueue().getNotifications())) {
            notification.render(y);
            y -= 26;
        }
        selectorPanel.render(event.getScaledResolution());
    }

    @Handler
    public void onKey(KeyInputEvent event) {
        selectorPanel.onKey(event.getKey());
    }
}
