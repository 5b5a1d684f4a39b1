package app.cache;

import client.module.Module;

/**
 * One module's entry in a PageRegistry.
 */
public class ModuleListEntry {
    private final Module module;

    public ModuleListEntry(Module module) {
        this.module = module;
    }

    public Module getModule() {
        return module;
    }
}
