package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavidex.alicsmart.CSmartApplication;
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
    private static final int MSG_GET_ALBUM_TRACK_SUCC = 20060;
    private static final int MSG_GET_ALBUM_TRACK_FAIL = 20061;
    private Handler mHandler;
    private Context mContext = null;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/album/tracks";

    public AlbumTracks(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * @param pager 1-based page number
     * @param count tracks per page
     */
    public void getTracks(final long albumId, final int pager, final int count) throws JSONException {
        log("getTracks: " + albumId + " pager:" + pager);
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = MSG_GET_ALBUM_TRACK_FAIL;
                        Gson gson = new Gson();
                        try {
                            JsonObject result = gson.fromJson(response, JsonObject.class);
                            if (result.get("ret").getAsInt() == 0) {
                                JsonObject data = result.getAsJsonObject("data");
                                ArrayList<CloudTrackEntity> tracks = gson.fromJson(data.get("tracks"),
                                        new TypeToken<ArrayList<CloudTrackEntity>>() {
                                        }.getType());
                                msg.what = MSG_GET_ALBUM_TRACK_SUCC;
                                bundle.putInt("pager", data.get("current_page").getAsInt());
                                bundle.putInt("count", data.get("total_count").getAsInt());
                                bundle.putSerializable("track", tracks);
                                msg.setData(bundle);
                            }
                        } catch (Exception e) {
                            log("Exception: " + e.toString());
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                msg.what = MSG_GET_ALBUM_TRACK_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("album_id", String.valueOf(albumId));
                map.put("page", String.valueOf(pager));
                map.put("count", String.valueOf(count));
                return map;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq, TAG);
    }

    private void log(String str) {
        Log.e(TAG, str);
    }
}
