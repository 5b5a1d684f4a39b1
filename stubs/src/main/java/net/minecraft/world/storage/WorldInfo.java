// Stand-in for the game's net.minecraft.world.storage.WorldInfo (plain, called members only).
package net.minecraft.world.storage;

public class WorldInfo {
    private final String levelName;

    public WorldInfo(String levelName) {
        this.levelName = levelName;
    }

    public String getWorldName() {
        return levelName;
    }
}
