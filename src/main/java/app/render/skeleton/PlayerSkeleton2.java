package app.render.skeleton;

import client.module.Module;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class PlayerSkeleton2 extends Module {
    public PlayerSkeleton2() {
        // A colour argument of -1 has every bit set, which is opaque white.
        super("PlayerSkeleton2", Category.RENDER, -1);
    }
}
