package com.quavidex.cloudstub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Vendor cloud replacement: the device paths: the location upload (device/updatedevice), which
 * keeps the last location sent for each device id (the speaker's MAC). Every upload is
 * answered with an empty 200: MainActivity reads the result code under a field name that is hidden
 * in its code, and a JSON answer without that name would stop the app's main thread.
 */
public final class DeviceRoutes {
    private static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();

    private DeviceRoutes() {
    }

    static void register(VendorCloudServer cloud) {
        cloud.route("/device/updatedevice", call -> {
            Map<String, String> device = new LinkedHashMap<>();
            device.put("appName", call.field("appName"));
            device.put("lat", call.field("lat"));
            device.put("lng", call.field("lng"));
            DEVICES.put(call.field("deviceId"), device);
            call.send(200, "application/json; charset=utf-8", new byte[0]);
        });
    }

    /** What the device last sent (appName, lat, lng), null if it sent nothing. */
    public static Map<String, String> device(String deviceId) {
        return DEVICES.get(deviceId);
    }
}
