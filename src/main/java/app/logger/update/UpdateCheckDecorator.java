/*
 * Runs the wrapped updater only while PreferenceStore has no marker for the hard-coded version,
 * then stores the marker so later calls skip it.
 */
package app.logger.update;

import storage.PreferenceStore;

/**
 * Run updates while creating a marker that it was complete.
 */
public class UpdateCheckDecorator extends UpdateChecker {
    public static final String TAG = "UpdateCheckDecorator";

    public Updater wrappedUpdater;

    public UpdateCheckDecorator(Updater wrappedUpdater) {
        this.wrappedUpdater = wrappedUpdater;
    }

    @Override
    public void checkForUpdate() {
        String currentVersion = "6.5.6-logger-rc4";
        if (!PreferenceStore.hasUpdateMarker(currentVersion)) {
            log(TAG, String.format("Sanitizing update for new version: %s", currentVersion));
            wrappedUpdater.checkForUpdate();
            // Set only after the update returns, so a throw leaves no marker and the next call
            // retries.
            PreferenceStore.setUpdateMarker(currentVersion);
        }
    }
}
