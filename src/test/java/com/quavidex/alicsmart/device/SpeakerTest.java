/*
 * Exercises MainActivity with a Bluetooth speaker: connection, binding through AlinkCloud, the
 * channel in the cloud tab's grid, playback, speech started by frames received on GaiaLink, media
 * buttons and the speaker's BLE side. setUp clears the static instance of four singletons and
 * resets AlinkCloud so no state crosses tests. It then writes an eight-song channel file, points
 * AlinkCloud at it through a system property, and starts the cloud server and MainActivity.
 * speakerConnects and registeredSpeakerConnects open most tests. tearDown destroys the activity
 * unless a test already has, then stops the server and clears the property.
 */
package com.quavidex.alicsmart.device;

import static com.quavidex.alicsmart.TestSupport.fragment;
import static com.quavidex.alicsmart.TestSupport.grant;
import static com.quavidex.alicsmart.TestSupport.idle;
import static com.quavidex.alicsmart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.business.alink.AlinkCloud;
import com.aliyun.alink.page.soundbox.bluetooth.music.SpeechManager;
import com.aliyun.alink.pal.business.ALinkManager;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.csr.gaia.library.GaiaLink;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.adapter.GridViewAdapter;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.aliyun.SpeechIntentReceiver;
import com.quavidex.alicsmart.bean.AliData;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.fragment.CloudFragment;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.btota.ble.BleManager;
import com.quavidex.cloudstub.VendorCloudServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The speaker through MainActivity: the stand-ins play the speaker and the Alink cloud. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {
    /**
     * The speaker's name and MAC; uuid derives the bound id from both through MD5Utils.snEncode,
     * so changing either changes every expected uuid.
     */
    static final String NAME = "Sing";
    static final String MAC = "00:11:22:33:44:55";

    /**
     * Holds the channel file, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    VendorCloudServer cloud;
    /**
     * Kept so that tearDown and several tests can take the activity through pause, stop and
     * destroy themselves.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // the stand-ins and the app's player outlive a test
        for (Class<?> single : new Class<?>[]{SpeechManager.class, ALinkManager.class, GaiaLink.class, BleManager.class}) {
            // Sets the static field named instance to null on each of the four classes;
            // getDeclaredField throws if a class lacks that field, which fails setUp.
            Field field = single.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        AlinkCloud.reset();
        // Builds a JSON array of eight channel items, c1 to c8, each with a name, play URL, outId
        // and a 60000 duration. The grid later holds 6 of them, which is the count
        // registeredSpeakerConnects waits for.
        StringBuilder items = new StringBuilder("[");
        for (int i = 1; i <= 8; i++) {
            items.append(i > 1 ? "," : "").append("{\"id\":\"c").append(i).append("\",\"name\":\"Song ").append(i)
                    .append("\",\"logo\":\"\",\"playUrl\":\"http://api.vendor-cloud.example:9090/a/").append(i)
                    .append(".mp3\",\"outId\":\"o").append(i).append("\",\"collectionId\":\"7\",\"artist\":\"Ann\",\"duration\":60000}");
        }
        File channel = folder.newFile("channel.json");
        Files.write(channel.toPath(), items.append("]").toString().getBytes(StandardCharsets.UTF_8));
        // AlinkCloud reads the channel from the file this property names.
        // withoutChannelFileTheGridShowsItsError clears it to force the failure.
        System.setProperty(AlinkCloud.CHANNEL_FILE_PROPERTY, channel.getPath());
        cloud = VendorCloudServer.start();
        // Granted before MainActivity is created, so any permission check made during setup
        // already sees the grant.
        grant(Manifest.permission.BLUETOOTH_CONNECT);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves; this check keeps tearDown from driving it
        // through the lifecycle a second time.
        if (!main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
        cloud.stop();
        // Cleared so that a later test does not read this test's channel file.
        System.clearProperty(AlinkCloud.CHANNEL_FILE_PROPERTY);
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    GridViewAdapter grid() {
        return (GridViewAdapter) ((GridView) view(R.id.gview_category)).getAdapter();
    }

    int connectIcon() {
        // Reads the drawable resource the connect icon was created from, so tests can tell
        // device_connect from device_disconnect.
        return shadowOf(((ImageView) view(R.id.img_right_connect)).getDrawable()).getCreatedFromResId();
    }

    static String uuid() {
        return AlinkCloud.uuidOf(MD5Utils.snEncode(MAC, NAME));
    }

    /** The speaker connects over A2DP and its Alink module reports its name and MAC. */
    void speakerConnects() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // Naming the device before the broadcast means that any read of its name while the
        // broadcast is handled returns NAME.
        shadowOf(device).setName(NAME);
        Intent a2dp = new Intent("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        a2dp.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
        a2dp.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        main.sendBroadcast(a2dp);
        SpeechManager.getInstance().speakerConnected(NAME, MAC);
        idle();
    }

    /** A registered speaker connects, is bound and its channel fills the grid. */
    void registeredSpeakerConnects() throws InterruptedException {
        // Registration comes before the connection, because binding happens as the speaker
        // connects; failedCheckShowsItsErrorAndRefreshTriesAgain registers only afterwards.
        AlinkCloud.registerDevice(MD5Utils.snEncode(MAC, NAME), MAC);
        speakerConnects();
        waitFor("the channel", () -> grid().getCount() == 6);
    }

    @Test
    public void withoutSpeakerTheCloudTabSaysSo() {
        // With no speaker connected, the cloud tab shows the no-device text, hides the grid, and
        // the application records no device.
        TextView error = view(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.toast_no_device), error.getText().toString());
        assertEquals(View.GONE, view(R.id.gview_category).getVisibility());
        assertFalse(CSmartApplication.getInstance().getHasDevice());
    }

    @Test
    public void speakerConnectsIsBoundAndShowsItsChannel() throws InterruptedException {
        registeredSpeakerConnects();
        // Binding turns the icon to device_connect, starts ALinkManager, puts the uuid derived
        // from name and MAC into AlinkCloud's bound set, and fills the grid starting with Song 1.
        assertEquals(R.drawable.device_connect, connectIcon());
        assertTrue(ALinkManager.getInstance().isALinkStart());
        assertTrue(AlinkCloud.boundUuids().contains(uuid()));
        assertTrue(CSmartApplication.getInstance().isHasBind());
        assertEquals("Song 1", ((AliData) grid().getItem(0)).getTitle());
        assertEquals(View.VISIBLE, view(R.id.gview_category).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_error).getVisibility());
    }

    @Test
    public void speakerAlreadyBoundKeepsItsBindingAndDropsTheOtherSpeaker() throws InterruptedException {
        // Two devices are registered and both are bound before the speaker connects. Afterwards
        // only the speaker's uuid is bound, so connecting drops the other binding and keeps its
        // own.
        AlinkCloud.registerDevice("other", "66:55:44:33:22:11");
        AlinkCloud.registerDevice(MD5Utils.snEncode(MAC, NAME), MAC);
        for (String uuid : new String[]{AlinkCloud.uuidOf("other"), uuid()}) {
            // The callbacks stay empty; the test judges only by boundUuids once the channel has
            // loaded.
            new ALinkBusinessEx().request(AlinkUtils.getBindRequest(uuid), new ALinkBusinessEx.IListener() {
                @Override
                public void onSuccess(TransitoryRequest request, TransitoryResponse response) {
                }

                @Override
                public void onFailed(TransitoryRequest request, AError error) {
                }
            });
        }
        speakerConnects();
        waitFor("the channel", () -> grid().getCount() == 6);
        assertEquals(Collections.singleton(uuid()), AlinkCloud.boundUuids());
    }

    @Test
    public void failedCheckShowsItsErrorAndRefreshTriesAgain() throws InterruptedException {
        speakerConnects();
        TextView error = view(R.id.tv_error);
        // Connecting unregistered ends in the device-not-found text, a visible refresh button and
        // no binding. After registering, refresh alone must bind, load the channel and hide the
        // error.
        waitFor("the error", () -> main.getString(R.string.error_code_device_not_found).equals(error.getText().toString()));
        assertEquals(View.VISIBLE, view(R.id.img_refresh).getVisibility());
        assertEquals(View.GONE, view(R.id.gview_category).getVisibility());
        assertFalse(CSmartApplication.getInstance().isHasBind());

        AlinkCloud.registerDevice(MD5Utils.snEncode(MAC, NAME), MAC);
        view(R.id.img_refresh).performClick();
        waitFor("the channel", () -> grid().getCount() == 6);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void emptiedChannelIsAskedForFromTheStartOnceOnly() throws Exception {
        registeredSpeakerConnects();
        // Overwrites the channel with an empty array, so every request after tapping tv_other gets
        // no items.
        Files.write(new File(System.getProperty(AlinkCloud.CHANNEL_FILE_PROPERTY)).toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        view(R.id.tv_other).performClick();
        // task by task, so that endless asking can't hold the test
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Counts CloudFragment log lines that show an empty datas answer; any count above 2 would
        // mean requests kept repeating within the 100 tasks run above.
        int empty = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CloudFragment")) {
            empty += item.msg.equals("getMusicList: {\"datas\":[]}") ? 1 : 0;
        }
        // the page after the last item, then the first page
        assertEquals(2, empty);
    }

    @Test
    public void answersComingAfterTheCloudTabIsGone() throws Exception {
        registeredSpeakerConnects();
        view(R.id.tv_other).performClick();
        GridView gv = view(R.id.gview_category);
        gv.performItemClick(grid().getView(1, null, gv), 1, 1);
        // Removes the CloudFragment right after the tap, so the answers to the tap arrive when no
        // fragment is attached.
        main.getSupportFragmentManager().beginTransaction().remove(fragment(main, CloudFragment.class)).commitNow();
        // the answers come, then the dialog's closing: none of them may crash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void withoutChannelFileTheGridShowsItsError() throws InterruptedException {
        // Without the property AlinkCloud has no channel file, so loading the channel ends in
        // get_music_error with the refresh button shown.
        System.clearProperty(AlinkCloud.CHANNEL_FILE_PROPERTY);
        AlinkCloud.registerDevice(MD5Utils.snEncode(MAC, NAME), MAC);
        speakerConnects();
        TextView error = view(R.id.tv_error);
        waitFor("the error", () -> main.getString(R.string.get_music_error).equals(error.getText().toString()));
        assertEquals(View.VISIBLE, view(R.id.img_refresh).getVisibility());
    }

    @Test
    public void tappedItemPlaysOnTheSpeaker() throws InterruptedException {
        registeredSpeakerConnects();
        GridView gv = view(R.id.gview_category);
        // Tapping item 1 sends play c2 to ALinkManager, marks cloud music in the application and
        // sets MediaManager's current info to Song 2.
        gv.performItemClick(grid().getView(1, null, gv), 1, 1);
        waitFor("the music info", () -> MediaManager.getInstance().getMusicInfo() != null);
        assertTrue(ALinkManager.getInstance().isPlaying());
        assertTrue(ALinkManager.getInstance().getAsked().contains("play c2"));
        assertTrue(CSmartApplication.getInstance().getCloudMusic());
        assertEquals("Song 2", MediaManager.getInstance().getMusicInfo().getTitle());
    }

    @Test
    public void speakerButtonsStartAndStopSpeech() throws InterruptedException {
        registeredSpeakerConnects();
        GaiaLink link = GaiaLink.getInstance();
        // Records how many frames have been sent so far, so the test can show that starting speech
        // sends data back over the link.
        int sent = link.getSentData().size();
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // While a call is off hook, the received frame must not start recording.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        link.receive(new byte[]{(byte) 0xA5, 0x01, 0x01, 0x01, 0x58});
        idle();
        assertFalse("a call comes first", SpeechManager.getInstance().isRecording());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        link.receive(new byte[]{(byte) 0xA5, 0x01, 0x01, 0x01, 0x58});
        idle();
        assertTrue(SpeechManager.getInstance().isRecording());
        // With the call over, the same frame starts recording with mode type 401, sets the
        // animation flag and sends more data over the link.
        assertEquals(401, SpeechManager.getInstance().getRecModeType());
        assertTrue(CSmartApplication.getInstance().isAnimation());
        assertTrue(link.getSentData().size() > sent);
        SpeechManager.getInstance().stopSpeech();
        idle();

        // Another frame starts recording with mode type 402; the frame after it stops recording
        // and clears the animation flag within 20 ms of main looper time.
        link.receive(new byte[]{(byte) 0xA5, 0x02, 0x01, 0x01, 0x58});
        idle();
        assertTrue(SpeechManager.getInstance().isRecording());
        assertEquals(402, SpeechManager.getInstance().getRecModeType());
        link.receive(new byte[]{(byte) 0xA5, 0x02, 0x02, 0x01, 0x58});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertFalse(SpeechManager.getInstance().isRecording());
        assertFalse(CSmartApplication.getInstance().isAnimation());
    }

    /** Three local tracks, the first playing. */
    static void playLocalTracks() {
        ArrayList<MusicInfo> tracks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String path = "/sdcard/Music/t" + i + ".mp3";
            // Each path gets a 60000 ms duration so the media player can prepare it, and
            // MediaManager then starts at index 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
            tracks.add(new MusicInfo(i + 1, 1, "Track " + i, path, 60000, "Album", "Ann", null, null));
        }
        MediaManager.getInstance().setMusicList(tracks);
        MediaManager.getInstance().setMusicIndex(0);
        MediaManager.getInstance().playMusic();
        idle();
    }

    void hear(int controller) {
        // Builds a recognition result with status 200 whose JSON controller field is the given
        // number, then idles so MediaManager has acted before the test asserts.
        SpeechManager.getInstance().getDeviceEventListener().onRecognizeResult(200,
                "{\"status_code\":200,\"asr_ret\":\"music\",\"tts_text\":\"OK\",\"controller\":" + controller + "}");
        idle();
    }

    @Test
    public void recognisedMusicCommandsDriveLocalPlayback() {
        speakerConnects();
        playLocalTracks();
        assertTrue(MediaManager.getInstance().isPlaying());
        // Starting from index 0: controller 3 moves to index 1 and keeps playing, 4 goes back to
        // 0, 1 pauses and 2 resumes.
        hear(3);
        assertEquals(1, MediaManager.getInstance().getMusicIndex());
        assertTrue(MediaManager.getInstance().isPlaying());
        hear(4);
        assertEquals(0, MediaManager.getInstance().getMusicIndex());
        hear(1);
        assertFalse(MediaManager.getInstance().isPlaying());
        hear(2);
        assertTrue(MediaManager.getInstance().isPlaying());
    }

    void press(int keyCode) {
        // Sends only a key-down event, addressed explicitly to SpeechIntentReceiver; no key-up
        // follows.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(main, SpeechIntentReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        idle();
    }

    @Test
    public void mediaButtonsPlayPauseAndSkip() {
        playLocalTracks();
        // Play/pause toggles playback off and then on; next moves to index 1, previous goes back
        // to 0, and playback continues throughout.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(MediaManager.getInstance().isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(MediaManager.getInstance().isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, MediaManager.getInstance().getMusicIndex());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, MediaManager.getInstance().getMusicIndex());
        assertTrue(MediaManager.getInstance().isPlaying());
    }

    @Test
    public void bleStartScansAndConnectsTheSpeakersBleSide() throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice ble = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        // Two devices are bonded: one named NAME followed by 4455, the last two bytes of MAC, and
        // one named Lamp. After ACTION_BLE_START the app must broadcast ACTION_BLE_CONNECT, record
        // the first device's address and show the connect icon.
        shadowOf(ble).setName(NAME + "4455");
        BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:CC");
        shadowOf(other).setName("Lamp");
        shadowOf(adapter).setBondedDevices(new HashSet<>(List.of(other, ble)));
        speakerConnects();
        main.sendBroadcast(new Intent(Constants.ACTION_BLE_START));
        waitFor("the BLE connection", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> Constants.ACTION_BLE_CONNECT.equals(intent.getAction())));
        assertEquals("66:77:88:99:AA:BB", CSmartApplication.getInstance().getMac());
        assertEquals(R.drawable.device_connect, connectIcon());
    }

    /** The threads that wait (sleep) in MainActivity's code for the BLE scan to find the speaker. */
    static long bleWaits() {
        // Counts live threads whose stack has a frame in a nested or anonymous class of
        // MainActivity, which the dollar prefix matches, together with a frame named sleep.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$"))
                && Arrays.stream(stack).anyMatch(frame -> "sleep".equals(frame.getMethodName()))).count();
    }

    @Test
    public void bleStartWaitsOnceForTheScanAndNoLongerThanTheScreen() throws InterruptedException {
        speakerConnects();
        main.sendBroadcast(new Intent(Constants.ACTION_BLE_START));
        main.sendBroadcast(new Intent(Constants.ACTION_BLE_START));
        idle();
        // Gives the thread 200 ms of real time to reach its sleep, so that two start broadcasts
        // can be seen to leave exactly one waiting thread.
        Thread.sleep(200);
        assertEquals(1, bleWaits());
        // Destroying the screen must end the wait, leaving no such thread.
        controller.pause().stop().destroy();
        waitFor("the end of the wait", () -> bleWaits() == 0);
    }

    @Test
    public void aReconnectPendingAtCloseIsDropped() throws InterruptedException {
        registeredSpeakerConnects();
        GaiaLink link = GaiaLink.getInstance();
        // Dropping the link while the activity lives, then destroying it and idling two seconds of
        // looper time, must leave the link closed, so sendData adds nothing to the sent frames.
        link.disconnect();
        idle();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        int sent = link.getSentData().size();
        link.sendData(new byte[]{1});
        assertEquals("the link stays closed", sent, link.getSentData().size());
    }

    @Test
    public void speakerDisconnectResetsTheState() throws InterruptedException {
        registeredSpeakerConnects();
        GridView gv = view(R.id.gview_category);
        // Playing Song 2 on the speaker puts it on the player bar with the pause label; after the
        // disconnect the bar returns to its no-track text and play label.
        gv.performItemClick(grid().getView(1, null, gv), 1, 1);
        TextView barTitle = view(R.id.tv_player_title);
        TextView barPlay = view(R.id.tv_player_play);
        waitFor("the speaker's track on the bar", () -> "Song 2".equals(barTitle.getText().toString()));
        assertEquals(main.getString(R.string.local_player_pause), barPlay.getText().toString());
        // Both disconnect reports are sent: SpeechManager's first, then an A2DP broadcast that
        // carries no device extra.
        SpeechManager.getInstance().speakerDisconnected();
        Intent a2dp = new Intent("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        a2dp.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        main.sendBroadcast(a2dp);
        idle();
        assertEquals(R.drawable.device_disconnect, connectIcon());
        assertFalse(ALinkManager.getInstance().isALinkStart());
        assertEquals("", ALinkManager.getInstance().getUUID());
        assertFalse(CSmartApplication.getInstance().getHasDevice());
        assertFalse(CSmartApplication.getInstance().getCloudMusic());
        // the cloud tab hears of it: the channel goes and it says there is no speaker
        assertEquals(0, grid().getCount());
        assertEquals(View.GONE, view(R.id.gview_category).getVisibility());
        assertEquals(main.getString(R.string.toast_no_device), ((TextView) view(R.id.tv_error)).getText().toString());
        // the player bar lets the speaker's track go
        assertEquals(main.getString(R.string.local_player_none), barTitle.getText().toString());
        assertEquals(main.getString(R.string.local_player_play), barPlay.getText().toString());
    }
}
