// Stand-in for the game's net.minecraft.client.multiplayer.ServerData (plain, called members only).
package net.minecraft.client.multiplayer;

/**
 * isLan is ignored here, unlike the game, which keeps it in the server data.
 */
public class ServerData {
    public String serverName;
    public String serverIP;

    public ServerData(String name, String ip, boolean isLan) {
        this.serverName = name;
        this.serverIP = ip;
    }
}
