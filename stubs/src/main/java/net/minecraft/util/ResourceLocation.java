// Stand-in for the game's net.minecraft.util.ResourceLocation (plain, called members only).
package net.minecraft.util;

public class ResourceLocation {
    private final String domain;
    private final String path;

    public ResourceLocation(String location) {
        int colon = location.indexOf(':');
        // ":x" keeps an empty domain here; the game falls back to minecraft.
        this.domain = colon < 0 ? "minecraft" : location.substring(0, colon);
        this.path = colon < 0 ? location : location.substring(colon + 1);
    }

    public String getResourceDomain() { return domain; }
    public String getResourcePath() { return path; }

    public String toString() {
        return domain + ":" + path;
    }
}
