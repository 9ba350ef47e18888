/*
 * Shows the tracks of one playlist, named by the launching intent's "type" extra. For the
 * most-played playlist, tracks come from SqlUtil play counts sorted from highest to lowest. For
 * any other name, they come from TrackManager in reversed order. Names from the built-in array get
 * no delete menu; other playlists let a swipe delete a track through SqlUtil and then reload. A
 * receiver registered in onCreate and unregistered in onDestroy redraws the rows on
 * Constants.ACTION_UPDATE_GUI.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.local.adapter.PlaylistTrackAdapter;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.SqlUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistTrackActivity extends BaseActivity {
    private static final String TAG = PlaylistTrackActivity.class.getSimpleName();
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rv_list)
    SwipeMenuRecyclerView rvTrack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    private PlaylistTrackAdapter mAdapter;
    private ArrayList<MusicInfo> tracks = new ArrayList<>();
    private String playlist;
    private CSmartReceiver mReceiver;
    /**
     * True when the playlist name is one of the built-in names; the swipe menu creator reads it to
     * withhold the delete item.
     */
    private boolean isPlaylist;
    /**
     * Set in onCreate and cleared in onDestroy; initData checks it so that view updates are
     * skipped after the activity is destroyed.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = PlaylistTrackActivity.this;
        String[] prefabrication = getResources().getStringArray(R.array.playlist_prefabrication);
        // The "type" extra must be present, because initData calls equals on this name.
        playlist = getIntent().getStringExtra("type");
        isPlaylist = Arrays.asList(prefabrication).contains(playlist);
        // initUI must come first so that mAdapter exists when initData fills it. The receiver is
        // registered last.
        initUI();
        initData();
        regReceiver();
    }

    private void regReceiver() {
        mReceiver = new CSmartReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(mReceiver, mIntentFilter);
    }

    public void initData() {
        tracks.clear();
        ArrayList<MusicInfo> playlistTrack = new ArrayList<>();
        // The name is matched against the localized most_played string, so the built-in name must
        // come from the same resources.
        if (playlist.equals(getString(R.string.most_played))) {
            HashMap<MusicInfo, Integer> musicCount = SqlUtil.queryMostTrack();
            List<Map.Entry<MusicInfo, Integer>> mappingList;
            //通过ArrayList构造函数把map.entrySet()转换成list
            mappingList = new ArrayList<>(musicCount.entrySet());
            //通过比较器实现比较排序
            Collections.sort(mappingList, new Comparator<Map.Entry<MusicInfo, Integer>>() {
                public int compare(Map.Entry<MusicInfo, Integer> mapping1, Map.Entry<MusicInfo, Integer> mapping2) {
                    // Sorts by count, highest first: for counts 5 and 2, compare returns 2 - 5 =
                    // -3, which puts the count-5 track ahead.
                    return mapping2.getValue() - mapping1.getValue();
                }
            });
            for (Map.Entry<MusicInfo, Integer> mapping : mappingList) {
                playlistTrack.add(mapping.getKey());
                logShow("value: " + mapping.getValue());
            }
        } else {
            playlistTrack = TrackManager.getInstance().getPlaylistMusic(playlist);
            // The list from TrackManager is shown backwards, so [a, b, c] displays as c, b, a.
            Collections.reverse(playlistTrack);
        }
        tracks.addAll(playlistTrack);
        // tracks is still refreshed after destroy; only the view changes are skipped.
        if (null != mContext) {
            // With tracks, the adapter gets the list and the empty label is hidden. With none, the
            // list is hidden and the empty message shown.
            if (tracks.size() > 0) {
                mAdapter.setData(tracks);
                mAdapter.notifyDataSetChanged();
                mTv_empty.setVisibility(View.GONE);
            } else {
                rvTrack.setVisibility(View.GONE);
                mTv_empty.setText(R.string.musiclist_empty);
                mTv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_playlist_music;
    }

    @Override
    protected boolean showPlayer() {
        return true;
    }

    private void initUI() {
        tvTitle.setText(playlist);
        imgLeft.setImageResource(R.drawable.icon_back);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTrack.setHasFixedSize(true);
        rvTrack.setLayoutManager(layoutManager);
        mAdapter = new PlaylistTrackAdapter(this);
        rvTrack.setItemViewSwipeEnabled(false);
        rvTrack.setSwipeMenuItemClickListener(mMenuItemClickListener);
        rvTrack.setSwipeMenuCreator(mSwipeMenuCreator);
        rvTrack.setAdapter(mAdapter);
    }

    @OnClick({R.id.lay_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                PlaylistTrackActivity.this.finish();
                break;
        }
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in regReceiver, which onCreate calls once.
        unregisterReceiver(mReceiver);
        mContext = null;
    }


    /**
     * RecyclerView的Item的Menu创建器。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // Only playlists outside the built-in names get a delete item; built-in ones get an
            // empty menu.
            if (!isPlaylist) {
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                SwipeMenuItem deleteItem = new SwipeMenuItem(PlaylistTrackActivity.this).setBackground(R.color.color_text_red).setText(R.string.delete)
                        .setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            // The position indexes tracks, the same list handed to the adapter. The track is
            // removed by its URL within this playlist, and initData then rebuilds the rows.
            SqlUtil.deleteTrack(tracks.get(adapterPosition).getUrl(), playlist);
            initData();
        }
    };

    /**
     * Redraws rows from the current adapter data on ACTION_UPDATE_GUI without reloading tracks
     * from storage.
     */
    class CSmartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_UPDATE_GUI)) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
