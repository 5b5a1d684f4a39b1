package app.client.core;

import app.account.store.AccountStore;
import app.macro.MacroManager;
import app.waypoint.WaypointStore;
import app.alt.AltManager;
import app.chat.command.ChatCommandHandler;
import app.friend.FriendManager;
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
    private AccountStore accountManager;
    private WaypointStore waypointStore;
    private MacroManager macroManager;
    private ChatCommandHandler labelManager;
    private FriendManager friendManager;
    private AltManager altManager;
    private NotificationQueue notificationQueue;

    public void start() {
        ClientInstance = this;
        directory = new File(Minecraft.getMinecraft().mcDataDir, "client");
        directory.mkdirs();
        eventBus = new EventBus();
        friendManager = new FriendManager();
        notificationQueue = new NotificationQueue();
        moduleManager = new ModuleManager();
        moduleManager.registerModules();
        moduleManager.setConfigDir(new File(directory, "configs"));
        moduleManager.loadConfigs();
        accountManager = new AccountStore(directory);
        waypointStore = new WaypointStore(directory);
        macroManager = new MacroManager(directory);
        altManager = new AltManager(directory);
        labelManager = new ChatCommandHandler();
        labelManager.registerCommands();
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

    public AccountStore getAccountManager() {
        return accountManager;
    }

    public WaypointStore getWaypointStore() {
        return waypointStore;
    }

    public MacroManager getMacroManager() {
        return macroManager;
    }

    public ChatCommandHandler getLabelManager() {
        return labelManager;
    }

    public FriendManager getFriendManager() {
        return friendManager;
    }

    public AltManager getAltManager() {
        return altManager;
    }

    public NotificationQueue getNotificationManager() {
        return notificationQueue;
    }

    public NotificationQueue getNotificationQueue() {
        return notificationQueue;
    }
}
