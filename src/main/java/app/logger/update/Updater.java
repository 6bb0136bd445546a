package app.logger.update;

/**
 * Brings what the library stored up to date with the running version.
 */
public interface Updater {
    /**
     * Implementations decide what stored data changes for the running version.
     */
    void checkForUpdate();
}
