package app.devicecache;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import cache.DeviceCache;
import config.ConfigManager;
import device.Device;
import entrypoint.EntryPointManager;
import holder.EntryPointHolder;
import registry.HolderRegistry;
import tv.vizbee.utils.Logger;

/**
 * Provides reconnection logic based on device cache updates.
 * It is used to reconnect automatically to the last used device found in the device cache.
 */
public class DeviceCacheReconnector extends DeviceSessionListener {
    /**
     * Holds the last-used device state. It is cancelled on a user-invoked disconnect and before
     * each new reconnection attempt.
     */
    public ReconnectManager reconnector = new ReconnectManager();

    @Override
    public void onIntent(@Nullable Intent intent) {
        super.onIntent(intent);

        // Null when the intent carries no matching device id, in which case this update does
        // nothing.
        Device device = findLastUsedDevice(intent);

        Logger.v(TAG, String.format("Received DEVICECACHE update: %s", device != null ? device.friendlyName : "null"));

        // Check if we have a device to reconnect to
        if (device != null) {
            reconnectToDevice(device);
        }
    }

    // DeviceSessionListener methods

    @Override
    public boolean onSessionStateChanged(@NonNull ConnectionState sessionState, @Nullable Device device) {
        // A false result from the base class is passed straight through. With the feature off, the
        // change still counts as handled.
        if (!super.onSessionStateChanged(sessionState, device)) return false;

        if (!isFeatureActive()) return true;

        if (sessionState == ConnectionState.SCREEN_CONNECTED) {
            reconnector.onScreenConnected(device);
        }

        return true;
    }

    // This will override and disable the DeviceCacheReconnector feature if a user-initiated disconnect happens.
    @Override
    public void onDisconnected(boolean userInvoked, @Nullable String deviceUUID) {
        super.onDisconnected(userInvoked, deviceUUID);

        if (!isFeatureActive()) return;

        if (userInvoked) {
            // A user-initiated disconnect cancels any pending reconnection
            reconnector.cancel();
        }
    }

    /**
     * Finds the cached device whose id matches the device id carried by the intent
     *
     * @param intent DEVICECACHE update event
     */
    @Nullable
    public final Device findLastUsedDevice(Intent intent) {
        Bundle eventBundle;
        if (intent != null && intent.getExtras() != null) {
            eventBundle = intent.getExtras();
        } else {
            eventBundle = new Bundle();
        }

        String deviceId = "";

        if (eventBundle.containsKey("tv.vizbee.EXTRA.DEVICE_CACHE_DEVICE_ID")) {
            deviceId = eventBundle.getString("tv.vizbee.EXTRA.DEVICE_CACHE_DEVICE_ID");
        }

        // Iterate through the whole cache; the last matching device wins
        Device device = null;

        List<Device> deviceCache = DeviceCache.getInstance().getDevices();

        if (deviceCache != null && !deviceCache.isEmpty()) {
            for (Device cacheDevice : DeviceCache.getInstance().getDevices()) {
                // Every cached device needs a non-null deviceId, or equals throws.
                if (cacheDevice.deviceId.equals(deviceId)) {
                    device = cacheDevice;
                }
            }
        }

        return device;
    }

    /**
     * Reconnects to the provided device
     *
     * @param device Device to reconnect to
     */
    public final void reconnectToDevice(Device device) {
        if (!isFeatureActive()) return;

        // Skip devices that can't be reconnected
        if (!device.isReconnectable()) return;

        // Reconnect only when no device other than the phone is current and the state is
        // DISCONNECTED or PHONE_CONNECTED. Because && binds tighter than ||, failing either
        // condition skips.
        if (getCurrentDevice() != null && !Device.getPhoneDevice().equals(getCurrentDevice()) ||
                getCurrentState() != ConnectionState.DISCONNECTED && getCurrentState() != ConnectionState.PHONE_CONNECTED) {
            Logger.i(TAG, String.format("SKIPPING RECONNECTION check: not in right state - %s", device.friendlyName));
            return;
        }

        // Filter out an active session
        EntryPointHolder entryPointHolder = HolderRegistry.getEntryPointHolder();
        // An active entry point manager means a session is already in progress, so reconnecting
        // would interfere with it.
        if (entryPointHolder != null) {
            EntryPointManager currEntryPointManager = entryPointHolder.getEntryPointManager();
            if (currEntryPointManager != null && currEntryPointManager.isActive()) {
                Logger.i(TAG, "SKIPPING RECONNECTION check: entryPointManager is in Started or Paused or Stopped state");
                return;
            }
        }

        // Only the device that the ReconnectManager reports as last used is reconnected. Any other
        // cached device only gets logged.
        if (reconnector.isLastUsedDevice(device)) {
            Logger.i(TAG, String.format("RECONNECTING with device %s", device.friendlyName));

            // Cancel anything already running
            reconnector.cancel();

            // Prepare and start the reconnection session
            prepareReconnect(device);

            // The earlier cancel ensures this is the only attempt running.
            startReconnect(device, true);
        } else {
            Logger.v(TAG, String.format("Not last used device %s", device.friendlyName));
        }
    }

    /**
     * The config is read on every call, so a change applies to the next event.
     */
    public final boolean isFeatureActive() {
        return ConfigManager.getInstance().isReconnectionEnabled();
    }
}
