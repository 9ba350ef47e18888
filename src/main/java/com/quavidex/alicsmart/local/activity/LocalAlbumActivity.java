/*
 * Shows local music in one of three modes chosen by the intent's "index" extra: recent tracks,
 * albums or artists. Tracks mode fills the playlist RecyclerView directly. Album and artist modes
 * first fill a name list; tapping a name loads that group's tracks from TrackManager into the
 * playlist view, and the back key or back button hides it again. Tapping a track hands the
 * adapter's list and position to MediaManager to play, pause or resume, and a registered broadcast
 * redraws the playlist so the current track's highlight follows playback. The receiver registered
 * in onCreate is unregistered in onDestroy.
 */
package com.quavidex.alicsmart.local.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.fragment.LocalNewFragment;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.music.PlayerController;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.DoubleClick;
import com.quavidex.alicsmart.utils.MediaUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalAlbumActivity extends BaseActivity {
    public static final String TAG = LocalAlbumActivity.class.getSimpleName().toString();
    /**
     * The five view fields below are filled by the view binder and are dereferenced in initUI
     * right after super.onCreate, so they must be bound by then.
     */
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.lv_namelist)
    RecyclerView lvNamelist;
    @Bind(R.id.lv_playlist)
    RecyclerView lvPlaylist;
    @Bind(R.id.tv_title)
    TextView tvBaseTitle;
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    private Context mContext;
    private LocalPlaylistAdapter mLocalPlaylistAdapter;
    private LocalNameListAdapter mLocalNameListAdapter;
    private CSmartReceiver mReceiver;
    private ProgressDialog mProgressDialog;
    /**
     * Display mode from the intent extra, one of the LocalNewFragment STATE_ constants; it picks
     * the title, the name-row layout and what back does.
     */
    private int index = 0;
    // 音乐列表
    private ArrayList<MusicInfo> musicListAll = new ArrayList<>();
    /**
     * Tracks currently offered to the playlist adapter; the name-list click clears and refills it
     * before passing it to setData, which copies it.
     */
    private ArrayList<MusicInfo> musicListPlayList = new ArrayList<>();
    /**
     * Album or artist names shown by the name list, filled once in onCreate.
     */
    private ArrayList<String> musicListNamList = new ArrayList<>();
    /**
     * True only when album or artist mode found at least one name; when false, back finishes at
     * once instead of returning to the name list.
     */
    private boolean isList = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_local_album;
    }

    @Override
    protected boolean showPlayer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Without the extra the activity opens in tracks mode. initUI must run after this line
        // because it reads index to pick the title.
        index = getIntent().getIntExtra("index", LocalNewFragment.STATE_TRACKS);
        initUI();
        // Registered before any list is shown; onDestroy unregisters it.
        regReceiver();
        switch (index) {
            case LocalNewFragment.STATE_TRACKS:
                // 获取最近播放音乐列表
                getMusic();
                // getMusic already toggled the empty text; this branch also sets its message or
                // swaps in the playlist view. With, say, 12 recent tracks, the name list is hidden
                // and all 12 are copied into musicListPlayList and on to the adapter.
                if (musicListAll.size() == 0) {
                    mTv_empty.setText(R.string.musiclist_empty);
                    mTv_empty.setVisibility(View.VISIBLE);
                } else {
                    mTv_empty.setVisibility(View.GONE);
                    lvNamelist.setVisibility(View.GONE);
                    lvPlaylist.setVisibility(View.VISIBLE);
                    musicListPlayList.addAll(musicListAll);
                    mLocalPlaylistAdapter.setData(musicListPlayList);
                    mLocalPlaylistAdapter.notifyDataSetChanged();
                }
                break;
            // Album and artist modes share one flow: names go to the name list, and isList records
            // whether there is a list to return to later.
            case LocalNewFragment.STATE_ALBUMS:
                ArrayList<String> allAlbums = TrackManager.getInstance().getAlbums();
                if (allAlbums.size() == 0) {
                    isList = false;
                    mTv_empty.setText(R.string.musiclist_empty);
                    mTv_empty.setVisibility(View.VISIBLE);
                } else {
                    isList = true;
                    mTv_empty.setVisibility(View.GONE);
                    lvNamelist.setVisibility(View.VISIBLE);
                    lvPlaylist.setVisibility(View.GONE);
                    musicListNamList.addAll(allAlbums);
                    mLocalNameListAdapter.setData(musicListNamList);
                    mLocalNameListAdapter.notifyDataSetChanged();
                }
                break;
            case LocalNewFragment.STATE_ARTISTS:
                ArrayList<String> allArtist = TrackManager.getInstance().getArtists();
                if (allArtist.size() == 0) {
                    isList = false;
                    mTv_empty.setText(R.string.musiclist_empty);
                    mTv_empty.setVisibility(View.VISIBLE);
                } else {
                    isList = true;
                    mTv_empty.setVisibility(View.GONE);
                    lvNamelist.setVisibility(View.VISIBLE);
                    lvPlaylist.setVisibility(View.GONE);
                    musicListNamList.addAll(allArtist);
                    mLocalNameListAdapter.setData(musicListNamList);
                    mLocalNameListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 注册广播
     */
    private void regReceiver() {
        // Only ACTION_UPDATE_GUI is listened for; CSmartReceiver acts on it.
        mReceiver = new CSmartReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(mReceiver, intentFilter);
    }

    private void initUI() {
        imgLeft.setImageResource(R.drawable.icon_back);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Tells RecyclerView that content changes do not alter the view's own size, so adapter
        // updates need not relayout the parent.
        lvPlaylist.setHasFixedSize(true);
        lvPlaylist.setLayoutManager(layoutManager);
        // Both adapters are created up front whatever the mode, so onCreate, the receiver and the
        // click handlers can call them without null checks; only visibility decides which list is
        // seen.
        mLocalPlaylistAdapter = new LocalPlaylistAdapter(this);
        lvPlaylist.setAdapter(mLocalPlaylistAdapter);

        LinearLayoutManager namelistLayoutManager = new LinearLayoutManager(this);
        lvNamelist.setHasFixedSize(true);
        lvNamelist.setLayoutManager(namelistLayoutManager);
        mLocalNameListAdapter = new LocalNameListAdapter(this);
        lvNamelist.setAdapter(mLocalNameListAdapter);
        switch (index) {
            case LocalNewFragment.STATE_TRACKS:
                tvBaseTitle.setText(R.string.local_tracks);
                break;
            case LocalNewFragment.STATE_ALBUMS:
                tvBaseTitle.setText(R.string.local_albums);
                break;
            case LocalNewFragment.STATE_ARTISTS:
                tvBaseTitle.setText(R.string.local_artists);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is always consumed by returning true, so the default handling never finishes the
        // activity on its own; any other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            switch (index) {
                case LocalNewFragment.STATE_TRACKS:
                    finish();
                    break;
                case LocalNewFragment.STATE_ALBUMS:
                case LocalNewFragment.STATE_ARTISTS:
                    isDirectFinish();
                    break;
            }
        }
        return result;
    }

    /**
     * Back handling for album and artist modes. After a name is tapped the playlist is showing and
     * the name list is GONE, so back restores the name list; a second back, or back when there
     * were no names, finishes. Trace: albums shown, tap one, back shows albums again, back again
     * finishes.
     */
    private void isDirectFinish() {
        if (isList) {
            if (lvNamelist.getVisibility() == View.GONE) {
                lvNamelist.setVisibility(View.VISIBLE);
                lvPlaylist.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 获取最近播放音乐列表
     */
    private void getMusic() {
        // Clearing first keeps repeated calls, such as the one from the permission result, from
        // appending duplicates.
        musicListAll.clear();
        ArrayList<MusicInfo> allMusic = TrackManager.getInstance().getRecetlyTrack();
        musicListAll.addAll(allMusic);
        if (musicListAll.size() == 0) {
            mTv_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_empty.setVisibility(View.GONE);
        }
    }

    private void dismissDialog() {
        // Nulling the reference after dismiss lets the next showDialog create a fresh dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showDialog() {
        // Shows at most one indeterminate dialog with the loading text; a call while one is open
        // does nothing.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.cloud_data_loading), true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 103 is handled. When write storage is granted as the first permission,
        // the recent tracks are reloaded, and the tracks screen shows them.
        if (requestCode == 103) {
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getMusic();
                // Here the adapter gets musicListAll directly, while onCreate went through
                // musicListPlayList; setData copies in either case.
                if (index == LocalNewFragment.STATE_TRACKS && musicListAll.size() > 0) {
                    lvPlaylist.setVisibility(View.VISIBLE);
                    mLocalPlaylistAdapter.setData(musicListAll);
                    mLocalPlaylistAdapter.notifyDataSetChanged();
                }
            } else {
                // When the user denied and no rationale is to be shown, the case is only logged
                // and nothing else changes.
                boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!showRequestPermission) {
                    logShow("shouldShowRequestPermissionRationale");
                }
            }
        }
    }


    /**
     * Inner class so it can reach the activity's playlist view and adapter.
     */
    class CSmartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Only a visible playlist is redrawn; rebinding recomputes which row is coloured
                // as the current track. While the name list is showing, the broadcast is ignored.
                if (action.equals(Constants.ACTION_UPDATE_GUI) && lvPlaylist.getVisibility() == View.VISIBLE) {
                    mLocalPlaylistAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void logShow(String s) {
        Log.e(TAG, s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regReceiver in onCreate; without it the receiver registered on this activity
        // would leak.
        unregisterReceiver(mReceiver);
    }

    public class LocalPlaylistAdapter extends RecyclerView.Adapter<LocalPlaylistAdapter.ViewHolder> {

        /**
         * The adapter keeps its own list, filled by copying in setData, so callers may clear or
         * reuse the list they passed.
         */
        private ArrayList<MusicInfo> musicList = new ArrayList<>();
        private Context mContext;

        public LocalPlaylistAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Copies rather than keeps the caller's list; the caller must still call
         * notifyDataSetChanged afterwards, as every call site here does.
         */
        public void setData(ArrayList<MusicInfo> musicList) {
            this.musicList.clear();
            this.musicList.addAll(musicList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.item_music, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder mHolder, int position) {
            MusicInfo musicInfo = musicList.get(position);
            // A copy with the last constructor argument null is what the add icon passes to
            // AddPlaylistActivity under the "info" extra, so the list's own entry is not the
            // object sent.
            MusicInfo musicInfoCopy = new MusicInfo(musicInfo.getId(), musicInfo.getAlbumId(), musicInfo.getTitle(), musicInfo.getUrl(),
                    musicInfo.getDuration(), musicInfo.getAlbum(), musicInfo.getArtist(), musicInfo.getAlbumUrl(), null);
            mHolder.tvTitle.setText(musicList.get(position).getTitle());
            mHolder.tvArtist.setText(musicList.get(position).getArtist());
            mHolder.ivAdd.setVisibility(View.VISIBLE);
            mHolder.ivAdd.setOnClickListener(new DoubleClick.onNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mContext, AddPlaylistActivity.class);
                    intent.putExtra("info", musicInfoCopy);
                    mContext.startActivity(intent);
                }
            });
            // In cloud-music mode every row uses the normal colours. Otherwise the row whose URL
            // equals MediaManager's current URL is pink, and with no current track all rows are
            // normal. Colours are set in every branch because holders are recycled and would keep
            // an old highlight.
            if (CSmartApplication.getInstance().getCloudMusic()) {
                mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
            } else {
                if (MediaManager.getInstance().getMusicInfo() != null) {
                    if (MediaManager.getInstance().getCurMusicUrl().equals(musicList.get(position).getUrl())) {
                        mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_pink));
                        mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_pink));
                    } else {
                        mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                        mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
                    }
                } else {
                    mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                    mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
                }
            }

            // The whole row starts playback of this list from this position; taps are ignored
            // while the application reports an animation.
            mHolder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CSmartApplication.getInstance().isAnimation()) {
                        // 播放音乐(本地，播放本地列表)
                        AlinkUtils.destroyMusic(true);
                        // Resets application playback flags and clears the player controller's
                        // map, if a controller exists, before the new list is installed.
                        CSmartApplication.getInstance().setCloudMusic(true, false);
                        CSmartApplication.getInstance().setMusicError(false);
                        PlayerController playerController = MediaManager.getInstance().getmPlayerController();
                        if (playerController != null) {
                            HashMap<String, MusicInfo> hashMap = playerController.getHashMap();
                            hashMap.clear();
                        }
                        MusicInfo musicInfo = musicList.get(position);
                        // The current URL is read before setMusicList and setMusicIndex replace
                        // the list, so it still names the track that was current.
                        String oldMusicUrl = MediaManager.getInstance().getCurMusicUrl();
                        String newMusicUrl = musicInfo.getUrl();
                        MediaManager.getInstance().setMusicList(musicList);
                        MediaManager.getInstance().setMusicIndex(position);
                        // If the application now reports cloud music, playback restarts from the
                        // chosen index. Otherwise tapping the track that is already current
                        // toggles pause and resume, and any other track starts fresh. For example,
                        // tapping row 3 while row 3 plays pauses it, and tapping row 5 instead
                        // plays row 5.
                        if (CSmartApplication.getInstance().getCloudMusic()) {
                            CSmartApplication.getInstance().setStartPlayer(true);
                            MediaManager.getInstance().playMusic();
                        } else {
                            if (newMusicUrl.equals(oldMusicUrl)) {
                                if (MediaManager.getInstance().isPlaying()) {
                                    MediaManager.getInstance().pauseMusicUser();
                                } else {
                                    MediaManager.getInstance().startMusicUser();
                                }
                            } else {
                                CSmartApplication.getInstance().setStartPlayer(true);
                                MediaManager.getInstance().playMusic();
                            }
                        }
                        // Redraws every row so the pink highlight moves to the chosen track.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.tv_artist)
            TextView tvArtist;
            @Bind(R.id.iv_add)
            ImageView ivAdd;
            @Bind(R.id.lay_item)
            LinearLayout layItem;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    public class LocalNameListAdapter extends RecyclerView.Adapter<LocalNameListAdapter.ViewHolder> {

        /**
         * Names shown by this list, one album or artist per row.
         */
        private ArrayList<String> musicList = new ArrayList<>();
        private Context mContext;

        public LocalNameListAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public void setData(ArrayList<String> musicList) {
            this.musicList.clear();
            this.musicList.addAll(musicList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout depends on the activity's mode; both layouts must carry the ids the
            // holder binds.
            ViewHolder holder = null;
            switch (index) {
                case LocalNewFragment.STATE_ALBUMS:
                    holder = new ViewHolder(LayoutInflater.from(mContext).
                            inflate(R.layout.item_local_namelist, parent, false));
                    break;
                case LocalNewFragment.STATE_ARTISTS:
                    holder = new ViewHolder(LayoutInflater.from(mContext).
                            inflate(R.layout.item_local_artists_namelist, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (index) {
                case LocalNewFragment.STATE_ALBUMS:
                    holder.mImg_track.setVisibility(View.VISIBLE);
                    ArrayList<MusicInfo> albumTrack = TrackManager.getInstance().getAlbumTrack(musicList.get(position));
                    if (albumTrack != null && albumTrack.size() != 0) {
                        long songid = albumTrack.get(0).getId();
                        long albumid = albumTrack.get(0).getAlbumId();
                        Uri uri;
                        if (albumTrack.get(0).getId() < 0) {
                            uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
                        } else {
                            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                            uri = ContentUris.withAppendedId(sArtworkUri, albumid);
                        }
                        Glide.with(LocalAlbumActivity.this).load(uri)
                                .error(R.drawable.album_default)
                                .placeholder(R.drawable.album_default)
                                .into(holder.mImg_track);
                    } else {
                        // With no tracks for the album, a default bitmap from MediaUtil is shown
                        // instead.
                        Bitmap bitmap = MediaUtil.getDefaultBitmap(mContext);
                        holder.mImg_track.setImageBitmap(bitmap);
                    }
                    holder.tvTitle.setText(musicList.get(position));
                    break;
                case LocalNewFragment.STATE_ARTISTS:
                    // Artist rows show only the name.
                    holder.mImg_track.setVisibility(View.GONE);
                    holder.tvTitle.setText(musicList.get(position));
                    break;
            }
            holder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a name rebuilds musicListPlayList from TrackManager's tracks for
                    // that album or artist and swaps the name list out for the playlist; back
                    // later reverses the swap through isDirectFinish.
                    musicListPlayList.clear();
                    switch (index) {
                        case LocalNewFragment.STATE_ALBUMS:
                            ArrayList<MusicInfo> albumTrack = TrackManager.getInstance().getAlbumTrack(musicList.get(position));
                            musicListPlayList.addAll(albumTrack);
                            break;
                        case LocalNewFragment.STATE_ARTISTS:
                            ArrayList<MusicInfo> artistTrack = TrackManager.getInstance().getArtistTrack(musicList.get(position));
                            musicListPlayList.addAll(artistTrack);
                            break;
                    }
                    lvNamelist.setVisibility(View.GONE);
                    lvPlaylist.setVisibility(View.VISIBLE);
                    mLocalPlaylistAdapter.setData(musicListPlayList);
                    mLocalPlaylistAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.img_track)
            ImageView mImg_track;
            @Bind(R.id.lay_item)
            RelativeLayout layItem;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    @OnClick({R.id.lay_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                switch (index) {
                    case LocalNewFragment.STATE_TRACKS:
                        finish();
                        break;
                    case LocalNewFragment.STATE_ALBUMS:
                    case LocalNewFragment.STATE_ARTISTS:
                        isDirectFinish();
                        break;
                }
                break;
        }
    }
}
