package com.quavidex.cloudstub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Vendor cloud replacement: the device paths: the location upload (device/updatedevice), which
 * keeps the last location sent for each device id (the speaker's MAC).
 */
public final class DeviceRoutes {
    private static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();

    private DeviceRoutes() {
    }

    static void register(VendorCloudServer cloud) {
        cloud.route("/device/updatedevice", call -> {
            String deviceId = call.field("deviceId");
            if (deviceId.isEmpty()) {
                call.reply(1, "deviceId missing", null);
                return;
            }
            Map<String, String> device = new LinkedHashMap<>();
            device.put("appName", call.field("appName"));
            device.put("lat", call.field("lat"));
            device.put("lng", call.field("lng"));
            DEVICES.put(deviceId, device);
            call.reply(0, "success", null);
        });
    }

    /** What the device last sent (appName, lat, lng), null if it sent nothing. */
    public static Map<String, String> device(String deviceId) {
        return DEVICES.get(deviceId);
    }
}
