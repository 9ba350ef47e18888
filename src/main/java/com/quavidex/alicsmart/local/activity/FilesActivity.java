/*
 * Shows the recently played local tracks as a folder tree built from their file paths, and lets
 * the user move into folders and start tracks. onCreate puts the root on the path stack, builds
 * the list, loads the tracks and calls initData, which splits them into the subfolders and the
 * tracks found directly under curPath. A folder tap pushes that path and rebuilds the list, and a
 * track tap hands the current folder's tracks to MediaManager. The back key and the left header
 * area both go up through upward, which closes the screen at the root, and an update broadcast
 * redraws the rows.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.local.adapter.FileAdapter;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.music.PlayerController;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FilesActivity extends BaseActivity {
    private static final String TAG = FilesActivity.class.getSimpleName();

    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rv_list)
    RecyclerView rvFiles;
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    private FileAdapter mAdapter;

    /**
     * All recent tracks; every initData pass filters from this list.
     */
    private ArrayList<MusicInfo> musics = new ArrayList<>();
    /**
     * Immediate subfolder paths of curPath, which fill the first list positions.
     */
    private ArrayList<String> fileList = new ArrayList<>();
    /**
     * Tracks sitting directly in curPath; list positions after the folders index into this list.
     */
    private ArrayList<MusicInfo> musicList = new ArrayList<>();
    private String curPath = "/";
    /**
     * Stack of visited folders, with the root at the bottom and curPath on top.
     */
    private ArrayList<String> lastPaths = new ArrayList<>();
    private CSmartReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root must be the first entry so that upward closes the activity once only the root
        // is left.
        lastPaths.add(curPath);
        // initUI creates mAdapter, which initData uses, so it runs first; getMusic must also fill
        // musics before initData reads it.
        initUI();
        getMusic();
        initData();
        regReceiver();

        // The empty notice depends on the whole track set, not on the current folder.
        if (musics.size() == 0) {
            mTv_empty.setText(R.string.musiclist_empty);
            mTv_empty.setVisibility(View.VISIBLE);

        } else {
            mTv_empty.setVisibility(View.GONE);
        }

    }

    /**
     * 注册广播接收器
     */
    private void regReceiver() {
        mReceiver = new CSmartReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(mReceiver, intentFilter);
    }

    private void getMusic() {
        musics.clear();
        // 文件夹中的歌曲
        ArrayList<MusicInfo> allMusic = TrackManager.getInstance().getRecetlyTrack();
        // A null result leaves musics empty, which makes onCreate show the empty notice.
        if (allMusic != null) {
            musics.addAll(allMusic);
        }
    }

    private void initData() {
        fileList.clear();
        musicList.clear();
        // With no tracks the adapter is not updated at all and keeps whatever it already held.
        if (musics.size() > 0) {
            Set path = new HashSet();
            if (musics.size() > 0) {
                for (MusicInfo info : musics) {
                    String url = info.getUrl();
                    // Matching curPath plus a slash keeps '/music' from matching '/music2/...';
                    // the root is already a slash, so it is used as is.
                    if (url.startsWith(curPath.equals("/") ? curPath : curPath + "/")) {
                        StringBuffer sb = new StringBuffer(curPath);

                        // Example with url '/sdcard/Music/a.mp3', which splits into four parts
                        // ('', 'sdcard', 'Music', 'a.mp3'): at root, '/' splits into zero parts,
                        // so part 1 gives the folder '/sdcard'; at '/sdcard' (two parts) part 2
                        // gives '/sdcard/Music'; at '/sdcard/Music' (three parts) the difference
                        // is one and the track is listed directly.
                        String[] spit = url.split("/");
                        String[] spitCur = curPath.split("/");
                        if (spit.length - spitCur.length == 1) {
                            musicList.add(info);
                        } else {
                            if (curPath.equals("/")) {
                                sb.append(spit[spitCur.length + 1]);
                            } else {
                                sb.append("/");
                                sb.append(spit[spitCur.length]);
                            }
                            // The set merges a folder reached through several tracks into one
                            // entry; folder order follows HashSet iteration and is not sorted.
                            path.add(sb.toString());
                        }

                    }
                }
            }
            fileList.addAll(path);

            mAdapter.setFilesData(fileList);
            mAdapter.setMusicsData(musicList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(R.string.local_folder);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFiles.setHasFixedSize(true);
        rvFiles.setLayoutManager(layoutManager);
        mAdapter = new FileAdapter(this);

        rvFiles.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Folders take the first positions and tracks follow them, e.g. with 3 folders,
                // position 4 is musicList index 1.
                if (position < fileList.size()) {
                    curPath = (String) mAdapter.getItem(position);
                    lastPaths.add(curPath);
                    initData();
                } else {
                    // Track taps are ignored while the application's animation flag is set.
                    if (!CSmartApplication.getInstance().isAnimation()) {
                        AlinkUtils.destroyMusic(true);
                        CSmartApplication.getInstance().setCloudMusic(true, false);
                        CSmartApplication.getInstance().setMusicError(false);
                        int musicIndex = position - fileList.size();
                        MusicInfo musicInfo = musicList.get(musicIndex);

                        mAdapter.notifyDataSetChanged();

                        PlayerController playerController = MediaManager
                                .getInstance().getmPlayerController();
                        // Any mapping held by the player controller is emptied before the new list
                        // is installed.
                        if (playerController != null) {
                            HashMap<String, MusicInfo> hashMap = playerController
                                    .getHashMap();
                            hashMap.clear();
                        }

                        // Read before setMusicList so the comparison is against whatever was
                        // current before this tap.
                        String oldMusicUrl = MediaManager.getInstance()
                                .getCurMusicUrl();

                        MediaManager.getInstance().setMusicList(musicList);
                        String newMusicUrl = musicInfo.getUrl();
                        MediaManager.getInstance().setMusicIndex(musicIndex);
                        // When the cloud-music flag reads true the chosen track starts playing;
                        // otherwise tapping the already current track toggles pause and resume,
                        // and any other track starts playing.
                        if (CSmartApplication.getInstance().getCloudMusic()) {
                            CSmartApplication.getInstance().setStartPlayer(true);
                            MediaManager.getInstance().playMusic();

                        } else if (newMusicUrl.equals(oldMusicUrl)) {
                            if (MediaManager.getInstance().isPlaying()) {
                                MediaManager.getInstance().pauseMusicUser();

                            } else {
                                MediaManager.getInstance().startMusicUser();

                            }
                        } else {
                            CSmartApplication.getInstance().setStartPlayer(true);
                            MediaManager.getInstance().playMusic();
                        }

                        // Exactly one track in this folder ends up selected, so the adapter can
                        // highlight it.
                        for (MusicInfo info : musicList) {
                            info.setSelect(false);
                        }
                        musicInfo.setSelect(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Goes up one folder: e.g. the stack ['/', '/sdcard'] becomes ['/'] with curPath '/'; with
     * only the root left, the activity closes instead.
     */
    private void upward() {
        if (lastPaths.size() < 2) {
            finish();
        } else {
            logShow("lastPaths: " + lastPaths.toString());
            curPath = lastPaths.get(lastPaths.size() - 2);
            lastPaths.remove(lastPaths.get(lastPaths.size() - 1));
            initData();
        }
    }


    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back is consumed here so that it climbs folders instead of leaving directly; all other
        // keys keep the default handling.
        boolean isKeyDown = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                upward();
                break;

            default:
                isKeyDown = super.onKeyDown(keyCode, event);
                break;
        }
        return isKeyDown;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_local_music;
    }

    @Override
    protected boolean showPlayer() {
        return true;
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                upward();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * 界面更新广播接收器
     */
    class CSmartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Redraws the rows so that the selection and playback state shown by the adapter stay
            // current.
            if (action.equals(Constants.ACTION_UPDATE_GUI)) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
