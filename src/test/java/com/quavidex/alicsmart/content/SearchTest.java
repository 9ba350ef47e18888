/*
 * Runs one search session on SearchActivity against the cloud server: a search that finds albums,
 * one that finds none, a history entry clicked to search again, and the clear button. The history
 * lives in the app database, which freshDatabase resets first. The history grid lists the newest
 * keyword first and does not add a repeated keyword again.
 */
package com.quavidex.alicsmart.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshListView;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.TestSupport;
import com.quavidex.alicsmart.activity.SearchActivity;
import com.quavidex.alicsmart.bean.CloudAlbumsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen against the content service, with its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends CloudTestSupport {

    @Test
    public void searchKeepsHistorySearchesAgainClearsAndShowsNothingFound() {
        // no searches of earlier tests in the history
        TestSupport.freshDatabase();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_search);
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.listview_result)).getRefreshableView();
        GridView history = search.findViewById(R.id.gview_history);
        TextView empty = search.findViewById(R.id.tv_empty);
        // The history layout stays hidden while the history is empty.
        assertFalse(shown(search.findViewById(R.id.lay_history)));

        keyword.setText("night");
        search.findViewById(R.id.tv_search).performClick();
        // A successful search fills the results with 4 albums and records the keyword, which shows
        // the history layout with one entry.
        waitFor("night albums", () -> results.getCount() == 4);
        assertEquals("Night Drive", ((CloudAlbumsEntity) results.getAdapter().getItem(0)).getTitle());
        assertTrue(shown(search.findViewById(R.id.lay_history)));
        assertEquals(1, history.getCount());

        keyword.setText("zzz");
        search.findViewById(R.id.tv_search).performClick();
        // With no results, the empty message quotes the keyword and the result list is hidden; the
        // history still grows to 2 entries.
        waitFor("nothing found", () -> shown(empty));
        assertEquals("No album found for “zzz”", empty.getText().toString());
        assertFalse(shown(search.findViewById(R.id.listview_result)));
        assertEquals(2, history.getCount());

        // newest first: the older "night" is second
        clickItem(history, 1);
        // Clicking an entry copies its keyword into the edit box and searches again. The count
        // stays at 2, so a repeated keyword does not become a new entry.
        waitFor("night again", () -> results.getCount() == 4);
        assertEquals("night", keyword.getText().toString());
        assertFalse(shown(empty));
        assertTrue(shown(search.findViewById(R.id.listview_result)));
        assertEquals(2, history.getCount());

        // Clearing takes effect at once, without a wait: the grid is emptied and the history
        // layout hidden again.
        search.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getCount());
        assertFalse(shown(search.findViewById(R.id.lay_history)));
    }
}
