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
import com.quavidex.alicsmart.bean.CloudCategoriesEntity;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Asks the content service for its categories (id and title). The answer goes to the handler
 * given last to getInstance(): 20000 with the ArrayList of CloudCategoriesEntity under "list", or
 * 20001.
 */
public class Categories {
    private final static String TAG = "Categories";
    private static final int MSG_GET_CATEGORY_SUCC = 20000;
    private static final int MSG_GET_CATEGORY_FAIL = 20001;
    private static Categories mInstance;
    private Handler mHandler;
    private Context mContext = null;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/content/categories";

    private Categories(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public static Categories getInstance(Context context, Handler handler) {
        if (mInstance == null) {
            mInstance = new Categories(context, handler);
        } else {
            mInstance.mContext = context;
            mInstance.mHandler = handler;
        }
        return mInstance;
    }

    public void getCategories() throws JSONException {
        final Handler handler = mHandler;
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = MSG_GET_CATEGORY_FAIL;
                        Gson gson = new Gson();
                        try {
                            JsonObject result = gson.fromJson(response, JsonObject.class);
                            if (result.get("ret").getAsInt() == 0) {
                                ArrayList<CloudCategoriesEntity> list = gson.fromJson(result.get("data"),
                                        new TypeToken<ArrayList<CloudCategoriesEntity>>() {
                                        }.getType());
                                msg.what = MSG_GET_CATEGORY_SUCC;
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
                msg.what = MSG_GET_CATEGORY_FAIL;
                handler.sendMessage(msg);
            }
        });
        CSmartApplication.getInstance().addToRequestQueue(stringReq, TAG);
    }

    private void log(String str) {
        Log.e(TAG, str);
    }
}
