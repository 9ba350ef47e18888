/*
 * Shows six square image tiles for browsing local music, two per row. Each tile tap first asks for
 * the storage read and write permissions through RxPermissions. When they are granted, it binds
 * the retrieval service if TrackManager has no track controller yet. It then opens the screen for
 * that tile: LocalAlbumActivity with an "index" extra for tracks, albums and artists, or
 * GenresActivity, PlaylistActivity or FilesActivity. A denial only shows a toast. getMusic
 * separately reads audio rows from MediaStore into musicList.
 */
package com.quavidex.alicsmart.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.local.activity.FilesActivity;
import com.quavidex.alicsmart.local.activity.GenresActivity;
import com.quavidex.alicsmart.local.activity.LocalAlbumActivity;
import com.quavidex.alicsmart.local.activity.PlaylistActivity;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.AppUtil;
import com.quavidex.alicsmart.utils.ToastUI;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class LocalNewFragment extends Fragment implements View.OnClickListener {
    public final static String TAG = LocalNewFragment.class.getSimpleName().toString();
    @Bind(R.id.tv_title)
    TextView tvBaseTitle;
    private MainActivity mActivity;
    /**
     * onClick sends STATE_TRACKS, STATE_ALBUMS or STATE_ARTISTS as the "index" extra of
     * LocalAlbumActivity; the genres, playlist and folder tiles open their own activities instead.
     */
    public static final int STATE_TRACKS = 0;
    public static final int STATE_ALBUMS = 1;
    public static final int STATE_ARTISTS = 2;
    public static final int STATE_GENRES = 3;
    public static final int STATE_PLAYLIST = 4;
    public static final int STATE_FOLDER = 5;

    private ImageView mImg_tracks, mImg_albums, mImg_artists, mImg_genres, mImg_playlist, mImg_folder;
    /**
     * Filled by getMusic, which appends without clearing, so each call adds another copy of every
     * track.
     */
    private ArrayList<MusicInfo> musicList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting throws ClassCastException unless the host is a MainActivity; the null fallback
        // only applies when the context passed in is null.
        mActivity = (MainActivity) context;
        if (mActivity == null) {
            mActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_new, container, false);
        iniUI(view);
        return view;
    }

    private void iniUI(View view) {
        mImg_tracks = view.findViewById(R.id.iv_tracks);
        mImg_albums = view.findViewById(R.id.iv_albums);
        mImg_artists = view.findViewById(R.id.iv_artists);
        mImg_genres = view.findViewById(R.id.iv_genres);
        mImg_playlist = view.findViewById(R.id.iv_playlist);
        mImg_folder = view.findViewById(R.id.iv_folder);

        // All six tiles share this fragment as their listener; onClick tells them apart by view
        // id.
        mImg_tracks.setOnClickListener(this);
        mImg_albums.setOnClickListener(this);
        mImg_artists.setOnClickListener(this);
        mImg_genres.setOnClickListener(this);
        mImg_playlist.setOnClickListener(this);
        mImg_folder.setOnClickListener(this);

        //解决宽高比例问题
        DisplayMetrics dm = AppUtil.getScreeMessage(getActivity());
        int width = dm.widthPixels;
        // Two tiles share the screen width left after 44 dp are taken off; e.g. 1080 px at density
        // 3 gives (1080 - 132) / 2 = 474 px.
        int width_img = (width - (int) (44 * dm.density)) / 2;

        // The cast requires each tile's parent to be a LinearLayout; setting width and height to
        // the same value keeps the tile square.
        LinearLayout.LayoutParams params_tracks = (LinearLayout.LayoutParams) mImg_tracks
                .getLayoutParams();
        params_tracks.width = width_img;
        params_tracks.height = width_img;

        LinearLayout.LayoutParams params_albums = (LinearLayout.LayoutParams) mImg_albums
                .getLayoutParams();
        params_albums.width = width_img;
        params_albums.height = width_img;

        LinearLayout.LayoutParams params_artists = (LinearLayout.LayoutParams) mImg_artists
                .getLayoutParams();
        params_artists.width = width_img;
        params_artists.height = width_img;

        LinearLayout.LayoutParams params_genres = (LinearLayout.LayoutParams) mImg_genres
                .getLayoutParams();
        params_genres.width = width_img;
        params_genres.height = width_img;

        LinearLayout.LayoutParams params_playlist = (LinearLayout.LayoutParams) mImg_playlist
                .getLayoutParams();
        params_playlist.width = width_img;
        params_playlist.height = width_img;

        LinearLayout.LayoutParams params_folder = (LinearLayout.LayoutParams) mImg_folder
                .getLayoutParams();
        params_folder.width = width_img;
        params_folder.height = width_img;

    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(final View v) {
        // Built before the permission answer arrives; only the tracks, albums and artists cases
        // use it.
        final Intent intent = new Intent(getActivity(), LocalAlbumActivity.class);
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // RxPermissions emits a single Boolean for the whole request, true only when both
        // permissions are granted.
        rxPermissions
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e(TAG, "aBoolean" + aBoolean);
                        if (aBoolean) {
                            //播放控制器未就绪时，先绑定检索服务
                            if (TrackManager.getInstance().getTrackController() == null) {
                                // The retrieval service is bound here so playback can work once a
                                // list screen opens.
                                CSmartApplication.getInstance().bindRetrievalService();
                            }
                            // The answer can come after the fragment has left its activity, which
                            // then opens nothing.
                            if (!isAdded())
                                return;
                            // v is the tapped tile, captured as final so the callback can still
                            // read its id after onClick has returned.
                            switch (v.getId()) {
                                case R.id.iv_tracks:
                                    // 本地音乐
                                    intent.putExtra("index", STATE_TRACKS);
                                    startActivity(intent);
                                    break;
                                case R.id.iv_albums:
                                    //专辑
                                    intent.putExtra("index", STATE_ALBUMS);
                                    startActivity(intent);
                                    break;
                                case R.id.iv_artists:
                                    //艺术家
                                    intent.putExtra("index", STATE_ARTISTS);
                                    startActivity(intent);
                                    break;
                                case R.id.iv_genres:
                                    //类派
                                    startActivity(new Intent(getActivity(), GenresActivity.class));
                                    break;
                                case R.id.iv_playlist:
                                    // 播放列表
                                    startActivity(new Intent(getActivity(), PlaylistActivity.class));
                                    break;
                                case R.id.iv_folder:
                                    //文件夹
                                    startActivity(new Intent(getActivity(), FilesActivity.class));
                                    break;
                            }
                        } else {
                            // Denial opens nothing and shows the storage message; the next tap
                            // asks again.
                            ToastUI.showShort(R.string.write_storage_none);
                        }
                    }
                });
    }


    /**
     * Queries all external audio rows sorted by title with localized collation, and turns each row
     * into a MusicInfo.
     */
    private void getMusic() {
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE + " COLLATE LOCALIZED ASC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));//音乐id
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));//专辑id
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));//歌名
                // Duration is read with getInt and widened to long.
                long duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));//时长
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));//作者
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));//专辑
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));//音乐路径
                // Rows whose path ends in ".mp4" are dropped, and so are paths with no dot at all,
                // e.g. "/music/song".
                if (path.endsWith(".mp4")) {
                    continue;
                }
                if (!path.contains(".")) {
                    continue;
                }
                // The last two MusicInfo arguments are left null.
                MusicInfo music = new MusicInfo(id, albumId, title, path, duration, album, artist, null, null);
                musicList.add(music);
            }
        }
        // Closes the cursor whether or not it had rows, so an empty result does not leave it open.
        if (cursor!=null) {
            cursor.close();
        }
    }

    private void logShow(String logString) {
        Log.e(TAG, logString);
    }
}
