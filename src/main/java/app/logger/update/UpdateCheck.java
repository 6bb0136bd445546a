package app.logger.update;

public class UpdateCheck {
    public static void checkForUpdate() {
        // Every version currently falls to the default branch, so this string does not change
        // which updater is built.
        UpdateCheckFactory.create("6.5.6-logger-rc4").checkForUpdate();
    }

    // Picks the updater for a library version
    public static class UpdateCheckFactory {
        /**
         * Creates the Updater to be used for the given version.
         *
         * @param version the current library version
         * @return the updater
         */
        public static Updater create(String version) {
            switch (version) {
                // Root updater
                default:
                    return new UpdateCheckDecorator(new DefaultUpdater());
            }
        }
    }
}
