// Stand-in for the BT OTA library's DeviceScanBean (com.quavidex.btota.bean), which no registry
// serves here: one device a BLE scan found.
package com.quavidex.btota.bean;

public class DeviceScanBean {
    private final String deviceName;
    private final String macAddress;

    public DeviceScanBean(String deviceName, String macAddress) {
        this.deviceName = deviceName;
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
