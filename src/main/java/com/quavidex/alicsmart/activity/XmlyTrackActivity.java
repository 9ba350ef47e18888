/*
 * Reads the album from the extras, builds the views, asks AlbumTracks for page 1, then listens for
 * player broadcasts. Every page request goes out through loadTracks, and the answer comes back as
 * a message to mHandler. The handler turns the tracks into MusicInfo rows only when the answer is
 * for mCurPager. Tapping a page tag moves mCurPager and starts a new request, so only the latest
 * page ever fills the list. The receiver is registered in onCreate and unregistered in onDestroy,
 * and its only job is to redraw the rows.
 */
package com.quavidex.alicsmart.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.adapter.MusicAdapter;
import com.quavidex.alicsmart.adapter.TrackSelectTagAdapter;
import com.quavidex.alicsmart.bean.CloudTrackEntity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.cloudhttp.AlbumTracks;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.weidge.GridScrollView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The tracks of one cloud album (extras "count", "track_id" = the album id, "title" and "url" =
 * the cover): the cover and title, the pages of PAGER_NUM tracks as tags in TrackSelectTagAdapter
 * and the selected page's tracks. The tracks are MusicInfo rows of a MusicAdapter, so a tap plays
 * the page on the phone through MediaManager like local music.
 */
public class XmlyTrackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = XmlyTrackActivity.class.getSimpleName();
    /**
     * Each request asks AlbumTracks for this many tracks of the given page.
     */
    private static final int PAGER_NUM = 20;

    /**
     * The album fields come from the extras once in onCreate; missing extras leave 0 or null.
     */
    private int mTrackCount;
    private long mAlbumId;
    private String mAlbumTitle;
    private String mCoverUrl;
    /** 1-based page whose tracks are asked for or showing; answers for other pages are dropped. */
    private int mCurPager = 1;
    private TrackSelectTagAdapter mPagerAdapter;
    private MusicAdapter mTrackAdapter;
    private RecyclerView rvTracks;
    private View mLoading;
    private CSmartReceiver mReceiver;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Answers arriving after the screen started finishing are ignored so the closing views
            // are not updated.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case AlbumTracks.MSG_GET_ALBUM_TRACK_SUCC:
                    Bundle bundle = msg.getData();
                    int pager = bundle.getInt("pager");
                    logShow("MSG_GET_ALBUM_TRACK_SUCC pager:" + pager + " count:" + bundle.getInt("count"));
                    // Example: tap page 2, then page 3 before page 2 answers; mCurPager is 3, page
                    // 2's answer is dropped here and the loading view stays until page 3 arrives.
                    if (pager != mCurPager) {
                        break;
                    }
                    // The "track" entry is expected to be an ArrayList of CloudTrackEntity; the
                    // cast is unchecked.
                    ArrayList<CloudTrackEntity> tracks = (ArrayList<CloudTrackEntity>) bundle.getSerializable("track");
                    ArrayList<MusicInfo> musics = new ArrayList<MusicInfo>();
                    for (CloudTrackEntity track : tracks) {
                        // Album id, album title and cover come from the extras, so every row
                        // carries the album's cover rather than a per-track image.
                        musics.add(new MusicInfo(track.getId(), mAlbumId, track.getTitle(), track.getPlay_url(),
                                track.getDuration(), mAlbumTitle, track.getNickname(), mCoverUrl, null));
                    }
                    mTrackAdapter.setData(musics);
                    mTrackAdapter.notifyDataSetChanged();
                    mLoading.setVisibility(View.GONE);
                    rvTracks.setVisibility(View.VISIBLE);
                    break;
                // On failure the rows already shown stay as they were; only the loading view is
                // hidden and a toast shown.
                case AlbumTracks.MSG_GET_ALBUM_TRACK_FAIL:
                    logShow("MSG_GET_ALBUM_TRACK_FAIL");
                    mLoading.setVisibility(View.GONE);
                    Toast.makeText(XmlyTrackActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTrackCount = getIntent().getIntExtra("count", 0);
        mAlbumId = getIntent().getLongExtra("track_id", 0);
        mAlbumTitle = getIntent().getStringExtra("title");
        mCoverUrl = getIntent().getStringExtra("url");
        logShow("mAlbumId:" + mAlbumId + " mTrackCount:" + mTrackCount);
        initUI();
        // Must follow initUI, because loadTracks shows mLoading and the handler fills
        // mTrackAdapter, both set up there.
        loadTracks(1);

        mReceiver = new CSmartReceiver();
        // Registered after the adapter exists, since onReceive calls mTrackAdapter.
        registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_UPDATE_GUI));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_xmly_track;
    }

    private void initUI() {
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.icon_back);
        ((TextView) findViewById(R.id.tv_title)).setText(mAlbumTitle);
        findViewById(R.id.lay_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_album_title)).setText(mAlbumTitle);
        ((TextView) findViewById(R.id.tv_album_count)).setText(getString(R.string.cloud_album_tracks_count, mTrackCount));
        // album_default shows while the cover loads and when loading fails; DiskCacheStrategy.ALL
        // keeps the image on disk for later visits.
        Glide.with(this).load(mCoverUrl)
                .placeholder(R.drawable.album_default)
                .error(R.drawable.album_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.iv_cover));

        GridScrollView gvPager = (GridScrollView) findViewById(R.id.gview_pager);
        // The adapter gets the total track count, from which it builds the page tags.
        mPagerAdapter = new TrackSelectTagAdapter(this, this, mTrackCount);
        gvPager.setAdapter(mPagerAdapter);
        gvPager.setOnItemClickListener(this);

        mLoading = findViewById(R.id.progressbar_loading);
        rvTracks = (RecyclerView) findViewById(R.id.rv_list);
        rvTracks.setLayoutManager(new LinearLayoutManager(this));
        mTrackAdapter = new MusicAdapter(this);
        rvTracks.setAdapter(mTrackAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPagerAdapter.setSelectedPosition(position);
        mPagerAdapter.notifyDataSetChanged();
        // Positions are 0-based and pages 1-based: tapping the third tag (position 2) loads page
        // 3.
        loadTracks(position + 1);
    }

    private void loadTracks(int pager) {
        // Set before the request so the handler accepts only this page's answer.
        mCurPager = pager;
        mLoading.setVisibility(View.VISIBLE);
        try {
            // A new AlbumTracks per request, answering through mHandler; if JSONException is
            // thrown it is only logged and the loading view stays visible.
            new AlbumTracks(this, mHandler).getTracks(mAlbumId, pager, PAGER_NUM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(mReceiver);
    }

    /**
     * Redraws the rows when the player changes track, so the playing one stays marked.
     */
    class CSmartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action even though the filter only admits this one.
            if (Constants.ACTION_UPDATE_GUI.equals(intent.getAction())) {
                mTrackAdapter.notifyDataSetChanged();
            }
        }
    }
}
