package app.devicecache;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.devicecache.DeviceSessionListener.ConnectionState;
import device.Device;

/**
 * The device session: its current device and state, and the listeners told of intents and changes.
 * No TV exists here: connecting and disconnecting are this class's own change of state.
 */
public class DeviceSessionManager {
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static DeviceSessionManager instance;

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while it is being
     * told.
     */
    private final List<DeviceSessionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The session starts on the phone device in PHONE_CONNECTED. disconnect returns to this same
     * pair.
     */
    private volatile Device currentDevice = Device.getPhoneDevice();
    private volatile ConnectionState currentState = ConnectionState.PHONE_CONNECTED;

    private DeviceSessionManager() {
        // Every session starts with a DeviceCacheReconnector as its first listener.
        listeners.add(new DeviceCacheReconnector());
    }

    public static synchronized DeviceSessionManager getInstance() {
        if (instance == null) {
            instance = new DeviceSessionManager();
        }
        return instance;
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public ConnectionState getCurrentState() {
        return currentState;
    }

    public void onIntent(Intent intent) {
        for (DeviceSessionListener listener : listeners) {
            listener.onIntent(intent);
        }
    }

    public void connect(Device device) {
        currentDevice = device;
        // State is set before listeners run, so getCurrentState already gives SCREEN_CONNECTED
        // inside them. Connecting to the current device again repeats the notice.
        currentState = ConnectionState.SCREEN_CONNECTED;
        for (DeviceSessionListener listener : listeners) {
            listener.onSessionStateChanged(currentState, device);
        }
    }

    /**
     * Goes back to the phone. Listeners get whether the user asked and the id of the device left.
     */
    public void disconnect(boolean userInvoked) {
        // The id is read before currentDevice is replaced. Otherwise listeners would get the
        // phone's id.
        String deviceUUID = currentDevice.deviceId;
        currentDevice = Device.getPhoneDevice();
        currentState = ConnectionState.PHONE_CONNECTED;
        for (DeviceSessionListener listener : listeners) {
            listener.onDisconnected(userInvoked, deviceUUID);
        }
    }
}
