package app.render.skeleton;

import client.module.Module;

/**
 * Registered by the module manager; the first commit has no code of its own for it.
 */
public class PlayerSkeleton2 extends Module {
    public PlayerSkeleton2() {
        super("PlayerSkeleton2", Category.RENDER, -1);
    }
}
