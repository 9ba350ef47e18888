/*
 * Shows the tracks TrackManager groups under one genre, named by the 'type' extra, and redraws
 * them when a GUI-update broadcast arrives. onCreate reads the genre first, because initUI uses it
 * as the title and initData uses it to look up the tracks. The receiver registered in onCreate is
 * released in onDestroy. getGenres separately looks up a track's first genre name in the media
 * store.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.adapter.MusicAdapter;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.Constants;

import java.util.ArrayList;

public class GenresTrackActivity extends BaseActivity {
    private static final String TAG = GenresTrackActivity.class.getSimpleName();

    private GenresTrackActivity.CSmartReceiver mReceiver;

    @Bind(R.id.rv_list)
    RecyclerView rvGeners;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private MusicAdapter mAdapter;
    private ArrayList<MusicInfo> tracks = new ArrayList<>();
    /**
     * Genre name taken from the launching intent; it is null if the extra is absent.
     */
    private String genre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        genre = getIntent().getStringExtra("type");
        initUI();
        initData();
        regReceiver();
    }

    private void regReceiver() {
        mReceiver = new GenresTrackActivity.CSmartReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(mReceiver, intentFilter);
    }

    private void initData() {
        ArrayList<MusicInfo> generTrack = TrackManager.getInstance().getGenreTrack(genre);
        // A null or empty result hides the list; this screen has no empty notice to show instead.
        if (generTrack != null){
            // Copying into tracks gives the adapter this activity's own list rather than the one
            // TrackManager returned.
            tracks.clear();
            tracks.addAll(generTrack);
            if (tracks.size() > 0) {
                mAdapter.setData(tracks);
                mAdapter.notifyDataSetChanged();
            } else{
                rvGeners.setVisibility(View.GONE);
            }
        } else{
            rvGeners.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the first genre name that the media store lists for a track, found by querying the
     * genres sub-path of that audio item under external audio media. It returns an empty string
     * when the query yields no cursor or no rows.
     */
    public String getGenres(long audioId) {
        String genreName = "";
        Uri uri = Uri.parse("content://media/external/audio/media/" + audioId + "/genres");
        Cursor cursor = getContentResolver().query(uri, new String[]{"name"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                genreName = cursor.getString(cursor.getColumnIndex("name"));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return genreName;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_local_music;
    }

    @Override
    protected boolean showPlayer() {
        return true;
    }

    private void initUI() {
        imgLeft.setImageResource(R.drawable.icon_back);
        // genre must already have been read from the intent when this runs.
        tvTitle.setText(genre);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvGeners.setHasFixedSize(true);
        rvGeners.setLayoutManager(layoutManager);
        mAdapter = new MusicAdapter(this);

        rvGeners.setAdapter(mAdapter);
    }

    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
        }
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * 界面更新广播接收器
     */
    class CSmartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_UPDATE_GUI)) {
                // Redraws the rows so that the adapter reflects playback changes announced by the
                // broadcast.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
