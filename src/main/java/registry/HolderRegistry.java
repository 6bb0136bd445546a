/*
 * Static slot for a single EntryPointHolder: null until set, and setting null clears it again.
 */
package registry;

import holder.EntryPointHolder;

public class HolderRegistry {
    private static volatile EntryPointHolder entryPointHolder;

    public static EntryPointHolder getEntryPointHolder() {
        return entryPointHolder;
    }

    public static void setEntryPointHolder(EntryPointHolder holder) {
        entryPointHolder = holder;
    }
}
