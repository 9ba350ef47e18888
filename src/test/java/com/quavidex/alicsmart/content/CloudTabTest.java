/*
 * Checks the cloud parts of MainActivity: the banner filled from the ad service, and the category
 * tiles that open the category or audiobook screens with the extras taken from the server's
 * category list. clickTile taps a tile, then drains the activities the main screen started until
 * one with a component appears. One test replaces the server's categories route so it can count
 * requests. It checks that a tile whose category is absent from the answer leads to exactly one
 * more request.
 */
package com.quavidex.alicsmart.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pulltorefresh.library.PullToRefreshListView;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.TestSupport;
import com.quavidex.alicsmart.activity.KMusicActivity;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.XmlyCategoryAlbumActivity;
import com.quavidex.alicsmart.fragment.CloudFragment;
import com.quavidex.alicsmart.weidge.BannerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's cloud parts: the banner from the ad service and the category tiles. */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest extends CloudTestSupport {

    @Test
    public void bannerShowsTheAdImages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerView banner = main.findViewById(R.id.banner_view);
        waitFor("banner", () -> shown(banner));
        // Once the banner has images, the plain fallback image is GONE, not merely INVISIBLE.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.iv_banner).getVisibility());
        ImageView image = (ImageView) banner.getChildAt(0);
        // Glide loads the image asynchronously, so the test waits until the first child's drawable
        // is a GlideBitmapDrawable.
        waitFor("banner image", () -> image.getDrawable() instanceof GlideBitmapDrawable);
    }

    private static Intent clickTile(int tile) {
        // Builds a fresh MainActivity for tests that need nothing else from the screen.
        return clickTile(Robolectric.buildActivity(MainActivity.class).setup().get(), tile);
    }

    private static Intent clickTile(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        // skips the permission request the main screen starts with
        Intent[] screen = new Intent[1];
        // Each pass drains every Intent started so far and keeps the last one that names a
        // component; Intents without one are passed over.
        waitFor("next screen", () -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                // Keeps the earlier pick when this Intent has no component, so a later implicit
                // Intent cannot erase an explicit one already found.
                screen[0] = next.getComponent() != null ? next : screen[0];
            }
            return screen[0] != null;
        });
        return screen[0];
    }

    @Test
    public void categoryTileOpensTheCategoryWithItsTags() {
        // The children tile opens category 3 with its two tags in the order the server lists them.
        Intent intent = clickTile(R.id.rl_category_children);
        assertEquals(XmlyCategoryAlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", 0));
        assertEquals("Children", intent.getStringExtra("name"));
        assertEquals(Arrays.asList("Stories", "Songs"), intent.getStringArrayListExtra("list"));
    }

    @Test
    public void categoryTileOpensAlsoOnceTheTabIsBuiltAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloudFragment tab = TestSupport.fragment(main, CloudFragment.class);
        // Detaching and then attaching the CloudFragment rebuilds its view, and the tile on the
        // new view must still open the category screen.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        Intent intent = clickTile(main, R.id.rl_category_children);
        assertEquals(XmlyCategoryAlbumActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void categoryTheServerLacksIsAskedForOnceMoreOnly() {
        // the server has only the music category
        AtomicInteger asked = new AtomicInteger();
        // The route answers with code 0, message ok and a list holding only category 1.
        Map<String, Object> music = new LinkedHashMap<>();
        music.put("id", 1);
        music.put("title", "Music");
        // Every categories request passes through this handler, so asked counts requests both from
        // startup and from tile clicks.
        cloud.route("/content/categories", call -> {
            asked.incrementAndGet();
            call.reply(0, "ok", Collections.singletonList(music));
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("categories", () -> asked.get() == 1);
        // The entertainment tile has no category in the answer, so clicking it makes a second
        // request.
        main.findViewById(R.id.rl_category_entertainment).performClick();
        waitFor("categories again", () -> asked.get() == 2);
        // Lets five seconds of uptime pass so that any repeated request would have arrived; the
        // count must still be 2.
        long later = SystemClock.uptimeMillis() + 5000;
        waitFor("five seconds", () -> SystemClock.uptimeMillis() >= later);
        assertEquals(2, asked.get());
    }

    @Test
    public void audiobookTileOpensTheAudiobookAlbums() {
        Intent intent = clickTile(R.id.rl_category_audiobook);
        // The audiobook tile's Intent is fed to KMusicActivity, which must show the Audiobooks
        // title, 3 novel albums and 2 tag cells.
        KMusicActivity books = Robolectric.buildActivity(KMusicActivity.class, intent).setup().get();
        assertEquals("Audiobooks", ((TextView) books.findViewById(R.id.tv_title)).getText().toString());
        // The list is looked up inside the condition because it may not exist until the categories
        // have arrived.
        waitFor("novels", () -> books.findViewById(R.id.listview_album) != null
                && ((PullToRefreshListView) books.findViewById(R.id.listview_album)).getRefreshableView().getCount() == 3);
        assertEquals(2, ((GridView) books.findViewById(R.id.gview_tag)).getCount());
    }
}
