package app.client.core;

import app.friend.FriendManager;
import client.module.ModuleManager;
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
    private FriendManager friendManager;

    public void start() {
        ClientInstance = this;
        directory = new File(Minecraft.getMinecraft().mcDataDir, "client");
        directory.mkdirs();
        eventBus = new EventBus();
        moduleManager = new ModuleManager();
        moduleManager.registerModules();
        moduleManager.setConfigDir(new File(directory, "configs"));
        moduleManager.loadConfigs();
        friendManager = new FriendManager();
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

    public FriendManager getFriendManager() {
        return friendManager;
    }
}
