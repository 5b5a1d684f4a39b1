// Stand-in for the game's net.minecraft.util.Session (plain, called members only).
package net.minecraft.util;

public class Session {
    private final String username;

    public Session(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
