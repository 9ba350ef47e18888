/*
 * Runs voice tasks end to end under Robolectric: navigation to places, phone calls, choosing and
 * paging among results, and the speaker's location upload. Each test gets a fresh database,
 * cleared GaodeUtils and ContactUtils singletons, its own VendorCloudServer, a GPS fix, the
 * Contacts provider and granted permissions; tearDown closes every opened activity newest first,
 * then stops the server. Tests feed recognition JSON through SpeechManager's device listener,
 * follow the started intent into ChoseNaviActivity or ChosePhoneActivity, and check ALinkManager's
 * spoken text, the result list, the empty message, the final map or call intent and the
 * speechctrhistory rows.
 */
package com.quavidex.alicsmart.voice;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.page.soundbox.bluetooth.music.SpeechManager;
import com.aliyun.alink.pal.business.ALinkManager;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.ReadOnlyProvider;
import com.quavidex.alicsmart.activity.ChoseNaviActivity;
import com.quavidex.alicsmart.activity.ChosePhoneActivity;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.db.DatabaseHelper;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.ContactUtils;
import com.quavidex.alicsmart.utils.GaodeUtils;
import com.quavidex.cloudstub.DeviceRoutes;
import com.quavidex.cloudstub.VendorCloudServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.quavidex.alicsmart.TestSupport.answerPermissions;
import static com.quavidex.alicsmart.TestSupport.freshDatabase;
import static com.quavidex.alicsmart.TestSupport.grant;
import static com.quavidex.alicsmart.TestSupport.idle;
import static com.quavidex.alicsmart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice tasks as the speaker drives them: a recognition result goes to
 * MainActivity's listener, then the speaker reports the start (108) and end (107) of the answer it
 * says. Places come from stubs/amap/pois.txt (the phone stands at 39.9087, 116.3975 in Beijing),
 * contacts from a contacts provider registered here.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTasksTest {
    /**
     * Domain put in nlp_ret for navigation tasks; PHONE below does the same for calls.
     */
    private static final String NAVI = "com.aliyun.iot.navigation";
    private static final String PHONE = "com.aliyun.iot.phone";
    /**
     * Each entry is name then number; the spaced first number is expected to reach the dialer as
     * tel:13800000001, so spaces are removed before calling.
     */
    private static final String[][] CONTACTS = {
            {"刘德华", "138 0000 0001"}, {"张学友", "13800000002"}, {"张曼玉", "13800000003"}};

    private VendorCloudServer cloud;
    private MainActivity main;
    /**
     * Controllers in the order open built them, so tearDown can close them newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The host's contacts provider: phone rows of CONTACTS. */
    public static class Contacts extends ReadOnlyProvider {
        /**
         * Uri, selection, arguments and order are ignored: every query returns all CONTACTS rows,
         * so the caller's filtering decides matches. Each row fills two columns, name then number,
         * so MatrixCursor accepts only a projection of exactly two columns in that order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : CONTACTS) {
                cursor.addRow(new Object[]{contact[0], contact[1]});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test.
        freshDatabase();
        // Nulling the static instances makes the next getInstance build new ones, so no search
        // state or cached contacts carry over from an earlier test.
        ReflectionHelpers.setStaticField(GaodeUtils.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ContactUtils.class, "mInstance", null);
        cloud = VendorCloudServer.start();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // A current time keeps the fix from looking stale to code that checks its age.
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Registered under the contacts authority so the app's contact queries reach Contacts.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // READ_CONTACTS is left out on purpose: phone tests grant it themselves, and
        // withoutContactsPermissionThereAreNoContacts depends on its absence.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        // Newest first, so screens opened from MainActivity close before it; the idle lets posted
        // work finish before the server stops.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        idle();
        cloud.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is kept so tearDown can destroy the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private void startMain() {
        main = open(MainActivity.class, new Intent());
    }

    /** A recognition result from the speaker, then the speaker says the cloud's answer. */
    private void hear(String asr, String domain, String intent, String taskStatus, String slot, String value) {
        // For example hear("第二个", NAVI, "ChooseNav", "end", "number", "二") sends asr_ret 第二个,
        // tts_text "ok: 第二个" and params {number: 二}; that tts_text is what the history rows show
        // as the response. value may be null, as for NextPage.
        JSONObject params = new JSONObject();
        params.put(slot, value);
        JSONObject nlp = new JSONObject();
        nlp.put("domain", domain);
        nlp.put("intent", intent);
        nlp.put("task_status", taskStatus);
        nlp.put("params", params);
        JSONObject result = new JSONObject();
        result.put("status_code", 200);
        result.put("asr_ret", asr);
        result.put("tts_text", "ok: " + asr);
        result.put("nlp_ret", nlp);
        SpeechManager.getInstance().getDeviceEventListener().onRecognizeResult(200, result.toJSONString());
        saidIt();
    }

    /** The speaker reports the start and the end of what it says. */
    private static void saidIt() {
        idle();
        // The idle first lets the recognition result be handled before the speech start and end
        // events arrive.
        SpeechManager.getInstance().getDeviceEventListener().onMusicEvent(108, 0);
        SpeechManager.getInstance().getDeviceEventListener().onMusicEvent(107, 0);
        idle();
    }

    private static String spoken() {
        return ALinkManager.getInstance().getTtsText();
    }

    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The activity the app started last, leaving out the permission requests. */
    private static Intent started() {
        Intent intent;
        // Skips permission-request intents, which have no component; returns null once no started
        // activity remains.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The screen MainActivity opened for the task. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        // Fails at once if MainActivity opened a different screen than the task needs.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_result);
    }

    private static String row(Activity activity, int position) {
        RecyclerView rv = list(activity);
        // Measuring and laying out at 1080 by 4000 makes the RecyclerView bind rows; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private static String empty(Activity activity) {
        TextView tv = (TextView) activity.findViewById(R.id.tv_empty);
        // Null when the empty view is hidden, so waits can tell no message from a shown one.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    /** The history rows, oldest first: request | response. */
    private static List<String> history() {
        List<String> rows = new ArrayList<>();
        // Ordered by id, so index 0 is the first task heard.
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select request, response from speechctrhistory order by id", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + " | " + cursor.getString(1));
        }
        cursor.close();
        return rows;
    }

    private ChoseNaviActivity navigateTo(String destination) throws InterruptedException {
        startMain();
        hear("导航到" + destination, NAVI, "Navigation", "", "destination", destination);
        final ChoseNaviActivity navi = next(ChoseNaviActivity.class);
        // The place search finishes asynchronously; either a non-empty list or a shown empty
        // message ends the wait.
        waitFor("the places", () -> list(navi).getAdapter().getItemCount() > 0 || empty(navi) != null);
        return navi;
    }

    @Test
    public void severalPlacesThenTheSecondBySpokenNumber() throws InterruptedException {
        ChoseNaviActivity navi = navigateTo("附近的加油站");
        // Page one holds 10 of the 22 stations.
        assertEquals(10, list(navi).getAdapter().getItemCount());
        assertEquals("中国石化加油站(前门站)", row(navi, 0));
        assertEquals(text(R.string.chose_navi_normal, "中国石化加油站(前门站)"), spoken());

        hear("第二个", NAVI, "ChooseNav", "end", "number", "二");
        assertEquals(text(R.string.navi_start, "中国石化加油站(王府井站)"), spoken());
        // The chosen place's map intent is held until the speaker reports the end of speech, so
        // nothing is started yet.
        assertNull(started());
        saidIt();
        Intent map = started();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:39.9087,116.403714?q="));
        // Two history rows: the navigation request and the choice.
        assertEquals(2, history().size());
        assertEquals("第二个 | ok: 第二个", history().get(1));
    }

    @Test
    public void onePlaceNavigatesAtOnce() throws InterruptedException {
        ChoseNaviActivity navi = navigateTo("故宫博物院");
        assertEquals(1, list(navi).getAdapter().getItemCount());
        // A single result is navigated to without asking for a choice.
        assertEquals(text(R.string.navi_start, "故宫博物院"), spoken());
        saidIt();
        Intent map = started();
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:39.916345,116.397155?q="));
        // no map app is installed: any app that takes geo: may open it
        assertNull(map.getPackage());
        assertEquals("导航到故宫博物院 | ok: 导航到故宫博物院", history().get(0));
    }

    @Test
    public void anInstalledMapAppIsAskedToNavigate() throws Exception {
        ComponentName maps = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // An activity with a launcher filter is registered so the app finds an installed map app
        // and targets it.
        shadowOf(pm).addActivityIfNotPresent(maps);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(maps, launcher);
        startMain();
        // The app builds its list of installed map apps asynchronously after MainActivity starts.
        waitFor("the map apps", () -> !CSmartApplication.getInstance().getListInstall().isEmpty());
        hear("导航到故宫博物院", NAVI, "Navigation", "", "destination", "故宫博物院");
        next(ChoseNaviActivity.class);
        waitFor("the place", () -> text(R.string.navi_start, "故宫博物院").equals(spoken()));
        saidIt();
        assertEquals("com.baidu.BaiduMap", started().getPackage());
    }

    @Test
    public void placeNotFoundIsSpokenAndShown() throws InterruptedException {
        ChoseNaviActivity navi = navigateTo("火星基地");
        String message = text(R.string.toast_no_loaction, "火星基地");
        assertEquals(message, spoken());
        // The same not-found message is spoken and shown on the empty view.
        assertEquals(message, empty(navi));
        saidIt();
        // Nothing is navigated to after the message is said.
        assertNull(started());
    }

    @Test
    public void withoutAFixTheLocationMessageIsSpokenAndShown() throws InterruptedException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        // With no last known fix, no search can run and chose_no_navi_permission is spoken and
        // shown.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ChoseNaviActivity navi = navigateTo("故宫博物院");
        assertEquals(text(R.string.chose_no_navi_permission), spoken());
        assertEquals(text(R.string.chose_no_navi_permission), empty(navi));
    }

    /** 22 stations lie within 3000 m: pages of 10, 10 and 2. */
    @Test
    public void nextAndPreviousPage() throws InterruptedException {
        final ChoseNaviActivity navi = navigateTo("附近的加油站");
        hear("下一页", NAVI, "NextPage", "", "number", null);
        waitFor("page 2", () -> row(navi, 0).equals("中国石化加油站(磁器口站)"));
        assertEquals(text(R.string.chose_navi_normal, "中国石化加油站(磁器口站)"), spoken());
        // A full second page leads on to the third.
        hear("下一页", NAVI, "NextPage", "", "number", null);
        waitFor("page 3", () -> list(navi).getAdapter().getItemCount() == 2);
        assertEquals("中国石化加油站(交道口站)", row(navi, 0));
        hear("下一页", NAVI, "NextPage", "", "number", null);
        // The third page held only 2, so another next page finds nothing and chose_no_result is
        // spoken.
        assertEquals(text(R.string.chose_no_result), spoken());

        // The previous-page intent's name is hidden in the code, so its command is posted as
        // MainActivity posts it.
        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_PRE));
        waitFor("page 2 again", () -> list(navi).getAdapter().getItemCount() == 10);
        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_PRE));
        waitFor("page 1 again", () -> row(navi, 0).equals("中国石化加油站(前门站)"));
        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_PRE));
        // Already on the first page, previous speaks chose_isfirst_pleaseagain.
        assertEquals(text(R.string.chose_isfirst_pleaseagain), spoken());

        // "4" confirms the first place and rewrites the history entry it made.
        hear("4", NAVI, "ChooseNav", "end", "number", "4");
        assertEquals(text(R.string.navi_start, "中国石化加油站(前门站)"), spoken());
        List<String> history = history();
        // The entry "4" made is left with an empty response.
        assertEquals("4 | ", history.get(history.size() - 1));
    }

    private ChosePhoneActivity call(String target) throws InterruptedException {
        startMain();
        // Kept so the wait below sees speech that changed, not what was spoken before this call.
        String before = spoken();
        hear("打电话给" + target, PHONE, "Call", "", "callTarget", target);
        final ChosePhoneActivity phone = next(ChosePhoneActivity.class);
        // Ends when new speech arrives or the empty message shows, since the contact search is
        // asynchronous.
        waitFor("the answer", () -> spoken() != null && !spoken().equals(before) || empty(phone) != null);
        return phone;
    }

    @Test
    public void callByASimilarSoundingName() throws InterruptedException {
        grant(Manifest.permission.READ_CONTACTS);
        call("牛德华");
        // 牛德华 is not in CONTACTS, yet it is expected to resolve to 刘德华.
        assertEquals(text(R.string.phone_start, "刘德华"), spoken());
        saidIt();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        assertEquals("打电话给牛德华 | ok: 打电话给牛德华", history().get(0));
    }

    @Test
    public void callByNumber() throws InterruptedException {
        grant(Manifest.permission.READ_CONTACTS);
        call("13800000002");
        // A number that equals a contact's number resolves to that contact's name.
        assertEquals(text(R.string.phone_start, "张学友"), spoken());
        saidIt();
        assertEquals("tel:13800000002", started().getDataString());
    }

    @Test
    public void severalContactsThenOneBySpokenNumber() throws InterruptedException {
        grant(Manifest.permission.READ_CONTACTS);
        final ChosePhoneActivity phone = call("张");
        // 张 matches two contacts, so the list offers a choice and speaks the first name and
        // number.
        assertEquals(2, list(phone).getAdapter().getItemCount());
        waitFor("the choice", () -> spoken().equals(text(R.string.chose_phone_normal, "张学友 13800000002")));
        // A choice without a number is an invalid operation.
        hear("这个", PHONE, "ChooseCall", "end", "number", "");
        assertEquals(text(R.string.opera_invalid), spoken());
        // So is row zero, which the screen neither chooses nor scrolls to.
        hear("第零个", PHONE, "ChooseCall", "end", "number", "零");
        assertEquals(text(R.string.opera_invalid), spoken());
        // No EventBus error log means neither invalid choice threw in a subscriber.
        assertTrue("nothing thrown", ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
        hear("第二个", PHONE, "ChooseCall", "end", "number", "二");
        assertEquals(text(R.string.phone_start, "张曼玉"), spoken());
        saidIt();
        assertEquals("tel:13800000003", started().getDataString());
    }

    @Test
    public void nameThatMatchesNoContact() throws InterruptedException {
        grant(Manifest.permission.READ_CONTACTS);
        ChosePhoneActivity phone = call("王五");
        // The unmatched name is spoken and shown inside connect_no_number.
        String message = text(R.string.connect_no_number, "王五");
        assertEquals(message, spoken());
        assertEquals(message, empty(phone));
        saidIt();
        assertNull(started());
    }

    @Test
    public void withoutContactsPermissionThereAreNoContacts() throws InterruptedException {
        // READ_CONTACTS was never granted, so the search sees no contacts at all.
        ChosePhoneActivity phone = call("刘德华");
        assertEquals(text(R.string.no_contact), spoken());
        assertEquals(text(R.string.no_contact), empty(phone));
    }

    @Test
    public void withoutCallPermissionNothingIsSearched() throws InterruptedException {
        grant(Manifest.permission.READ_CONTACTS);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        startMain();
        hear("打电话给刘德华", PHONE, "Call", "", "callTarget", "刘德华");
        ChosePhoneActivity phone = next(ChosePhoneActivity.class);
        // Denies the permission request ChosePhoneActivity makes, so no search runs and
        // chose_no_phone_permission is spoken and shown.
        answerPermissions(phone, false);
        assertEquals(text(R.string.chose_no_phone_permission), spoken());
        assertEquals(text(R.string.chose_no_phone_permission), empty(phone));
    }

    @Test
    public void speakerLocationIsUploaded() throws InterruptedException {
        startMain();
        // Setting the speaker's MAC triggers the upload of the phone's position, which arrives
        // asynchronously at DeviceRoutes.
        main.setUpdateDeviceMac("00:11:22:33:44:55");
        waitFor("the upload", () -> DeviceRoutes.device("00:11:22:33:44:55") != null);
        Map<String, String> device = DeviceRoutes.device("00:11:22:33:44:55");
        assertEquals("csmart", device.get("appName"));
        // The uploaded coordinates are the GPS fix from setUp, parsed back from strings with a
        // 1e-9 tolerance.
        assertEquals(39.9087, Double.parseDouble(device.get("lat")), 1e-9);
        assertEquals(116.3975, Double.parseDouble(device.get("lng")), 1e-9);
    }
}
