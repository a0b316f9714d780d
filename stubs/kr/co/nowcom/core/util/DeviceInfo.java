// Stand-in for the maker's DeviceInfo (kr.co.nowcom.core.util, not served): another name for
// DeviceUtil, to which it hands on.
package kr.co.nowcom.core.util;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static int getSdkVersion() {
        return DeviceUtil.getSdkVersion();
    }
}
