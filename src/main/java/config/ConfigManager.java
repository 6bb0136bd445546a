/*
 * Process-wide reconnection switch, on until turned off; volatile, so a change from one thread is
 * seen by readers on others.
 */
package config;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    private volatile boolean reconnectionEnabled = true;

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isReconnectionEnabled() {
        return reconnectionEnabled;
    }

    public void setReconnectionEnabled(boolean enabled) {
        reconnectionEnabled = enabled;
    }
}
