package client.base.core.module.impl.render;

import client.module.Module;

/**
 * Registered by the module manager; the first commit has no code of its own for it.
 */
public class ItemEsp extends Module {
    public ItemEsp() {
        super("ItemEsp", Category.RENDER, -1);
    }
}
