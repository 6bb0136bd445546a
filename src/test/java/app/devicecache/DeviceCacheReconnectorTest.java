/*
 * Drives the reconnector that DeviceSessionManager registers: after a connection drops, a cache
 * report of that device should bring it back, except when reconnection is turned off, the device
 * is not reconnectable, an entry point is active, the report is for another device, the device is
 * already connected, or the user disconnected. The session, cache, config and registry are process
 * singletons, so state carries between tests.
 */
package app.devicecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.devicecache.DeviceSessionListener.ConnectionState;
import cache.DeviceCache;
import config.ConfigManager;
import device.Device;
import entrypoint.EntryPointManager;
import holder.EntryPointHolder;
import registry.HolderRegistry;

@RunWith(RobolectricTestRunner.class)
public class DeviceCacheReconnectorTest {
    final DeviceSessionManager session = DeviceSessionManager.getInstance();
    final DeviceCache cache = DeviceCache.getInstance();

    /**
     * Returns every shared singleton to its default so one test cannot leak into the next.
     */
    @After
    public void backToThePhone() {
        session.disconnect(true);
        ConfigManager.getInstance().setReconnectionEnabled(true);
        HolderRegistry.setEntryPointHolder(null);
    }

    /** Connects to the device, drops the connection, and has the cache report the device again. */
    void dropAndRediscover(Device device) {
        session.connect(device);
        session.disconnect(false);
        // addDevice sends the DEVICECACHE intent through the session, which starts the reconnect
        // check.
        cache.addDevice(device);
    }

    void assertOnThePhone() {
        assertEquals(ConnectionState.PHONE_CONNECTED, session.getCurrentState());
        assertSame(Device.getPhoneDevice(), session.getCurrentDevice());
    }

    @Test
    public void reconnectsToTheLastUsedDeviceWhenTheCacheReportsIt() {
        Device tv = new Device("tv-1", "Living Room TV", true);
        dropAndRediscover(tv);
        assertEquals(ConnectionState.SCREEN_CONNECTED, session.getCurrentState());
        assertSame(tv, session.getCurrentDevice());
    }

    @Test
    public void skipsReconnection() {
        ConfigManager.getInstance().setReconnectionEnabled(false);
        dropAndRediscover(new Device("tv-off", "Feature off", true));
        assertOnThePhone();
        ConfigManager.getInstance().setReconnectionEnabled(true);

        dropAndRediscover(new Device("tv-fixed", "Not reconnectable", false));
        assertOnThePhone();

        EntryPointManager entryPoint = new EntryPointManager();
        HolderRegistry.setEntryPointHolder(new EntryPointHolder(entryPoint));
        // A registered entry point that was never started does not block reconnection.
        dropAndRediscover(new Device("tv-idle", "Entry point not started", true));
        assertEquals(ConnectionState.SCREEN_CONNECTED, session.getCurrentState());
        session.disconnect(false);
        entryPoint.start();
        // Once started the entry point stays active, so this reconnection is skipped.
        dropAndRediscover(new Device("tv-busy", "Entry point active", true));
        assertOnThePhone();
        HolderRegistry.setEntryPointHolder(null);

        session.connect(new Device("tv-last", "Last used", true));
        session.disconnect(false);
        // Only the last used device is brought back, not any other reported one.
        cache.addDevice(new Device("tv-other", "Other", true));
        assertOnThePhone();

        Device current = new Device("tv-current", "Current", true);
        session.connect(current);
        // The device is already connected, so the check is skipped and logged with its friendly
        // name.
        cache.addDevice(current);
        assertTrue(ShadowLog.getLogsForTag(DeviceSessionListener.TAG).stream()
                .anyMatch(log -> log.msg.equals("SKIPPING RECONNECTION check: not in right state - Current")));
    }

    @Test
    public void userDisconnectForgetsTheLastUsedDevice() {
        Device tv = new Device("tv-user", "Bedroom TV", true);
        session.connect(tv);
        // User-invoked, so the later report must not reconnect.
        session.disconnect(true);
        cache.addDevice(tv);
        assertOnThePhone();
    }
}
