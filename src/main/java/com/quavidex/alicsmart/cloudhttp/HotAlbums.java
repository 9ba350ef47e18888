package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.quavidex.alicsmart.bean.CloudAlbumsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Asks the content service for one page of the albums of a category and tag, or of the albums whose
 * title holds a keyword. The answer is 20050 with the page number under "pager", the total number
 * of albums under "count" and the page's ArrayList of CloudAlbumsEntity under "album", or 20051.
 */
public class HotAlbums {
    private final static String TAG = "HotAlbums";
    public static final int MSG_GET_CATEGORY_ALBUM_SUCC = 20050;
    public static final int MSG_GET_CATEGORY_ALBUM_FAIL = 20051;
    private Handler mHandler;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/albums";
    private String mSearchUrl = "http://api.vendor-cloud.example:9090/content/search/albums";

    public HotAlbums(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * @param pager 1-based page number
     * @param count albums per page
     */
    public void getHotAlbumsByTag(final int categoryId, final String tagName, final int pager, final int count) throws JSONException {
        log("getHotAlbumsByTag: " + categoryId + " " + tagName + " pager:" + pager);
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("tag_name", tagName == null ? "" : tagName);
        map.put("page", String.valueOf(pager));
        map.put("count", String.valueOf(count));
        requestAlbums(mRequestUrl, map);
    }

    /**
     * @param pager 1-based page number
     * @param count albums per page
     */
    public void searchAlbums(final String keyword, final int pager, final int count) throws JSONException {
        log("searchAlbums: " + keyword + " pager:" + pager);
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyword", keyword);
        map.put("page", String.valueOf(pager));
        map.put("count", String.valueOf(count));
        requestAlbums(mSearchUrl, map);
    }

    private void requestAlbums(String url, Map<String, String> params) {
        ContentRequest.post(TAG, url, params, mHandler, MSG_GET_CATEGORY_ALBUM_SUCC, MSG_GET_CATEGORY_ALBUM_FAIL,
                new TypeToken<ArrayList<CloudAlbumsEntity>>() {
                }.getType(), "albums", "album");
    }

    private void log(String str) {
        Log.e(TAG, str);
    }
}
