package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.quavidex.alicsmart.bean.CloudCategoriesEntity;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Asks the content service for its categories (id and title). The answer goes to the handler
 * given to getInstance(): 20000 with the ArrayList of CloudCategoriesEntity under "list", or
 * 20001.
 */
public class Categories {
    private final static String TAG = "Categories";
    public static final int MSG_GET_CATEGORY_SUCC = 20000;
    public static final int MSG_GET_CATEGORY_FAIL = 20001;
    private Handler mHandler;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/categories";

    private Categories(Handler handler) {
        mHandler = handler;
    }

    /** The answers go to this handler. */
    public static Categories getInstance(Context context, Handler handler) {
        return new Categories(handler);
    }

    public void getCategories() throws JSONException {
        ContentRequest.post(TAG, mRequestUrl, null, mHandler, MSG_GET_CATEGORY_SUCC, MSG_GET_CATEGORY_FAIL,
                new TypeToken<ArrayList<CloudCategoriesEntity>>() {
                }.getType(), null, "list");
    }
}
