/*
 * Runs one search at a time. search() resets the paging state and asks HotAlbums for page 1. Each
 * answer arrives on mHandler, which appends the albums, records the page and total, and switches
 * between the list and the empty text. The pull listener uses the stored page and total to decide
 * whether another page exists. The history block is redrawn from SqlUtil after every insert or
 * clear.
 */
package com.quavidex.alicsmart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.adapter.CloudAlbumsAdapter;
import com.quavidex.alicsmart.adapter.SearchTagAdapter;
import com.quavidex.alicsmart.bean.CloudAlbumsEntity;
import com.quavidex.alicsmart.cloudhttp.HotAlbums;
import com.quavidex.alicsmart.utils.SqlUtil;
import com.quavidex.alicsmart.weidge.GridScrollView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Searches the cloud albums whose title holds a keyword. Results come PAGER_NUM at a time, more on
 * a pull from the end of the list, and a tap opens the album's tracks. Every keyword searched is
 * kept in the search history (SqlUtil), shown newest first as tags: a tag searches again, and the
 * history can be cleared.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Albums asked for per page. Together with the server's total it fixes how many pages exist:
     * 25 albums give pages 1 to 3.
     */
    private static final int PAGER_NUM = 10;

    private EditText etSearch;
    private View layHistory;
    private TextView tvEmpty;
    private PullToRefreshListView mListViewResult;
    private SearchTagAdapter mHistoryAdapter;
    private ArrayList<String> mHistoryList = new ArrayList<String>();
    private CloudAlbumsAdapter mAlbumsAdapter;
    private ArrayList<CloudAlbumsEntity> mAlbumList = new ArrayList<CloudAlbumsEntity>();
    /**
     * The keyword of the current search. requestPage sends it for every later page, and the empty
     * text quotes it.
     */
    private String mKeyword = "";
    /**
     * The last page received and the album total the server reported; both are 0 until the first
     * answer of a search arrives.
     */
    private int mCurPager;
    private int mAlbumNumTotal;

    /**
     * Created on the main thread, so the answers are handled there and may change views. Answers
     * that arrive after the screen began finishing are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HotAlbums.MSG_GET_CATEGORY_ALBUM_SUCC:
                    Bundle data = msg.getData();
                    // The page and total come from the answer, so the next pull asks for the page
                    // after this one.
                    mCurPager = data.getInt("pager");
                    mAlbumNumTotal = data.getInt("count");
                    ArrayList<CloudAlbumsEntity> albums = (ArrayList<CloudAlbumsEntity>) data.getSerializable("album");
                    logShow("MSG_SEARCH_ALBUM_SUCC pager:" + mCurPager + " total:" + mAlbumNumTotal);
                    // mAlbumList, which the item click reads from, gains the new page, and the
                    // adapter is also given that page.
                    mAlbumList.addAll(albums);
                    mAlbumsAdapter.refresh(albums);
                    mAlbumsAdapter.notifyDataSetChanged();
                    // Checked on the whole list, so an empty later page after earlier results
                    // leaves those results showing.
                    if (mAlbumList.isEmpty()) {
                        mListViewResult.setVisibility(View.GONE);
                        tvEmpty.setText(getString(R.string.search_empty, mKeyword));
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                        mListViewResult.setVisibility(View.VISIBLE);
                    }
                    // Ends the pull-to-load indicator on both success and failure; without it the
                    // list would stay in its loading state.
                    mListViewResult.onRefreshComplete();
                    break;
                case HotAlbums.MSG_GET_CATEGORY_ALBUM_FAIL:
                    logShow("MSG_SEARCH_ALBUM_FAIL");
                    // The page counters are left as they were, so pulling again retries the same
                    // next page.
                    mListViewResult.onRefreshComplete();
                    Toast.makeText(SearchActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        // Runs after initUI, because it needs mHistoryAdapter and layHistory to exist.
        refreshHistory();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    private void initUI() {
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.lay_left).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        layHistory = findViewById(R.id.lay_history);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });

        GridScrollView gvHistory = (GridScrollView) findViewById(R.id.gview_history);
        mHistoryAdapter = new SearchTagAdapter(this, this, mHistoryList);
        gvHistory.setAdapter(mHistoryAdapter);
        gvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = mHistoryList.get(position);
                etSearch.setText(keyword);
                etSearch.setSelection(keyword.length());
                search(keyword);
            }
        });

        mListViewResult = (PullToRefreshListView) findViewById(R.id.listview_result);
        mAlbumsAdapter = new CloudAlbumsAdapter(this, mAlbumList);
        mListViewResult.setAdapter(mAlbumsAdapter);
        // Only pulling from the end is allowed. It loads more; there is no pull-down refresh.
        mListViewResult.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListViewResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next page only while the pages so far cover fewer albums than the
                // total. With 25 albums after page 2: 2*10=20 < 25, so page 3 is asked for. After
                // page 3, 30 >= 25, so the pull just ends.
                if (mCurPager * PAGER_NUM < mAlbumNumTotal) {
                    requestPage(mCurPager + 1);
                } else {
                    mListViewResult.onRefreshComplete();
                }
            }
        });
        mListViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album is taken from mAlbumList by the row id the list reports. Its count,
                // id, title and large cover go to the track screen.
                CloudAlbumsEntity album = mAlbumList.get((int) id);
                Intent intent = new Intent(SearchActivity.this, XmlyTrackActivity.class);
                intent.putExtra("count", album.getTracks_count());
                intent.putExtra("track_id", album.getId());
                intent.putExtra("title", album.getTitle());
                intent.putExtra("url", album.getCover_url_large());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_search:
                search(etSearch.getText().toString());
                break;
            case R.id.tv_clear:
                // Deletes the stored history, then redraws, so the block hides once it is empty.
                SqlUtil.deleteHistory(this);
                refreshHistory();
                break;
        }
    }

    /**
     * Keeps the keyword in the history and shows the first page of its albums in place of the
     * results shown so far. A blank keyword does nothing.
     */
    private void search(String keyword) {
        // Trims first, so a keyword of only spaces counts as empty and " jazz " is stored and
        // searched as "jazz".
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        // Stored before the request, so the keyword stays in the history even when the search
        // fails.
        SqlUtil.insertHistory(this, keyword);
        refreshHistory();

        // answers still coming for the keyword before are dropped
        CSmartApplication.getInstance().getRequestQueue().cancelAll("HotAlbums");
        mKeyword = keyword;
        // Resetting the counters and the list makes the first answer for the new keyword start
        // from empty.
        mCurPager = 0;
        mAlbumNumTotal = 0;
        mAlbumList.clear();
        // A fresh adapter on the cleared list drops the rows of the earlier keyword.
        mAlbumsAdapter = new CloudAlbumsAdapter(this, mAlbumList);
        mListViewResult.setAdapter(mAlbumsAdapter);
        tvEmpty.setVisibility(View.GONE);
        // Pages are numbered from 1; mCurPager 0 means no page has arrived yet.
        requestPage(1);
    }

    private void requestPage(int pager) {
        try {
            new HotAlbums(this, mHandler).searchAlbums(mKeyword, pager, PAGER_NUM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the history again, newest first; the history block hides while it is empty.
     */
    private void refreshHistory() {
        SqlUtil.queryHistory(this, mHistoryList);
        mHistoryAdapter.SearchTagRefresh(mHistoryList);
        mHistoryAdapter.notifyDataSetChanged();
        layHistory.setVisibility(mHistoryList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
