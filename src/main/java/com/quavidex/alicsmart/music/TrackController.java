/*
 * Builds the app's track database from the device's audio library. Constructing it starts a
 * background thread that scans MediaStore, filters the rows and stores each kept one in the
 * recently added playlist through SqlUtil. It then refreshes genres, caches
 * SqlUtil.getPlaylistMusic("") in allMusics and stops RetrievalService; deleteError later removes
 * failed tracks from that cache.
 */
package com.quavidex.alicsmart.music;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.service.RetrievalService;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.quavidex.alicsmart.utils.SqlUtil;

import java.util.ArrayList;

public class TrackController {

    private static final String TAG = TrackController.class.getSimpleName();

    /**
     * Replaced as a whole when the scan finishes, so it stays empty until then.
     */
    private ArrayList<MusicInfo> allMusics = new ArrayList<>();

    /**
     * Returns at once; because the scan runs on its own thread, nothing is stored yet when the
     * constructor ends.
     */
    public TrackController() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RetrievalTrack();
            }
        }).start();
    }

    private void RetrievalTrack() {

        // When SharePreferecnceUtils.getFirstStart() is true, the recently added playlist is
        // emptied and the flag cleared, so later scans insert into the existing playlist.
        if (SharePreferecnceUtils.getFirstStart()) {
            SqlUtil.deleteTrack(CSmartApplication.getInstance().getString(R.string.recently_added));
            SharePreferecnceUtils.setFirstStart(false);
        }


        // Sorted by title with localized collation, so tracks are inserted in alphabetical order.
        Cursor cursor = CSmartApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");

        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                long rel_album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                final String rel_title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                // Read as an int and widened to long; the value is in milliseconds.
                long rel_duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String rel_singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

                String rel_album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                String rel_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                // Skipped rows: no path, .mp4 files, paths without a dot, and clips of 10000 ms or
                // less, e.g. a 10-second clip is dropped while one of 10.5 seconds is kept.
                if (rel_path == null || rel_path.endsWith(".mp4")) {
                    continue;
                }
                if (!rel_path.contains(".")) {
                    continue;
                }
                if (rel_duration <= 10000) {
                    continue;
                }

                MusicInfo musicInfo = new MusicInfo(id, rel_album_id, rel_title, rel_path, rel_duration,
                        rel_album, rel_singer, null, null);

                SqlUtil.insertPlaylistTrack(musicInfo, CSmartApplication.getInstance().getString(R.string.recently_added));

            }
        }
        // Closed whether or not the query returned any rows.
        if (cursor != null) {
            cursor.close();
        }

        SqlUtil.updataGenre();
        allMusics = SqlUtil.getPlaylistMusic("");

        // Once the scan has finished, RetrievalService is stopped.
        setStopService();

    }


    private void setStopService() {
        Context ctx = CSmartApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(ctx, RetrievalService.class);
        ctx.stopService(intent);  //调用Service的onDestroy方法
    }


    /**
     * Touches only the in-memory cache; TrackManager.deleteError updates the database separately.
     */
    public void deleteError(MusicInfo info) {
        allMusics.remove(info);
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

}
