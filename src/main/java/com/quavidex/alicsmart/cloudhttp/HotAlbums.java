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
import com.quavidex.alicsmart.bean.CloudAlbumsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Asks the content service for one page of the albums of a category and tag. The answer is 20050
 * with the page number under "pager", the total number of albums under "count" and the page's
 * ArrayList of CloudAlbumsEntity under "album", or 20051.
 */
public class HotAlbums {
    private final static String TAG = "HotAlbums";
    private static final int MSG_GET_CATEGORY_ALBUM_SUCC = 20050;
    private static final int MSG_GET_CATEGORY_ALBUM_FAIL = 20051;
    private Handler mHandler;
    private Context mContext = null;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/albums";

    public HotAlbums(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * @param pager 1-based page number
     * @param count albums per page
     */
    public void getHotAlbumsByTag(final int categoryId, final String tagName, final int pager, final int count) throws JSONException {
        log("getHotAlbumsByTag: " + categoryId + " " + tagName + " pager:" + pager);
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = MSG_GET_CATEGORY_ALBUM_FAIL;
                        Gson gson = new Gson();
                        try {
                            JsonObject result = gson.fromJson(response, JsonObject.class);
                            if (result.get("ret").getAsInt() == 0) {
                                JsonObject data = result.getAsJsonObject("data");
                                ArrayList<CloudAlbumsEntity> albums = gson.fromJson(data.get("albums"),
                                        new TypeToken<ArrayList<CloudAlbumsEntity>>() {
                                        }.getType());
                                msg.what = MSG_GET_CATEGORY_ALBUM_SUCC;
                                bundle.putInt("pager", data.get("current_page").getAsInt());
                                bundle.putInt("count", data.get("total_count").getAsInt());
                                bundle.putSerializable("album", albums);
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
                msg.what = MSG_GET_CATEGORY_ALBUM_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("category_id", String.valueOf(categoryId));
                map.put("tag_name", tagName == null ? "" : tagName);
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
