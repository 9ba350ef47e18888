package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.quavidex.alicsmart.bean.CloudCategoriesTagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Asks the content service for the tags of one category. The answer goes to the handler given
 * to getInstance(): 20040 with the ArrayList of CloudCategoriesTagEntity under "list", or
 * 20041.
 */
public class CategoriesTag {
    private final static String TAG = "CategoriesTag";
    public static final int MSG_GET_CATEGORY_TAG_SUCC = 20040;
    public static final int MSG_GET_CATEGORY_TAG_FAIL = 20041;
    private Handler mHandler;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/categories/tags";

    private CategoriesTag(Handler handler) {
        mHandler = handler;
    }

    /** The answers go to this handler. */
    public static CategoriesTag getInstance(Context context, Handler handler) {
        return new CategoriesTag(handler);
    }

    public void getCategorieTagById(final int categoryId) throws JSONException {
        log("getCategorieTagById: " + categoryId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", String.valueOf(categoryId));
        ContentRequest.post(TAG, mRequestUrl, map, mHandler, MSG_GET_CATEGORY_TAG_SUCC, MSG_GET_CATEGORY_TAG_FAIL,
                new TypeToken<ArrayList<CloudCategoriesTagEntity>>() {
                }.getType(), null, "list");
    }

    private void log(String str) {
        Log.e(TAG, str);
    }
}
