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
import com.quavidex.alicsmart.bean.CloudCategoriesTagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Asks the content service for the tags of one category. The answer goes to the handler given
 * last to getInstance(): 20040 with the ArrayList of CloudCategoriesTagEntity under "list", or
 * 20041.
 */
public class CategoriesTag {
    private final static String TAG = "CategoriesTag";
    private static final int MSG_GET_CATEGORY_TAG_SUCC = 20040;
    private static final int MSG_GET_CATEGORY_TAG_FAIL = 20041;
    private static CategoriesTag mInstance;
    private Handler mHandler;
    private Context mContext = null;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/categories/tags";

    private CategoriesTag(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public static CategoriesTag getInstance(Context context, Handler handler) {
        if (mInstance == null) {
            mInstance = new CategoriesTag(context, handler);
        } else {
            mInstance.mContext = context;
            mInstance.mHandler = handler;
        }
        return mInstance;
    }

    public void getCategorieTagById(final int categoryId) throws JSONException {
        log("getCategorieTagById: " + categoryId);
        final Handler handler = mHandler;
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = MSG_GET_CATEGORY_TAG_FAIL;
                        Gson gson = new Gson();
                        try {
                            JsonObject result = gson.fromJson(response, JsonObject.class);
                            if (result.get("ret").getAsInt() == 0) {
                                ArrayList<CloudCategoriesTagEntity> list = gson.fromJson(result.get("data"),
                                        new TypeToken<ArrayList<CloudCategoriesTagEntity>>() {
                                        }.getType());
                                msg.what = MSG_GET_CATEGORY_TAG_SUCC;
                                bundle.putSerializable("list", list);
                                msg.setData(bundle);
                            }
                        } catch (Exception e) {
                            log("Exception: " + e.toString());
                        }
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                msg.what = MSG_GET_CATEGORY_TAG_FAIL;
                handler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("category_id", String.valueOf(categoryId));
                return map;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq, TAG);
    }

    private void log(String str) {
        Log.e(TAG, str);
    }
}
