package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.quavidex.alicsmart.bean.CloudTrackEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Asks the content service for one page of the tracks of an album. The answer is 20060 with the
 * page number under "pager", the album's number of tracks under "count" and the page's ArrayList
 * of CloudTrackEntity under "track", or 20061.
 */
public class AlbumTracks {
    private final static String TAG = "AlbumTracks";
    public static final int MSG_GET_ALBUM_TRACK_SUCC = 20060;
    public static final int MSG_GET_ALBUM_TRACK_FAIL = 20061;
    private Handler mHandler;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/album/tracks";

    public AlbumTracks(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * @param pager 1-based page number
     * @param count tracks per page
     */
    public void getTracks(final long albumId, final int pager, final int count) throws JSONException {
        log("getTracks: " + albumId + " pager:" + pager);
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", String.valueOf(albumId));
        map.put("page", String.valueOf(pager));
        map.put("count", String.valueOf(count));
        ContentRequest.post(TAG, mRequestUrl, map, mHandler, MSG_GET_ALBUM_TRACK_SUCC, MSG_GET_ALBUM_TRACK_FAIL,
                new TypeToken<ArrayList<CloudTrackEntity>>() {
                }.getType(), "tracks", "track");
    }

    private void log(String str) {
        Log.e(TAG, str);
    }
}
