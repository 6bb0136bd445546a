/*
 * Carries one EntryPointManager, fixed at construction, so HolderRegistry can store it and others
 * fetch it later.
 */
package holder;

import entrypoint.EntryPointManager;

public class EntryPointHolder {
    private final EntryPointManager entryPointManager;

    public EntryPointHolder(EntryPointManager entryPointManager) {
        this.entryPointManager = entryPointManager;
    }

    public EntryPointManager getEntryPointManager() {
        return entryPointManager;
    }
}
