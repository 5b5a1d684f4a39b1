package app.command;

import a.a.a.h.b.b.s.Dispatcher;
import app.aim.ChatNotifier;
import app.chat.command.LabelSet;
import app.client.core.Client;
import app.waypoint.Waypoint;
import app.waypoint.WaypointStore;
import net.minecraft.client.Minecraft;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Waypoints from chat: add LABEL (at the player, in this world), remove LABEL (in this world),
 * list. The sub-command words are the other commands' add (0:75), remove (0:51) and list (0:47).
 */
public class WaypointCommand extends LabelSet {
    public WaypointCommand() {
        super("waypoint", new String[]{"waypoint", "wp"});
    }

    @Override
    public void setValues(String[] args) {
        WaypointStore store = Client.ClientInstance.getWaypointStore();
        Minecraft mc = Minecraft.getMinecraft();
        String world = mc.theWorld.getWorldInfo().getWorldName();
        String command = args.length > 1 ? args[1].toLowerCase() : "";
        if (command.equals(text(75L)) && args.length > 2) {
            store.add(args[2], mc.thePlayer.posX, mc.thePlayer.posY, mc.thePlayer.posZ, world, mc.thePlayer.dimension);
            store.save();
            ChatNotifier.sendChatMessage(line(store.getWaypoints().get(store.getWaypoints().size() - 1)));
        } else if (command.equals(text(51L)) && args.length > 2) {
            if (store.contains(args[2], world)) {
                store.remove(args[2], world);
                store.save();
                ChatNotifier.sendChatMessage(args[2]);
            }
        } else if (command.equals(text(47L))) {
            store.getWaypoints().forEach(waypoint -> ChatNotifier.sendChatMessage(line(waypoint)));
        }
    }

    private static String line(Waypoint waypoint) {
        return waypoint.getLabel() + " " + waypoint.getPosX() + " " + waypoint.getPosY() + " " + waypoint.getPosZ() + " "
                + waypoint.getWorld() + " " + waypoint.getLevel();
    }

    private static String text(long key) {
        try {
            return (String) Dispatcher.bootstrap(MethodHandles.lookup(), "get", MethodType.methodType(String.class), key).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw new IllegalStateException(thrown);
        }
    }
}
