package app.logger.update;

import tv.vizbee.utils.Logger;

/**
 * An updater that logs what it does.
 */
public abstract class UpdateChecker implements Updater {
    /**
     * Subclasses still supply checkForUpdate. This adds only info-level logging.
     */
    public void log(String tag, String message) {
        Logger.i(tag, message);
    }
}
