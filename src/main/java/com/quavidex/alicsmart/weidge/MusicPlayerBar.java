package com.quavidex.alicsmart.weidge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.adapter.PlaylistAdapter;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.utils.Constants;

import java.util.Locale;

/**
 * The player bar that BaseActivity puts below the content of every screen whose showPlayer() is
 * true. It shows MediaManager's current track (title, artist, position and duration), drives
 * play/pause, previous, next, the play mode and seeking, and can unfold MediaManager's play list.
 * It redraws on ACTION_UPDATE_GUI, ACTION_LOCAL_MUSIC and ACTION_CLOUD_MUSIC and, while a track
 * plays, once a second.
 */
public class MusicPlayerBar extends LinearLayout implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvArtist;
    private TextView tvPosition;
    private TextView tvDuration;
    private SeekBar sbProgress;
    private TextView tvMode;
    private TextView tvPre;
    private TextView tvPlay;
    private TextView tvNext;
    private TextView tvList;
    private ListView lvList;
    private PlaylistAdapter mAdapter;
    /**
     * True while the user drags the seek bar, so the timer does not move it under the finger.
     */
    private boolean isTracking;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (MediaManager.getInstance().isPlaying()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public MusicPlayerBar(Context context) {
        this(context, null);
    }

    public MusicPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_player_bar, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_player_title);
        tvArtist = (TextView) findViewById(R.id.tv_player_artist);
        tvPosition = (TextView) findViewById(R.id.tv_player_position);
        tvDuration = (TextView) findViewById(R.id.tv_player_duration);
        sbProgress = (SeekBar) findViewById(R.id.sb_player_progress);
        tvMode = (TextView) findViewById(R.id.tv_player_mode);
        tvPre = (TextView) findViewById(R.id.tv_player_pre);
        tvPlay = (TextView) findViewById(R.id.tv_player_play);
        tvNext = (TextView) findViewById(R.id.tv_player_next);
        tvList = (TextView) findViewById(R.id.tv_player_list);
        lvList = (ListView) findViewById(R.id.lv_player_list);

        tvMode.setOnClickListener(this);
        tvPre.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvList.setOnClickListener(this);

        mAdapter = new PlaylistAdapter(context);
        lvList.setAdapter(mAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playListItem(position);
            }
        });

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvPosition.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // The bar counts seconds, as seekTo expects.
                MediaManager.getInstance().seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Constants.ACTION_UPDATE_GUI);
        filter.addAction(Constants.ACTION_LOCAL_MUSIC);
        filter.addAction(Constants.ACTION_CLOUD_MUSIC);
        getContext().registerReceiver(mReceiver, filter);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mReceiver);
        mHandler.removeCallbacks(mProgressTask);
    }

    @Override
    public void onClick(View view) {
        MediaManager manager = MediaManager.getInstance();
        switch (view.getId()) {
            case R.id.tv_player_play:
                if (manager.isPlaying()) {
                    manager.pauseMusicUser();
                } else {
                    manager.startMusicUser();
                }
                break;
            case R.id.tv_player_pre:
                manager.playPre();
                break;
            case R.id.tv_player_next:
                manager.playNext();
                break;
            case R.id.tv_player_mode:
                // 0 list, 1 random, 2 repeat one, then back to 0.
                manager.setMode((manager.getMode() + 1) % 3);
                refresh();
                break;
            case R.id.tv_player_list:
                lvList.setVisibility(lvList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                refresh();
                break;
        }
    }

    /**
     * Plays the row of the play list as a local track, the way the local lists start a tap.
     */
    private void playListItem(int position) {
        if (!CSmartApplication.getInstance().isAnimation()) {
            AlinkUtils.destroyMusic(true);
            CSmartApplication.getInstance().setCloudMusic(true, false);
            CSmartApplication.getInstance().setMusicError(false);
            CSmartApplication.getInstance().setStartPlayer(true);
            MediaManager.getInstance().setMusicIndex(position);
            MediaManager.getInstance().playMusic();
        }
    }

    /**
     * Redraws every part of the bar from MediaManager and restarts the position timer while a
     * track plays.
     */
    public void refresh() {
        MediaManager manager = MediaManager.getInstance();
        MusicInfo info = manager.getMusicInfo();
        if (info != null) {
            tvTitle.setText(info.getTitle());
            tvArtist.setText(info.getArtist());
            // The duration is kept in milliseconds; the bar counts seconds.
            int duration = (int) (info.getDuration() / 1000);
            tvDuration.setText(formatTime(duration));
            sbProgress.setMax(duration);
        } else {
            tvTitle.setText(R.string.local_player_none);
            tvArtist.setText("");
            tvDuration.setText(formatTime(0));
            sbProgress.setMax(0);
        }
        boolean playing = manager.isPlaying();
        tvPlay.setText(playing ? R.string.local_player_pause : R.string.local_player_play);
        tvPlay.setSelected(playing);
        tvMode.setText(getResources().getStringArray(R.array.local_player_modes)[manager.getMode()]);
        if (lvList.getVisibility() == View.VISIBLE) {
            mAdapter.setData(manager.getMusicList());
            mAdapter.notifyDataSetChanged();
        }
        updateProgress();
        mHandler.removeCallbacks(mProgressTask);
        if (playing) {
            mHandler.postDelayed(mProgressTask, 1000);
        }
    }

    private void updateProgress() {
        if (!isTracking) {
            int position = MediaManager.getInstance().getCurPosition();
            tvPosition.setText(formatTime(position));
            sbProgress.setProgress(position);
        }
    }

    /**
     * Seconds as m:ss, for example 75 as "01:15".
     */
    private static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
