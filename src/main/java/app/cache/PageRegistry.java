/*
 * Holds a list of module wrappers that add appends to, and answers membership by identity.
 */
package app.cache;

import client.module.Module;

import java.util.ArrayList;

public class PageRegistry {
    private ArrayList<ModuleListEntry> entries = new ArrayList<>();

    public void add(Module module) {

        getEntries().add(new ModuleListEntry(module));
    }

    public ArrayList<ModuleListEntry> getEntries() {
        return entries;
    }

    public boolean contains(Module module) {
        // Uses == on each entry, so an equal but distinct module object is not found.
        return getEntries().stream().filter(v -> v.getModule() == module).toArray().length > 0;

    }
}
