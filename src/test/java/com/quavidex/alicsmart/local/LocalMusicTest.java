/*
 * Robolectric tests that fill FakeMediaStore, run the library scan, then drive the local screens
 * as a user would and check what they show, what MediaManager plays and what SqlUtil stores. A
 * typical test adds tracks, calls scan() (or scanLibrary()), starts an activity with start() and
 * acts through the row helpers, each of which idles the main looper afterwards so that posted work
 * lands before the next assertion. The database, TrackManager, MediaManager and FakeMediaStore's
 * static rows are shared across tests, so setUp must reset them before every test. Most tests scan
 * before opening a screen; storageGrantShowsTheTracks scans after opening one and reloads it
 * through a permission answer.
 */
package com.quavidex.alicsmart.local;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.TestSupport;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.fragment.LocalNewFragment;
import com.quavidex.alicsmart.local.activity.AddPlaylistActivity;
import com.quavidex.alicsmart.local.activity.FilesActivity;
import com.quavidex.alicsmart.local.activity.GenresActivity;
import com.quavidex.alicsmart.local.activity.GenresTrackActivity;
import com.quavidex.alicsmart.local.activity.LocalAlbumActivity;
import com.quavidex.alicsmart.local.activity.PlaylistActivity;
import com.quavidex.alicsmart.local.activity.PlaylistTrackActivity;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.SqlUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local tab's jobs through its own screens: the library comes from FakeMediaStore (MediaStore
 * rows and media for Robolectric's MediaPlayer), the scan runs in RetrievalService.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /**
     * B sits one folder below A, so the folder screen shows "rock" inside "music"; C sits under a
     * different top folder. breakMedia(B) makes Beta the failing track in two tests.
     */
    private static final String A = "/music/a.mp3", B = "/music/rock/b.mp3", C = "/talk/c.mp3";

    @Before
    public void setUp() {
        // The app's singletons outlive a test; each test gets its own database and scan.
        TestSupport.freshDatabase();
        // Clearing the controller makes the assertNotNull in scanStoresPlayableTracksAndGenres
        // depend on this test's scan rather than on an earlier one.
        TrackManager.getInstance().setTrackController(null);
        // Empties FakeMediaStore's static rows and genres, so every add() in a test must come
        // after this call.
        FakeMediaStore.install();
    }

    /** Three tracks, then the scan. */
    private static void scanLibrary() {
        // Ids are added as 1, 3, 2, so Gamma comes before Beta in the store; the Alpha, Beta,
        // Gamma order asserted later therefore comes from a title sort, not from insertion order.
        // Each stored album id is id + 100, e.g. 102 for Beta.
        FakeMediaStore.add(1, "Alpha", "Ann", "First", "Rock", A, 200000);
        // Gamma has no genre, so it gets no genre row, and the genre list ends up with only Rock
        // and Jazz.
        FakeMediaStore.add(3, "Gamma", "Ann", "Second", null, C, 240000);
        // The durations given here are what the store reports; the playable media always lasts
        // MEDIA_LENGTH (30 s), which is why the player bar shows 00:30 for Beta and not 03:00.
        FakeMediaStore.add(2, "Beta", "Bob", "First", "Jazz", B, 180000);
        scan();
    }

    /** The tracks screen over the scanned library. */
    private static LocalAlbumActivity tracks() {
        scanLibrary();
        // Index 0 opens the Tracks list; 1 opens Albums and 2 opens Artists, as
        // browseTracksAlbumsAndArtists shows.
        return start(LocalAlbumActivity.class, extra("index", 0));
    }

    /**
     * Runs the library scan as the app starts it, through its binding of RetrievalService, and
     * waits until the TrackController has stopped the service.
     */
    private static void scan() {
        CSmartApplication.getInstance().bindRetrievalService();
        // Every assertion on scanned data relies on this wait finishing before it.
        TestSupport.awaitScan();
    }

    private static void settle() {
        // Runs the tasks due within the next 100 ms of the shadow clock. Longer delays, such as
        // the 5 s of playback position or a whole track, need an explicit idle.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create through resume and makes the activity visible, so its lists are laid
        // out and have view holders to read.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * An Integer goes in as an int extra; any other value is cast to String, so only those two
     * types may be passed.
     */
    private static Intent extra(String key, Object value) {
        Intent intent = new Intent();
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return intent;
    }

    /**
     * Relies on every adapter position already being bound; a position with no holder would make
     * the lookup return null.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.tv_title));
        }
        return texts;
    }

    /**
     * The click goes to the row's lay_item child, not to itemView, so the listener must sit on
     * that child.
     */
    private static void click(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lay_item).performClick();
        settle();
    }

    private static void click(RecyclerView list, String title) {
        // The title must be on screen; when it appears more than once, the first matching row is
        // clicked.
        click(list, rows(list).indexOf(title));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views outside the activity's content layout, such as the
        // player bar, are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static String playing() {
        MusicInfo info = MediaManager.getInstance().getMusicInfo();
        // Null means MediaManager has no current track.
        return info == null ? null : info.getTitle();
    }

    /** The right swipe menu of a row, or null when the row has none. */
    private static SwipeMenuView menu(View view) {
        // A SwipeMenuView with no children is a side with no items, so the search goes past it. A
        // row without menu items therefore yields null, which the asserts on preset playlists rely
        // on.
        if (view instanceof SwipeMenuView && ((SwipeMenuView) view).getChildCount() > 0) {
            return (SwipeMenuView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so the first non-empty menu found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuView found = menu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Swipes a row of a list to the left, as a finger does to open its menu. */
    private static void swipe(RecyclerView list, int row) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        // The gesture starts 10 px from the list's right edge, at the row's vertical middle.
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each 25 px further left: at i = 10 the finger is 250 px left
            // of the start, 100 ms in.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        // The lift comes at 120 ms at the same 250 px offset, which ends the swipe with the menu
        // open.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        settle();
    }

    private static View dialogView(AppCompatActivity activity) {
        // Returns the view of the first fragment that has one. It is used on PlaylistActivity,
        // where the open dialog is assumed to be the only such fragment; when there is none, it
        // returns null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static void back(Activity activity) {
        // The key goes straight to onKeyDown, so the activity's own back handling runs: it steps
        // out of an album or a folder before it finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The main screen's Tracks tile, tapped without the storage permission, asks for it. */
    private static MainActivity tapTracksWithoutPermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        // No permission is granted in this setup, so the tap asks for storage access instead of
        // opening the screen.
        main.findViewById(R.id.iv_tracks).performClick();
        settle();
        return main;
    }

    @Test
    public void tracksTileAsksForStorageAndOpensOnAllow() throws Exception {
        MainActivity main = tapTracksWithoutPermission();
        // Answers the pending request with a grant, which lets the tile's handler run and start
        // the Tracks screen.
        TestSupport.answerPermissions(main, true);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets index 0, the Tracks list.
        assertEquals(0, opened.getIntExtra("index", -1));
        // Allowed, the tap also starts the library scan.
        TestSupport.awaitScan();
    }

    @Test
    public void tracksTileAnsweredAfterTheTabLeftOpensNothing() throws Exception {
        MainActivity main = tapTracksWithoutPermission();
        // the tiles' fragment leaves the activity before the answer comes
        main.getSupportFragmentManager().beginTransaction()
                .remove(TestSupport.fragment(main, LocalNewFragment.class)).commitNow();
        // Errors that RxJava cannot deliver go to this handler and into the list, so the test sees
        // them instead of having them thrown or lost.
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            TestSupport.answerPermissions(main, true);
        } finally {
            // Resetting in finally keeps this handler from leaking into later tests, even when the
            // answer throws.
            RxJavaPlugins.reset();
        }
        // Comparing with an empty list shows any collected errors in the failure message.
        assertEquals(new ArrayList<>(), errors);
        // Nothing opened: what is left is the main screen's own permission request from its start.
        assertNull(shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void tracksTileDeniedShowsThePermissionMessage() throws Exception {
        MainActivity main = tapTracksWithoutPermission();
        // A denial shows a toast and starts nothing.
        TestSupport.answerPermissions(main, false);
        assertEquals(main.getString(R.string.write_storage_none), ShadowToast.getTextOfLatestToast());
        // Nothing opened: what is left is the main screen's own permission request from its start.
        assertNull(shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void scanStoresPlayableTracksAndGenres() throws Exception {
        // The .mp4, .ogg and extension-less tracks are all missing from the asserted lists below,
        // so the scan keeps none of them. Their Pop genre and their albums and artists are missing
        // too.
        FakeMediaStore.add(4, "Clip", "Cid", "Video", "Pop", "/movies/clip.mp4", 60000);
        FakeMediaStore.add(5, "Ring", "Rae", "Tones", "Pop", "/tones/ring.ogg", 10000);
        FakeMediaStore.add(6, "Raw", "Rex", "Raw", "Pop", "/raw/noext", 60000);
        scanLibrary();

        // Non-null only because the scan set a controller after setUp cleared it.
        assertNotNull(TrackManager.getInstance().getTrackController());
        List<String> titles = new ArrayList<>();
        for (MusicInfo info : TrackManager.getInstance().getRecetlyTrack()) {
            titles.add(info.getTitle());
        }
        // Only the three .mp3 tracks survive, in title order.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles);
        // Gamma has no genre in MediaStore, so no genre row names it.
        assertEquals(Arrays.asList("Rock", "Jazz"), TrackManager.getInstance().getGenres());
        // Albums and artists each appear once even though two tracks share "First" and two share
        // "Ann".
        assertEquals(Arrays.asList("First", "Second"), TrackManager.getInstance().getAlbums());
        assertEquals(Arrays.asList("Ann", "Bob"), TrackManager.getInstance().getArtists());
    }

    @Test
    public void browseTracksAlbumsAndArtists() throws Exception {
        LocalAlbumActivity tracks = tracks();
        // Index 0 titles the screen "Tracks" and fills lv_playlist directly, with no name list to
        // pick from first.
        assertEquals("Tracks", text(tracks, R.id.tv_title));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(list(tracks, R.id.lv_playlist)));

        LocalAlbumActivity albums = start(LocalAlbumActivity.class, extra("index", 1));
        RecyclerView names = list(albums, R.id.lv_namelist);
        assertEquals(Arrays.asList("First", "Second"), rows(names));
        // Picking an album hides the name list and fills lv_playlist with that album's tracks.
        click(names, "First");
        assertEquals(View.GONE, names.getVisibility());
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(list(albums, R.id.lv_playlist)));
        // The first back only returns to the name list; the activity stays open.
        back(albums);
        assertEquals(View.VISIBLE, names.getVisibility());
        assertFalse(albums.isFinishing());
        // The second back, with the name list already showing, finishes the screen.
        back(albums);
        assertTrue(albums.isFinishing());

        LocalAlbumActivity artists = start(LocalAlbumActivity.class, extra("index", 2));
        assertEquals(Arrays.asList("Ann", "Bob"), rows(list(artists, R.id.lv_namelist)));
        click(list(artists, R.id.lv_namelist), "Ann");
        // Ann is the artist of Alpha and Gamma, which sit on different albums.
        assertEquals(Arrays.asList("Alpha", "Gamma"), rows(list(artists, R.id.lv_playlist)));
    }

    @Test
    public void browseGenresAndFolders() throws Exception {
        // "/musicbox" starts with the same letters as "/music", which is the case the comment
        // below checks.
        FakeMediaStore.add(4, "Delta", "Dan", "Third", null, "/musicbox/d.mp3", 100000);
        scanLibrary();
        // A null intent is passed: this screen reads no extras.
        GenresActivity genres = start(GenresActivity.class, null);
        click(list(genres, R.id.rv_list), "Jazz");
        Intent opened = shadowOf(genres).getNextStartedActivity();
        assertEquals(GenresTrackActivity.class.getName(), opened.getComponent().getClassName());
        // Starting the screen from the captured intent passes on the genre the click chose.
        GenresTrackActivity jazz = start(GenresTrackActivity.class, opened);
        assertEquals("Jazz", text(jazz, R.id.tv_title));
        // Only Beta has Jazz; Gamma, with no genre, is in no genre list.
        assertEquals(Arrays.asList("Beta"), rows(list(jazz, R.id.rv_list)));

        FilesActivity files = start(FilesActivity.class, null);
        RecyclerView rv = list(files, R.id.rv_list);
        // Compared as sets, because the test does not fix the order of the top folders.
        assertEquals(new HashSet<>(Arrays.asList("music", "musicbox", "talk")), new HashSet<>(rows(rv)));
        // a folder holds none of the tracks of a sibling whose name begins with its own
        click(rv, "music");
        // Inside "music", the subfolder is listed before the track that sits directly in it.
        assertEquals(Arrays.asList("rock", "Alpha"), rows(rv));
        click(rv, "rock");
        assertEquals(Arrays.asList("Beta"), rows(rv));
        // Two backs climb from "rock" to "music" and then to the top level, which still has three
        // entries.
        back(files);
        back(files);
        assertEquals(3, rows(rv).size());
        assertFalse(files.isFinishing());
        // At the top level, back finishes the screen.
        back(files);
        assertTrue(files.isFinishing());
    }

    @Test
    public void emptyLibraryShowsTheEmptyText() throws Exception {
        // Scans an empty store, so every screen below has nothing to list.
        scan();
        for (Activity activity : Arrays.asList(start(LocalAlbumActivity.class, extra("index", 0)),
                start(LocalAlbumActivity.class, extra("index", 1)), start(GenresActivity.class, null),
                start(FilesActivity.class, null),
                start(PlaylistTrackActivity.class, extra("type", "Recently added")))) {
            TextView empty = (TextView) activity.findViewById(R.id.tv_empty);
            // The activity's class name is used as the message, so a failure names the screen.
            assertEquals(activity.getClass().getSimpleName(), View.VISIBLE, empty.getVisibility());
            assertEquals("No music", empty.getText().toString());
        }
    }

    @Test
    public void storageGrantShowsTheTracks() throws Exception {
        // Opened before any scan, so the screen starts empty.
        LocalAlbumActivity screen = start(LocalAlbumActivity.class, extra("index", 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        scanLibrary();
        // Simulates the storage grant with request code 103; the test relies on that being the
        // code the screen handles. The grant makes the screen reload from the scan just done.
        screen.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(list(screen, R.id.lv_playlist)));
    }

    @Test
    public void tapPlaysAndTapAgainPauses() throws Exception {
        LocalAlbumActivity screen = tracks();
        RecyclerView rv = list(screen, R.id.lv_playlist);
        // Before any tap, the bar shows "Nothing playing".
        assertEquals("Nothing playing", text(screen, R.id.tv_player_title));

        // Row 1 is Beta in the title-sorted list.
        click(rv, 1);
        assertTrue(MediaManager.getInstance().isPlaying());
        assertEquals("Beta", playing());
        assertEquals("Beta", text(screen, R.id.tv_player_title));
        assertEquals("Bob", text(screen, R.id.tv_player_artist));
        assertEquals("00:30", text(screen, R.id.tv_player_duration));
        assertEquals("Pause", text(screen, R.id.tv_player_play));
        // The playing row's title is tinted pink.
        assertEquals(screen.getResources().getColor(R.color.color_pink),
                ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getCurrentTextColor());
        // Advancing the clock 5 s moves the shown position to 00:05, well inside the 30 s media.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:05", text(screen, R.id.tv_player_position));

        // Tapping the row that is playing pauses it, and a further tap resumes it; the bar's play
        // button also pauses.
        click(rv, 1);
        assertFalse(MediaManager.getInstance().isPlaying());
        assertEquals("Play", text(screen, R.id.tv_player_play));
        click(rv, 1);
        assertTrue(MediaManager.getInstance().isPlaying());
        tap(screen, R.id.tv_player_play);
        assertFalse(MediaManager.getInstance().isPlaying());
    }

    @Test
    public void nextAndPreviousInEachMode() throws Exception {
        LocalAlbumActivity screen = tracks();
        // Starts from Alpha in the default "In order" mode.
        click(list(screen, R.id.lv_playlist), 0);
        assertEquals("In order", text(screen, R.id.tv_player_mode));
        // Next moves Alpha to Beta; previous goes back to Alpha, and previous again wraps round to
        // Gamma, the last track.
        tap(screen, R.id.tv_player_next);
        assertEquals("Beta", playing());
        tap(screen, R.id.tv_player_pre);
        tap(screen, R.id.tv_player_pre);
        assertEquals("Gamma", playing());
        // Next from Gamma wraps to Alpha.
        tap(screen, R.id.tv_player_next);
        assertEquals("Alpha", playing());
        // A finished track is followed by the next one.
        ShadowLooper.idleMainLooper(FakeMediaStore.MEDIA_LENGTH, TimeUnit.MILLISECONDS);
        assertEquals("Beta", playing());

        // The mode button cycles from "In order" to "Shuffle", then to "Repeat one" and back to
        // mode 0.
        tap(screen, R.id.tv_player_mode);
        assertEquals("Shuffle", text(screen, R.id.tv_player_mode));
        tap(screen, R.id.tv_player_next);
        // Shuffle fixes no track, only that one of the three plays.
        assertTrue(Arrays.asList("Alpha", "Beta", "Gamma").contains(playing()));
        assertTrue(MediaManager.getInstance().isPlaying());

        tap(screen, R.id.tv_player_mode);
        assertEquals("Repeat one", text(screen, R.id.tv_player_mode));
        click(list(screen, R.id.lv_playlist), "Gamma");
        // In "Repeat one", next and previous still move (Gamma to Alpha and back to Gamma); only a
        // finished track repeats.
        tap(screen, R.id.tv_player_next);
        assertEquals("Alpha", playing());
        tap(screen, R.id.tv_player_pre);
        assertEquals("Gamma", playing());
        // Repeat one plays a finished track again.
        ShadowLooper.idleMainLooper(FakeMediaStore.MEDIA_LENGTH, TimeUnit.MILLISECONDS);
        assertEquals("Gamma", playing());
        assertTrue(MediaManager.getInstance().isPlaying());

        tap(screen, R.id.tv_player_mode);
        assertEquals(0, MediaManager.getInstance().getMode());
        // The play list of the bar marks the current row; a tap there plays that row.
        tap(screen, R.id.tv_player_list);
        // The bar's list shows all three tracks, with the current one (Gamma, position 2) marked.
        ListView bar = (ListView) screen.findViewById(R.id.lv_player_list);
        assertEquals(3, bar.getAdapter().getCount());
        // Under Robolectric the ListView has no children until they are populated, so getChildAt
        // would return null.
        shadowOf(bar).populateItems();
        assertEquals(View.VISIBLE, bar.getChildAt(2).findViewById(R.id.iv_playing).getVisibility());
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.iv_playing).getVisibility());
        // Picking row 1 plays Beta.
        shadowOf(bar).performItemClick(1);
        settle();
        assertEquals("Beta", playing());
    }

    @Test
    public void playlistCreateAddOpenDeleteTrackAndDelete() throws Exception {
        scanLibrary();
        PlaylistActivity playlists = start(PlaylistActivity.class, null);
        RecyclerView rv = list(playlists, R.id.rv_list);
        // The three preset playlists always head the list; a created playlist follows at index 3.
        assertEquals(Arrays.asList("Recently added", "Recently played", "Most played"), rows(rv));
        // Opens the name dialog as a fragment, which dialogView then finds.
        tap(playlists, R.id.tv_create);
        View dialog = dialogView(playlists);
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Road");
        dialog.findViewById(R.id.tv_sure).performClick();
        settle();
        assertEquals("Road", rows(rv).get(3));

        // The add icon of a track passes it on, through a parcel as between processes.
        LocalAlbumActivity tracks = start(LocalAlbumActivity.class, extra("index", 0));
        // Row 2 is Gamma; its add icon starts AddPlaylistActivity with the track in the intent.
        list(tracks, R.id.lv_playlist).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_add).performClick();
        Intent addIntent = shadowOf(tracks).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        addIntent.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at the data just written, not at its end.
        parcel.setDataPosition(0);
        AddPlaylistActivity add = start(AddPlaylistActivity.class, Intent.CREATOR.createFromParcel(parcel));
        // The add screen lists only created playlists, not the presets.
        assertEquals(Arrays.asList("Road"), rows(list(add, R.id.rv_list)));
        click(list(add, R.id.rv_list), 0);
        assertEquals("Added to Road", ShadowToast.getTextOfLatestToast());
        // Adding shows a toast and closes the add screen.
        assertTrue(add.isFinishing());

        PlaylistTrackActivity road = start(PlaylistTrackActivity.class, extra("type", "Road"));
        RecyclerView roadList = list(road, R.id.rv_list);
        assertEquals(Arrays.asList("Gamma"), rows(roadList));
        swipe(roadList, 0);
        // The first item of the opened menu removes the track from the playlist, in the view and
        // in the database.
        menu(roadList.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        settle();
        assertEquals(View.VISIBLE, road.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(SqlUtil.getPlaylistMusic("Road").isEmpty());

        // Only a stored playlist has the delete menu.
        assertNull(menu(rv.findViewHolderForAdapterPosition(0).itemView));
        // Row 3 is "Road", the one created playlist; its menu's first item asks for confirmation
        // in a dialog.
        swipe(rv, 3);
        menu(rv.findViewHolderForAdapterPosition(3).itemView).getChildAt(0).performClick();
        settle();
        dialogView(playlists).findViewById(R.id.tv_sure).performClick();
        settle();
        assertEquals(3, rows(rv).size());
        // Once "Road" is deleted, queryPlaylist is empty, so it returns created playlists only.
        assertTrue(SqlUtil.queryPlaylist().isEmpty());
    }

    @Test
    public void recentlyAndMostPlayedFollowThePlays() throws Exception {
        LocalAlbumActivity screen = tracks();
        RecyclerView rv = list(screen, R.id.lv_playlist);
        // No two taps in a row hit the same title, so none of them pauses a playing track; the
        // plays are Alpha 3, Beta 2 and Gamma 1.
        for (String title : Arrays.asList("Alpha", "Beta", "Alpha", "Beta", "Gamma", "Alpha")) {
            click(rv, title);
        }

        // Each play counts once.
        Map<String, Integer> counts = new TreeMap<>();
        // Copied into a TreeMap so the keys are sorted and the string compared below is stable.
        for (Map.Entry<MusicInfo, Integer> entry : SqlUtil.queryMostTrack().entrySet()) {
            counts.put(entry.getKey().getTitle(), entry.getValue());
        }
        assertEquals("{Alpha=3, Beta=2, Gamma=1}", counts.toString());
        // Latest first.
        PlaylistTrackActivity recent = start(PlaylistTrackActivity.class, extra("type", "Recently played"));
        // Ordered by latest play, each track once: Alpha (6th tap), Gamma (5th), Beta (4th).
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), rows(list(recent, R.id.rv_list)));
        PlaylistTrackActivity most = start(PlaylistTrackActivity.class, extra("type", "Most played"));
        // Ordered by count: 3, 2, 1.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(list(most, R.id.rv_list)));
        // Preset playlists have no delete menu.
        assertNull(menu(list(most, R.id.rv_list).findViewHolderForAdapterPosition(0).itemView));

        // Tapping a row there plays that list.
        click(list(most, R.id.rv_list), "Gamma");
        assertEquals("Gamma", playing());
        // The play list becomes the three tracks of "Most played".
        assertEquals(3, MediaManager.getInstance().getMusicList().size());
    }

    @Test
    public void aFailingTrackIsDroppedAndPlaybackMovesOn() throws Exception {
        LocalAlbumActivity screen = tracks();
        // Set after the scan, so Beta was kept by the scan and fails only once it plays.
        FakeMediaStore.breakMedia(B);
        click(list(screen, R.id.lv_playlist), "Beta");
        settle();

        // The failure moves playback on to the track after Beta.
        assertEquals("Gamma", playing());
        assertTrue(MediaManager.getInstance().isPlaying());
        LocalAlbumActivity again = start(LocalAlbumActivity.class, extra("index", 0));
        assertEquals(Arrays.asList("Alpha", "Gamma"), rows(list(again, R.id.lv_playlist)));
        // Jazz was Beta's only genre, so dropping Beta leaves only Rock.
        assertEquals(Arrays.asList("Rock"), TrackManager.getInstance().getGenres());
        // The failed track cannot be put into a playlist again.
        assertFalse(SqlUtil.insertPlaylistTrack(new MusicInfo(2, 102, "Beta", B, 180000, "First", "Bob", null, null), "Road"));
    }

    @Test
    public void aFailingTrackInRepeatOneMovesOn() throws Exception {
        LocalAlbumActivity screen = tracks();
        // Two taps move the mode from "In order" to "Shuffle" to "Repeat one".
        tap(screen, R.id.tv_player_mode);
        tap(screen, R.id.tv_player_mode);
        assertEquals("Repeat one", text(screen, R.id.tv_player_mode));
        FakeMediaStore.breakMedia(B);
        // Clicked directly, with no settle, so the loop below controls how many tasks run.
        list(screen, R.id.lv_playlist).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lay_item).performClick();
        // task by task, so that a track failing again and again can't hold the test
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Even in "Repeat one", a failing track gives way to the next one instead of being
        // replayed.
        assertEquals("Gamma", playing());
        assertTrue(MediaManager.getInstance().isPlaying());
    }

    @Test
    public void destroyingThePlayerReleasesTheLocalOne() throws Exception {
        click(list(tracks(), R.id.lv_playlist), "Alpha");
        // Reads the controller's private "mediaPlayer" field, so the test depends on that field
        // name.
        MediaPlayer player = ReflectionHelpers.getField(MediaManager.getInstance().getmPlayerController(), "mediaPlayer");
        MediaManager.getInstance().destoryMusic();
        // END is the state a MediaPlayer reaches after release(), so destoryMusic must have
        // released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
