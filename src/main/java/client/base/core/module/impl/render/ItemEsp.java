package client.base.core.module.impl.render;

import client.module.Module;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class ItemEsp extends Module {
    public ItemEsp() {
        super("ItemEsp", Category.RENDER, -1);
    }
}
