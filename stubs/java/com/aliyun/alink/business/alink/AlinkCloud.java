// Not part of the Alink SDK: the small in-memory Alink cloud that the stand-ins ALinkBusinessEx and
// ALinkManager talk to in place of the real one, which can't be had here. It knows the speakers the
// vendor registered (serial number and MAC; registerDevice is the vendor's side, for a test or the
// launcher), gives each the uuid it runs under, keeps the account's bound uuids, and serves the
// channel list from the JSON file that the system property alink.channel.file names (an array of
// items: id, name, logo, playUrl, outId, collectionId, and optionally artist, album, duration in
// ms; stubs/alink/channels.json is one). Without that property the channel list fails.
package com.aliyun.alink.business.alink;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AlinkCloud {
    public static final String CHANNEL_FILE_PROPERTY = "alink.channel.file";

    public static final String METHOD_CHECK = "mtop.openalink.pal.device.check";
    public static final String METHOD_STATUS = "mtop.openalink.pal.device.list.get";
    public static final String METHOD_BIND = "mtop.openalink.pal.device.bind";
    public static final String METHOD_UNBIND = "mtop.openalink.pal.device.unbind";
    public static final String METHOD_CHANNEL_LIST = "mtop.openalink.pal.channeldetaillist.get";
    public static final String METHOD_QUICK_PLAY = "mtop.openalink.pal.quick.play";

    /** Sub codes of the cloud's errors. */
    public static final int SUB_DEVICE_NOT_FOUND = 3001;
    public static final int SUB_DEVICE_MISMATCH = 3002;
    public static final int SUB_NOT_BOUND = 3085;
    public static final int SUB_ALREADY_BOUND = 3086;
    public static final int SUB_ITEM_NOT_FOUND = 3087;
    public static final int SUB_NO_CHANNEL = 3088;

    private static final int CODE_FAILED = 1;
    private static final int CODE_UNKNOWN_METHOD = 2;

    /** serial number to MAC of every registered speaker */
    private static final Map<String, String> devices = new LinkedHashMap<>();
    /** serial number to uuid */
    private static final Map<String, String> uuids = new LinkedHashMap<>();
    private static final Set<String> bound = new LinkedHashSet<>();

    private AlinkCloud() {
    }

    /** The vendor's side: a speaker of this serial number and MAC exists. */
    public static synchronized void registerDevice(String sn, String mac) {
        devices.put(sn, mac);
        uuids.put(sn, UUID.nameUUIDFromBytes(sn.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase());
    }

    /** @return the uuid the speaker of this serial number runs under, null for an unknown one */
    public static synchronized String uuidOf(String sn) {
        return sn == null ? null : uuids.get(sn);
    }

    /** @return the uuids bound to the account, in the order they were bound */
    public static synchronized Set<String> boundUuids() {
        return new LinkedHashSet<>(bound);
    }

    /** Forgets every speaker and binding. */
    public static synchronized void reset() {
        devices.clear();
        uuids.clear();
        bound.clear();
    }

    /** @return the answer's JSON text, or the AError the cloud fails the request with */
    static synchronized Object answer(TransitoryRequest request) {
        String method = request.getMethod();
        if (METHOD_CHECK.equals(method)) {
            String sn = param(request, "sn");
            if (!devices.containsKey(sn)) {
                return failure(SUB_DEVICE_NOT_FOUND, "unknown device");
            }
            if (!devices.get(sn).equalsIgnoreCase(param(request, "mac"))) {
                return failure(SUB_DEVICE_MISMATCH, "device mac mismatch");
            }
            JSONObject device = new JSONObject();
            device.put("sn", sn);
            device.put("uuid", uuids.get(sn));
            return device.toJSONString();
        } else if (METHOD_STATUS.equals(method)) {
            JSONArray list = new JSONArray();
            for (String uuid : bound) {
                JSONObject device = new JSONObject();
                device.put("uuid", uuid);
                list.add(device);
            }
            return list.toJSONString();
        } else if (METHOD_BIND.equals(method)) {
            String uuid = param(request, "uuid");
            if (!uuids.containsValue(uuid)) {
                return failure(SUB_DEVICE_NOT_FOUND, "unknown device");
            }
            if (!bound.add(uuid)) {
                return failure(SUB_ALREADY_BOUND, "device already bound");
            }
            return "{}";
        } else if (METHOD_UNBIND.equals(method)) {
            if (!bound.remove(param(request, "uuid"))) {
                return failure(SUB_NOT_BOUND, "device not bound");
            }
            return "{}";
        } else if (METHOD_CHANNEL_LIST.equals(method)) {
            if (!bound.contains(param(request, "uuid"))) {
                return failure(SUB_NOT_BOUND, "device not bound");
            }
            JSONArray channel;
            try {
                channel = readChannel();
            } catch (IOException e) {
                return failure(SUB_NO_CHANNEL, "no channel: " + e.getMessage());
            }
            int start = indexOf(channel, param(request, "from")) + 1;
            int end = Math.min(channel.size(), start + Integer.parseInt(param(request, "size")));
            JSONObject page = new JSONObject();
            page.put("datas", new JSONArray(channel.subList(Math.min(start, end), end)));
            return page.toJSONString();
        } else if (METHOD_QUICK_PLAY.equals(method)) {
            if (!bound.contains(param(request, "uuid"))) {
                return failure(SUB_NOT_BOUND, "device not bound");
            }
            JSONObject item = item(param(request, "itemId"), 0);
            if (item == null) {
                return failure(SUB_ITEM_NOT_FOUND, "no such item");
            }
            return "{}";
        }
        return new AError(CODE_UNKNOWN_METHOD, "unknown method " + method, 0, null);
    }

    /**
     * @param step 0 for the item itself, 1 for the one after it, -1 for the one before (the channel
     *             wraps round)
     * @return the channel's item, null without a channel or when it holds no item of this id
     */
    public static synchronized JSONObject item(String itemId, int step) {
        JSONArray channel;
        try {
            channel = readChannel();
        } catch (IOException e) {
            return null;
        }
        int index = indexOf(channel, itemId);
        if (index < 0) {
            return null;
        }
        return channel.getJSONObject(Math.floorMod(index + step, channel.size()));
    }

    private static JSONArray readChannel() throws IOException {
        String file = System.getProperty(CHANNEL_FILE_PROPERTY);
        if (file == null || file.isEmpty()) {
            throw new IOException(CHANNEL_FILE_PROPERTY + " is not set");
        }
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    private static int indexOf(JSONArray channel, String itemId) {
        for (int i = 0; i < channel.size(); i++) {
            if (channel.getJSONObject(i).getString("id").equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    private static String param(TransitoryRequest request, String key) {
        Object value = request.getParams().get(key);
        return value == null ? "" : value.toString();
    }

    private static AError failure(int subCode, String subMsg) {
        return new AError(CODE_FAILED, "request failed", subCode, subMsg);
    }
}
