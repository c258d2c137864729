// Stand-in for the device library: the screen's orientation, landscape unless set.
package device;

public final class DeviceInfo {
    public static boolean portrait;

    private DeviceInfo() { }

    public static boolean isPortrait() { return portrait; }
}
