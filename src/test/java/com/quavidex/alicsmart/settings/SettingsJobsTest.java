/*
 * Drives the settings screen's jobs under Robolectric against one VendorCloudServer shared by the
 * whole class: the version and speaker labels, the source choice round trip through
 * SourceActivity, log capture through LogObserverService and its upload, the skills and feedback
 * pages, the update check, download and install, and the firmware toast. Before each test a login
 * for nickname Ann is stored and CustomLoginBusiness reloads it, so every SettingsActivity built
 * afterwards shows a signed-in user. Tests click rows, then follow each started intent into the
 * next activity or service by hand, polling with waitFor where work finishes off the calling
 * thread. Outcomes are read from views, toasts, stored preferences and what SettingsRoutes reports
 * the cloud received.
 */
package com.quavidex.alicsmart.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.SettingsActivity;
import com.quavidex.alicsmart.activity.SkillsActivity;
import com.quavidex.alicsmart.activity.SourceActivity;
import com.quavidex.alicsmart.activity.UpdateDialogActivity;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.dialog.ToastDialogFragment;
import com.quavidex.alicsmart.fragment.UploadLogDialogFragment;
import com.quavidex.alicsmart.service.LogObserverService;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.quavidex.alicsmart.weidge.SwitchView;
import com.quavidex.cloudstub.SettingsRoutes;
import com.quavidex.cloudstub.VendorCloudServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static com.quavidex.alicsmart.TestSupport.awaitStarted;
import static com.quavidex.alicsmart.TestSupport.fragment;
import static com.quavidex.alicsmart.TestSupport.idle;
import static com.quavidex.alicsmart.TestSupport.textOf;
import static com.quavidex.alicsmart.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs through their screens, against the vendor cloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Must equal the app's package: it is used for the package-info lookup, the log header, the
     * published release, the file provider authority and the saved apk's name.
     */
    private static final String PACKAGE = "com.quavidex.alicsmart";
    /**
     * One server serves every test, because it is started in startCloud and stopped in stopCloud;
     * this class never resets what a test publishes to it, so later tests see it too.
     */
    private static VendorCloudServer cloud;

    @BeforeClass
    public static void startCloud() throws IOException {
        cloud = VendorCloudServer.start();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void loggedIn() {
        // The stored reply has ret 0 and nickName Ann, which showsVersionNameAndSpeakerState
        // expects in tv_ali_name.
        SharePreferecnceUtils.setLoginInfo("{\"ret\":0,\"data\":{\"userId\":\"u8\",\"nickName\":\"Ann\","
                + "\"token\":\"t8\",\"platform\":0}}");
        // Run after the preference write so the login business reloads it before the activity
        // under test is built.
        CustomLoginBusiness.getInstance().refreshContent();
    }

    private static CSmartApplication app() {
        return CSmartApplication.getInstance();
    }

    private static String text(int resId) {
        return app().getString(resId);
    }

    /**
     * Tests compare against this rather than a fixed string: the label is "V" plus it, and the
     * captured log header contains it.
     */
    private static String versionName() throws Exception {
        return app().getPackageManager().getPackageInfo(PACKAGE, 0).versionName;
    }

    /**
     * The idle after the click lets work the click posts finish before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static SettingsActivity settings() {
        // setup() takes a new activity through its creation and resume, so each call gives a
        // fresh, visible screen.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void showsVersionNameAndSpeakerState() throws Exception {
        // With a device flagged, the status reads ble_connected, the BLE tip is hidden and the
        // reset-password row is shown.
        app().setHasDevice(true, "speaker");
        SettingsActivity settings = settings();
        assertEquals("V" + versionName(), textOf(settings, R.id.tv_version));
        assertEquals("Ann", textOf(settings, R.id.tv_ali_name));
        assertEquals(text(R.string.ble_connected), textOf(settings, R.id.tv_status));
        assertEquals(View.GONE, settings.findViewById(R.id.ble_tip).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lay_reset_pwd).getVisibility());

        app().setHasDevice(false, "");
        // The changed flag is checked only after this broadcast and idle, so the screen is
        // expected to relabel itself when it gets ACTION_UPDATE_DEVICE.
        settings.sendBroadcast(new Intent(Constants.ACTION_UPDATE_DEVICE));
        idle();
        assertEquals(text(R.string.ble_none), textOf(settings, R.id.tv_status));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ble_tip).getVisibility());
    }

    @Test
    public void changedSourceIsStoredAndLabelled() {
        // Source 0 is labelled source_default; choosing rb_source_net stores 1.
        SharePreferecnceUtils.setSource(0);
        SettingsActivity settings = settings();
        assertEquals(text(R.string.source_default), textOf(settings, R.id.tv_source));
        click(settings, R.id.lay_source);
        Intent intent = awaitStarted(settings, SourceActivity.class);

        SourceActivity source = Robolectric.buildActivity(SourceActivity.class, intent).setup().get();
        click(source, R.id.rb_source_net);
        assertEquals(1, SharePreferecnceUtils.getSource());
        assertEquals(SourceActivity.RESULT_SOURCE_CHANGED, shadowOf(source).getResultCode());
        assertTrue(source.isFinishing());

        // Hands the result back as the result for the same request intent; only then is the label
        // expected to change to source_net.
        shadowOf(settings).receiveResult(intent, SourceActivity.RESULT_SOURCE_CHANGED, null);
        assertEquals(text(R.string.source_net), textOf(settings, R.id.tv_source));
    }

    /** The file's text; empty while the capture has not made it. */
    private static String read(File file) {
        // A missing file gives "" so a waitFor poll stays false until the capture creates it,
        // instead of failing.
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped unchecked so read can be called from the waitFor lambdas, which cannot throw
            // IOException.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void capturedLogIsUploadedToTheCloud() throws Exception {
        // Capture starts off, so the switch is closed and one click opens it.
        app().setCatchLog(false);
        SettingsActivity settings = settings();
        SwitchView sync = settings.findViewById(R.id.sv_sync);
        sync.performClick();
        assertTrue(sync.isOpened());
        // The switch only asks for the service; the test builds LogObserverService itself from
        // that intent and runs one start command.
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(LogObserverService.class.getName(), started.getComponent().getClassName());
        ServiceController<LogObserverService> service =
                Robolectric.buildService(LogObserverService.class, started).create().startCommand(0, 1);
        assertTrue(app().isCatchLog());
        // The app logs as the capture starts; logcat hands the line on into the capture.
        File log = new File(app().getLogUrl());
        // The expected line carries the error tag and the capture file's path, so finding it in
        // the file shows logcat output reached the capture.
        String logged = "E/LogObserverService: capture into " + log;
        waitFor("the app's line", () -> read(log).contains(logged));

        // The second click turns capture off; destroying the service and joining its capture
        // thread for up to 5 s lets the file be complete before it is read and uploaded.
        sync.performClick();
        idle();
        service.destroy();
        ReflectionHelpers.<Thread>getField(service.get(), "mCaptureThread").join(5000);
        assertFalse(sync.isOpened());
        assertFalse(app().isCatchLog());
        // The captured file is expected to open with a header of "--- ", the package and the
        // version name.
        assertTrue(read(log).startsWith("--- " + PACKAGE + " " + versionName()));
        // Turning the switch off offers UploadLogDialogFragment; tv_sure starts the upload, whose
        // success is only seen as the file_upload_succee toast, hence the poll.
        UploadLogDialogFragment dialog = fragment(settings, UploadLogDialogFragment.class);
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        waitFor("the upload", () -> text(R.string.file_upload_succee).equals(ShadowToast.getTextOfLatestToast()));
        // The cloud keys uploads by file name; the kept bytes must equal the local file and
        // contain the logged line.
        byte[] kept = SettingsRoutes.of(cloud).uploadedLogs().get(log.getName());
        assertArrayEquals(Files.readAllBytes(log.toPath()), kept);
        assertTrue(new String(kept, StandardCharsets.UTF_8).contains(logged));
    }

    @Test
    public void captureThatEndsByItselfTurnsTheSwitchOffWithoutUpload() {
        // Capture already on, so the switch is expected to open checked.
        app().setCatchLog(true);
        SettingsActivity settings = settings();
        SwitchView sync = settings.findViewById(R.id.sv_sync);
        assertTrue(sync.isOpened());
        // Built without an intent, unlike the upload test, to start a capture while the flag is
        // already set.
        LogObserverService service = Robolectric.buildService(LogObserverService.class).create().startCommand(0, 1).get();
        // logcat ends: the capture ends with it and says so.
        waitFor("logcat", () -> ReflectionHelpers.getField(service, "mLogcat") != null);
        ReflectionHelpers.<Process>getField(service, "mLogcat").destroy();
        waitFor("the switch", () -> !sync.isOpened());
        assertFalse(app().isCatchLog());
        assertNull(fragment(settings, UploadLogDialogFragment.class));
    }

    @Test
    public void skillsAndFeedbackShowTheirCloudPages() throws Exception {
        SettingsActivity settings = settings();
        // Each row holds the row view id, the expected ACTION_WEB_STATUS extra (0 for skills), the
        // title string and the page URL string.
        int[][] rows = {{R.id.lay_skills, 0, R.string.title_skills, R.string.url_skills},
                {R.id.lay_problemfeedback, SkillsActivity.STATUS_FEEDBACK, R.string.title_feedback, R.string.url_feedback}};
        for (int[] row : rows) {
            click(settings, row[0]);
            Intent intent = awaitStarted(settings, SkillsActivity.class);
            // The default -1 makes a missing extra fail rather than match 0.
            assertEquals(row[1], intent.getIntExtra(Constants.ACTION_WEB_STATUS, -1));
            SkillsActivity page = Robolectric.buildActivity(SkillsActivity.class, intent).setup().get();
            assertEquals(text(row[2]), textOf(page, R.id.tv_title));
            String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertEquals(text(row[3]), url);
            // Robolectric's WebView only records the URL, so the page is fetched directly to check
            // the cloud serves it with the title in an h1.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, conn.getResponseCode());
            try (InputStream in = conn.getInputStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html, html.contains("<h1>" + text(row[2]) + "</h1>"));
            }
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // 300 KiB is 307200 bytes; seed 8 makes the content repeatable so the saved file can be
        // compared byte for byte.
        byte[] apk = new byte[300 * 1024];
        new Random(8).nextBytes(apk);
        // Version 9.9 is published as newer than the installed release, so the update row offers
        // it.
        SettingsRoutes.of(cloud).publish(PACKAGE, "9.9", apk);
        SettingsActivity settings = settings();
        click(settings, R.id.lay_update);
        Intent intent = awaitStarted(settings, UpdateDialogActivity.class);
        AppUpdateInfo info = intent.getParcelableExtra("update_info");
        assertEquals("9.9", info.getAppVersionName());

        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        // 307200 / 1048576 is 0.29296875, shown to two places without the leading zero as ".29MB".
        assertEquals(".29MB", textOf(dialog, R.id.tv_size));
        // Tapping starts the download: progress shows, the buttons hide, and on completion tv_done
        // reads tip_install with progress 100 and "100%".
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_btn).getVisibility());
        waitFor("the download", () -> text(R.string.tip_install).equals(textOf(dialog, R.id.tv_done)));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update)).getProgress());
        assertEquals(text(R.string.download_percent) + "100%", textOf(dialog, R.id.tv_percent));

        // The install request views the apk by its mime type through the app's file provider; the
        // URI path /files/autoupdate/ maps to filesDir/autoupdate.
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals(PACKAGE + ".fileprovider", uri.getAuthority());
        File saved = new File(app().getFilesDir(), "autoupdate/" + PACKAGE + "_9.9.apk");
        assertEquals("/files/autoupdate/" + saved.getName(), uri.getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void installedVersionIsReportedAsNewest() {
        // The cloud holds the installed release from its start.
        SettingsActivity settings = settings();
        // The installed version is newest, so only the tip_isnew toast appears and no activity
        // starts.
        click(settings, R.id.lay_update);
        waitFor("the check", () -> text(R.string.tip_isnew).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void directDownloadOfAnotherPackageIsDeletedAndFails() throws Exception {
        // 120 KiB is 122880 bytes; publish returns the file reference that the direct path reads
        // from the "update_quavidex_info" extra.
        byte[] notThisApp = new byte[120 * 1024];
        String file = SettingsRoutes.of(cloud).publish(PACKAGE, "9.8", notThisApp);
        // The flag lives on the application singleton, which outlives the test, so it is restored
        // in the finally block.
        ReflectionHelpers.setField(app(), "quaviDexUpdate", true);
        try {
            Intent intent = new Intent(app(), UpdateDialogActivity.class).putExtra("update_quavidex_info", file);
            UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
            // Before downloading the size is unknown and shows "0MB"; afterwards 122880 / 1048576
            // is 0.1171875, shown as ".12MB".
            assertEquals("0MB", textOf(dialog, R.id.tv_size));
            click(dialog, R.id.tv_done);
            waitFor("the failure", () -> text(R.string.update_load_fail).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(".12MB", textOf(dialog, R.id.tv_size));
            assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update)).getProgress());
            // The download is not this app's package, so the saved file is expected gone and no
            // installer started.
            File saved = new File(ReflectionHelpers.<String>getField(dialog, "savePath") + "BTjieTingSmart.apk");
            assertFalse(saved.exists());
            assertNull(shadowOf(dialog).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setField(app(), "quaviDexUpdate", false);
        }
    }

    @Test
    public void firmwareRowShowsTheLatestFirmwareToast() {
        SettingsActivity settings = settings();
        // The row shows ToastDialogFragment with toast_lastest_firmware; advancing the main looper
        // 2 seconds must dismiss it.
        click(settings, R.id.lay_firmware);
        DialogFragment toast = fragment(settings, ToastDialogFragment.class);
        assertEquals(text(R.string.toast_lastest_firmware),
                ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(fragment(settings, ToastDialogFragment.class));
    }
}
