package cache;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.devicecache.DeviceSessionManager;
import device.Device;

/**
 * The devices found so far. Each one added is sent to the session's listeners as a DEVICECACHE
 * update.
 */
public class DeviceCache {
    public static final String ACTION_DEVICECACHE = "tv.vizbee.ACTION.DEVICECACHE";
    public static final String EXTRA_DEVICE_ID = "tv.vizbee.EXTRA.DEVICE_CACHE_DEVICE_ID";

    /**
     * Created eagerly, so every caller shares one cache.
     */
    private static final DeviceCache instance = new DeviceCache();

    private final List<Device> devices = new CopyOnWriteArrayList<>();

    public static DeviceCache getInstance() {
        return instance;
    }

    public List<Device> getDevices() {
        // Returns the live list itself, so changes made through it change the cache.
        return devices;
    }

    /**
     * Adds the device, in place of a cached one with the same id, and sends the update.
     */
    public void addDevice(Device device) {
        // Dropping any entry with the same id first keeps one device per id. The new object goes
        // to the end.
        devices.removeIf(cached -> cached.deviceId.equals(device.deviceId));
        devices.add(device);
        // The update goes out on every add, even for a device already cached. Listeners get only
        // the id.
        DeviceSessionManager.getInstance().onIntent(new Intent(ACTION_DEVICECACHE).putExtra(EXTRA_DEVICE_ID, device.deviceId));
    }
}
