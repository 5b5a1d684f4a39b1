package app.client.core;

import client.module.ModuleManager;
import hud.notification.NotificationQueue;
import moonx.ohare.client.event.bus.EventBus;
import net.minecraft.client.Minecraft;

import java.io.File;

/**
 * The client: started once by the game, it creates the event bus, the managers and the stores
 * and binds them; on shutdown it saves the module configs.
 */
public class Client {
    public static Client ClientInstance;

    private EventBus eventBus;
    private ModuleManager moduleManager;
    private File directory;
    private NotificationQueue notificationQueue;

    public void start() {
        ClientInstance = this;
        directory = new File(Minecraft.getMinecraft().mcDataDir, "client");
        directory.mkdirs();
        eventBus = new EventBus();
        notificationQueue = new NotificationQueue();
        moduleManager = new ModuleManager();
        moduleManager.registerModules();
        moduleManager.setConfigDir(new File(directory, "configs"));
        moduleManager.loadConfigs();
    }

    public void stop() {
        moduleManager.saveConfigs();
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    public File getDirectory() {
        return directory;
    }

    public NotificationQueue getNotificationManager() {
        return notificationQueue;
    }

    public NotificationQueue getNotificationQueue() {
        return notificationQueue;
    }
}
