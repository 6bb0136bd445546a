package app.devicecache;

import device.Device;

/**
 * Remembers the last screen device that the session was connected to.
 */
public class ReconnectManager {
    private Device lastUsedDevice;

    public void onScreenConnected(Device device) {
        // A later call replaces the earlier device.
        lastUsedDevice = device;
    }

    public boolean isLastUsedDevice(Device device) {
        // Matches by deviceId, so a new Device object with the same id counts. device must not be
        // null.
        return lastUsedDevice != null && lastUsedDevice.deviceId.equals(device.deviceId);
    }

    public void cancel() {
        // After this, no device matches.
        lastUsedDevice = null;
    }
}
