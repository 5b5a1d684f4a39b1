package app.render.skeleton;

import client.module.Module;

/**
 * Registered by the module manager; the first commit has no code of its own for it.
 */
public class PlayerSkeleton extends Module {
    public PlayerSkeleton() {
        super("PlayerSkeleton", Category.RENDER, -1);
    }
}
