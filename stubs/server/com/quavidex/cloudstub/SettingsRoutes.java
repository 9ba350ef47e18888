package com.quavidex.cloudstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Vendor cloud replacement: log upload, skills and feedback pages, app update check and download.
 * <ul>
 * <li>POST /log/upload (multipart, query userId and info): keeps the part named "file" that has a
 * file name and answers ret 0; ret 1 when there is none.</li>
 * <li>GET /h5/skills.html and /h5/feedback.html: the pages SkillsActivity shows.</li>
 * <li>GET /app/latest?package=P: the latest release published for P (ret 0, data versionName, size
 * and url), ret 1 when none is. The update stand-in (com.baidu.autoupdatesdk) asks it.</li>
 * <li>GET /app/download/F and /upgrade/F: the package of a published release; UpdateDialogActivity's
 * direct path fetches the second from the fixed update IP.</li>
 * </ul>
 * Each server has its own state: {@link #of(VendorCloudServer)}.
 */
public final class SettingsRoutes {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final String HTML_TYPE = "text/html; charset=utf-8";
    private static final String SKILLS_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Skills</title></head><body>"
            + "<h1>Skills</h1><p>Say the wake word, then for example:</p><ul>"
            + "<li>Play some music</li><li>Next song</li><li>Louder</li><li>Navigate home</li>"
            + "<li>Call a contact</li></ul></body></html>";
    private static final String FEEDBACK_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Problem feedback</title></head><body>"
            + "<h1>Problem feedback</h1><p>Tell us what went wrong and when. To help us find it, turn on "
            + "Log capture in Settings, repeat what you did, then turn it off and upload the log.</p>"
            + "</body></html>";

    private static final Map<VendorCloudServer, SettingsRoutes> BY_CLOUD =
            Collections.synchronizedMap(new WeakHashMap<VendorCloudServer, SettingsRoutes>());

    private final VendorCloudServer cloud;
    private final Map<String, Release> releases = new ConcurrentHashMap<>();
    private final Map<String, byte[]> logs = new ConcurrentHashMap<>();

    private SettingsRoutes(VendorCloudServer cloud) {
        this.cloud = cloud;
    }

    static void register(VendorCloudServer cloud) {
        SettingsRoutes routes = new SettingsRoutes(cloud);
        BY_CLOUD.put(cloud, routes);
        cloud.route("/log/upload", routes::upload);
        cloud.route("/h5/skills.html", call -> call.send(200, HTML_TYPE, SKILLS_PAGE.getBytes(StandardCharsets.UTF_8)));
        cloud.route("/h5/feedback.html", call -> call.send(200, HTML_TYPE, FEEDBACK_PAGE.getBytes(StandardCharsets.UTF_8)));
        cloud.route("/app/latest", routes::latest);
        // The vendor's cloud always holds the installed app's release: the manifest's versionName
        // (versionCode 1). Tests that publish a newer one replace it.
        routes.publish("com.quavidex.alicsmart", "1.0", new byte[0]);
    }

    /** The settings routes of a started server. */
    public static SettingsRoutes of(VendorCloudServer cloud) {
        return BY_CLOUD.get(cloud);
    }

    /**
     * Publishes a release of a package: the update check offers it from now on, and its file is
     * served under /app/download/ and /upgrade/.
     *
     * @return the file's name under those paths
     */
    public String publish(String packageName, String versionName, byte[] apk) {
        String file = packageName + "_" + versionName + ".apk";
        releases.put(packageName, new Release(versionName, file, apk.length));
        VendorCloudServer.Route serve = call -> call.send(200, APK_TYPE, apk);
        cloud.route("/app/download/" + file, serve);
        cloud.route("/upgrade/" + file, serve);
        return file;
    }

    /** The log files uploaded so far, by file name. */
    public Map<String, byte[]> uploadedLogs() {
        return logs;
    }

    private void latest(VendorCloudServer.Call call) throws IOException {
        String packageName = call.field("package");
        Release release = releases.get(packageName);
        if (release == null) {
            call.reply(1, "no release of " + packageName, null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionName", release.versionName);
        data.put("size", release.size);
        // On the host the app asked, so that the download takes the same way.
        data.put("url", "http://" + call.host + "/app/download/" + release.file);
        call.reply(0, "ok", data);
    }

    private void upload(VendorCloudServer.Call call) throws IOException {
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            call.reply(1, "not multipart", null);
            return;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split.
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        boolean kept = false;
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String name = attribute(headers, "filename");
            if (name != null && "file".equals(attribute(headers, "name"))) {
                String content = part.substring(end + 4, part.length() - 2);
                logs.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                kept = true;
            }
        }
        if (kept) {
            call.reply(0, "ok", null);
        } else {
            call.reply(1, "no file", null);
        }
    }

    /** The value of a Content-Disposition attribute (name="..."), null when absent. */
    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static final class Release {
        final String versionName;
        final String file;
        final long size;

        Release(String versionName, String file, long size) {
            this.versionName = versionName;
            this.file = file;
            this.size = size;
        }
    }
}
