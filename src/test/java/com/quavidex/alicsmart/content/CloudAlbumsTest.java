/*
 * Drives the category album screen and the track screen through Robolectric against the cloud
 * server that CloudTestSupport starts before each test and stops after it. Each test opens a
 * screen with an Intent carrying the extras that screen reads. It then waits with waitFor until
 * the adapters reach the counts the server answers with, and taps tags, albums, pages or rows, or
 * pulls the list. The helpers at the top build the music category and reach the album list inside
 * its pull-to-refresh wrapper, so assertions read the inner ListView's adapter.
 */
package com.quavidex.alicsmart.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshListView;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.XmlyCategoryAlbumActivity;
import com.quavidex.alicsmart.activity.XmlyTrackActivity;
import com.quavidex.alicsmart.bean.CloudAlbumsEntity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.cloudstub.VendorCloudServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The album screens against the content service: tags, albums, paging on pull, opening an album. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumsTest extends CloudTestSupport {

    /**
     * Puts the three extras the category screen reads into the Intent: id, name and the tags as a
     * string ArrayList. setup takes the activity through create, start and resume before the test
     * looks at it.
     */
    private static XmlyCategoryAlbumActivity openCategory(int id, String name, String... tags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmlyCategoryAlbumActivity.class)
                .putExtra("id", id).putExtra("name", name)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(tags)));
        return Robolectric.buildActivity(XmlyCategoryAlbumActivity.class, intent).setup().get();
    }

    /**
     * Category 1 with three tags; the albums loaded on open are the first tag's, which is why the
     * first wait below is labelled pop.
     */
    private static XmlyCategoryAlbumActivity openMusic() {
        return openCategory(1, "Music", "Pop", "Classical", "Jazz");
    }

    /**
     * The album list is wrapped in a PullToRefreshListView; getRefreshableView returns the inner
     * ListView whose adapter holds the CloudAlbumsEntity rows.
     */
    private static ListView albums(android.app.Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.listview_album)).getRefreshableView();
    }

    private static String albumTitle(ListView list, int position) {
        return ((CloudAlbumsEntity) list.getAdapter().getItem(position)).getTitle();
    }

    @Test
    public void categoryShowsTheAlbumsOfTheSelectedTag() {
        // The title comes from the name extra, and the tag grid has one cell per tag extra, so
        // three tags give 3 cells.
        XmlyCategoryAlbumActivity activity = openMusic();
        assertEquals("Music", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        GridView tags = activity.findViewById(R.id.gview_tag);
        assertEquals(3, tags.getCount());
        waitFor("pop albums", () -> albums(activity).getCount() == 10);
        assertTrue(shown(activity.findViewById(R.id.listview_album)));
        assertEquals("Summer Hits", albumTitle(albums(activity), 0));

        // Clicking tag 1 replaces the ten pop albums with two classical ones. The view built fresh
        // for cell 1 is selected, so the adapter marks the chosen tag each time it builds a cell.
        clickItem(tags, 1);
        waitFor("classical albums", () -> albums(activity).getCount() == 2);
        assertEquals("Piano Sonatas", albumTitle(albums(activity), 0));
        assertTrue(tags.getAdapter().getView(1, null, tags).findViewById(R.id.tv_title).isSelected());
    }

    @Test
    public void pullLoadsTheNextPageAlsoAfterAFailedPull() throws Exception {
        XmlyCategoryAlbumActivity activity = openMusic();
        waitFor("first page", () -> albums(activity).getCount() == 10);
        PullToRefreshListView pull = activity.findViewById(R.id.listview_album);
        // With the server stopped, the pull for page two fails and must end with the network error
        // toast rather than leaving the list refreshing.
        cloud.stop();
        pullFromEnd(pull);
        waitFor("page fails", () -> "Network error".equals(ShadowToast.getTextOfLatestToast()));

        // the failed pull has ended, so a new pull asks again
        cloud = VendorCloudServer.start();
        // The restarted server is stored in cloud, so stopCloud stops it after the test. This pull
        // then loads page two, growing the list from 10 to 12, and row 11 is the last album of
        // that page.
        pullFromEnd(pull);
        waitFor("second page", () -> albums(activity).getCount() == 12);
        assertEquals("Quiet Evening", albumTitle(albums(activity), 11));
    }

    @Test
    public void albumOpensItsTracksPageByPage() {
        XmlyCategoryAlbumActivity books = openCategory(4, "Audiobooks", "Novels", "History");
        waitFor("novels", () -> albums(books).getCount() == 3);
        assertEquals("Journey to the West", albumTitle(albums(books), 0));

        // Clicking the first album starts the track screen with the album's track count of 40 and
        // an id of 4001. The test feeds that same Intent to the track screen to check that those
        // extras are enough for it.
        clickItem(albums(books), 0);
        Intent intent = shadowOf(books).getNextStartedActivity();
        assertEquals(XmlyTrackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(40, intent.getIntExtra("count", 0));
        assertEquals(4001L, intent.getLongExtra("track_id", 0));

        XmlyTrackActivity tracks = Robolectric.buildActivity(XmlyTrackActivity.class, intent).setup().get();
        assertEquals("Journey to the West", ((TextView) tracks.findViewById(R.id.tv_album_title)).getText().toString());
        RecyclerView rows = tracks.findViewById(R.id.rv_list);
        waitFor("first 20 tracks", () -> rows.getAdapter().getItemCount() == 20);
        // 40 tracks make exactly two pages of 20, with no empty third one
        GridView pages = tracks.findViewById(R.id.gview_pager);
        assertEquals(2, pages.getCount());
        // The second cell is labelled by its first and last track numbers: page index 1 of size 20
        // covers 20 * 1 + 1 = 21 up to 40.
        assertEquals("21-40", ((TextView) pages.getAdapter().getView(1, null, pages).findViewById(R.id.tv_title)).getText().toString());

        // Choosing page 1 swaps the rows: the first child now shows Chapter 21 while the adapter
        // still holds 20 items, so a page replaces the list instead of appending to it.
        clickItem(pages, 1);
        waitFor("tracks 21-40", () -> rows.getChildCount() > 0 && "Chapter 21".equals(
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        assertEquals(20, rows.getAdapter().getItemCount());
    }

    @Test
    public void trackTapPlaysItsPageOnThePhone() {
        // Every data source given to the media player reports a 60000 ms duration and no
        // preparation delay, so the app's player can prepare and start the track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmlyTrackActivity.class)
                .putExtra("count", 3).putExtra("track_id", 4002L).putExtra("title", "The Night Train")
                .putExtra("url", "http://api.vendor-cloud.example:9090/media/image/album_4002.png");
        XmlyTrackActivity tracks = Robolectric.buildActivity(XmlyTrackActivity.class, intent).setup().get();
        RecyclerView rows = tracks.findViewById(R.id.rv_list);
        // Waiting for three laid-out children as well as three items makes sure
        // findViewHolderForAdapterPosition finds row 1 below.
        waitFor("tracks", () -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);

        // Tapping row 1 hands the whole page to MediaManager: its list has 3 entries, and the
        // current URL, title and artist are those of the second track. The tapped row's title
        // turns pink, so the adapter tracks which row is playing.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("playing", () -> MediaManager.getInstance().isPlaying());
        assertEquals("http://api.vendor-cloud.example:9090/media/audio/track_400202.wav",
                MediaManager.getInstance().getCurMusicUrl());
        assertEquals(3, MediaManager.getInstance().getMusicList().size());
        MusicInfo playing = MediaManager.getInstance().getMusicInfo();
        assertEquals("The Night Train, part 2", playing.getTitle());
        assertEquals("Storyteller Li", playing.getArtist());
        TextView title = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title);
        assertEquals(tracks.getResources().getColor(R.color.color_pink), title.getCurrentTextColor());
    }
}
