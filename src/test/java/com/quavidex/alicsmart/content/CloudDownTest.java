/*
 * Stops the cloud server at the start of each test and checks that the main banner,
 * KMusicActivity, the category album screen, the track screen and the search screen each end their
 * loading with a visible fallback or the network error message. The toast checks read only the
 * latest toast text. ShadowToast.reset therefore runs between screens, so one screen's toast
 * cannot satisfy the next screen's wait.
 */
package com.quavidex.alicsmart.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.KMusicActivity;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.SearchActivity;
import com.quavidex.alicsmart.activity.XmlyCategoryAlbumActivity;
import com.quavidex.alicsmart.activity.XmlyTrackActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With the vendor cloud unreachable, each screen says so instead of loading forever. */
@RunWith(RobolectricTestRunner.class)
public class CloudDownTest extends CloudTestSupport {

    /**
     * Looks at the latest toast only, so an older toast with the same text stops counting once
     * another toast has been shown.
     */
    private static boolean toastedNetworkError() {
        return "Network error".equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerFallsBackToThePlainImage() {
        cloud.stop();
        // With the ad request failing, the plain image view must become visible while the
        // BannerView stays hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("plain image", () -> shown(main.findViewById(R.id.iv_banner)));
        assertFalse(shown(main.findViewById(R.id.banner_view)));
    }

    @Test
    public void screensReportTheNetworkError() {
        cloud.stop();
        // KMusicActivity reports the failure in its own tv_error text rather than in a toast.
        KMusicActivity books = Robolectric.buildActivity(KMusicActivity.class).setup().get();
        TextView error = books.findViewById(R.id.tv_error);
        waitFor("categories fail", () -> "Network error".equals(error.getText().toString()));

        // An empty tag list is passed, yet the screen still asks for albums. When that request
        // fails it must hide its progress bar and leave the list visible.
        Intent category = new Intent(RuntimeEnvironment.getApplication(), XmlyCategoryAlbumActivity.class)
                .putExtra("id", 1).putExtra("name", "Music").putStringArrayListExtra("list", new ArrayList<>());
        XmlyCategoryAlbumActivity albums = Robolectric.buildActivity(XmlyCategoryAlbumActivity.class, category).setup().get();
        waitFor("albums fail", CloudDownTest::toastedNetworkError);
        assertFalse(shown(albums.findViewById(R.id.progressbar_loading)));
        assertTrue(shown(albums.findViewById(R.id.listview_album)));

        ShadowToast.reset();
        Intent album = new Intent(RuntimeEnvironment.getApplication(), XmlyTrackActivity.class)
                .putExtra("count", 3).putExtra("track_id", 4002L).putExtra("title", "The Night Train");
        // The track screen needs only count, track_id and title to start its request; on failure
        // the progress bar must be hidden.
        XmlyTrackActivity tracks = Robolectric.buildActivity(XmlyTrackActivity.class, album).setup().get();
        waitFor("tracks fail", CloudDownTest::toastedNetworkError);
        assertFalse(shown(tracks.findViewById(R.id.progressbar_loading)));

        ShadowToast.reset();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("night");
        search.findViewById(R.id.tv_search).performClick();
        waitFor("search fails", CloudDownTest::toastedNetworkError);
        // The empty-results message must stay hidden, because a failed request is not reported as
        // zero albums found.
        assertFalse(shown(search.findViewById(R.id.tv_empty)));
    }
}
