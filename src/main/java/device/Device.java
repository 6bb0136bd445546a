/*
 * A device is an id, a shown name and a reconnect flag; getPhoneDevice always returns one shared,
 * non-reconnectable instance, so identity checks against it hold.
 */
package device;

public class Device {
    private static final Device PHONE = new Device("phone", "This phone", false);

    public String deviceId;
    public String friendlyName;
    private final boolean reconnectable;

    public Device(String deviceId, String friendlyName, boolean reconnectable) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
        this.reconnectable = reconnectable;
    }

    public boolean isReconnectable() {
        return reconnectable;
    }

    public static Device getPhoneDevice() {
        return PHONE;
    }
}
