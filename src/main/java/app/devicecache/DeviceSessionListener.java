/*
 * Base for listeners of the device session: each callback defaults to doing nothing, and
 * onSessionStateChanged to reporting the change handled. Reads of the current device and state go
 * to the DeviceSessionManager singleton. startReconnect connects through that manager, which in
 * turn calls onSessionStateChanged on every registered listener.
 */
package app.devicecache;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import device.Device;
import tv.vizbee.utils.Logger;

/**
 * Told by the DeviceSessionManager of intents and of changes to the session.
 */
public abstract class DeviceSessionListener {
    public static final String TAG = "DeviceSessionListener";

    public enum ConnectionState {
        DISCONNECTED,
        PHONE_CONNECTED,
        SCREEN_CONNECTED
    }

    public void onIntent(@Nullable Intent intent) {}

    /**
     * @return whether the change was handled
     */
    public boolean onSessionStateChanged(@NonNull ConnectionState sessionState, @Nullable Device device) {
        return true;
    }

    public void onDisconnected(boolean userInvoked, @Nullable String deviceUUID) {}

    public Device getCurrentDevice() {
        return DeviceSessionManager.getInstance().getCurrentDevice();
    }

    public ConnectionState getCurrentState() {
        return DeviceSessionManager.getInstance().getCurrentState();
    }

    public void prepareReconnect(Device device) {
        // device must not be null; its friendlyName is read for the log.
        Logger.v(TAG, String.format("Preparing to reconnect to %s", device.friendlyName));
    }

    public void startReconnect(Device device, boolean isReconnection) {
        Logger.i(TAG, String.format("%s %s", isReconnection ? "Reconnecting to" : "Connecting to", device.friendlyName));
        // Sets the session to SCREEN_CONNECTED with this device before listeners are told.
        DeviceSessionManager.getInstance().connect(device);
    }
}
