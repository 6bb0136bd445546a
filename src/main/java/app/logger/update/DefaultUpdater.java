package app.logger.update;

import storage.PreferenceStore;

/**
 * The root updater: sanitizes the store by clearing the update markers that earlier versions left.
 */
public class DefaultUpdater implements Updater {
    @Override
    public void checkForUpdate() {
        // Removes every stored update marker, whatever version it names.
        PreferenceStore.clearUpdateMarkers();
    }
}
