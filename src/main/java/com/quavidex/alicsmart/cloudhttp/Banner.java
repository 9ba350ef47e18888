/*
 * Fetches banner data from the ad server with a Volley form POST and reports the outcome to the
 * caller's Handler as a Message. getBanner builds the request and CSmartApplication queues it.
 * Whichever listener Volley calls later posts either SERVER_BANNER_SUCC, with the parsed
 * BannerRequestResult under the "result" key, or SERVER_BANNER_FAIL with no data.
 */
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
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.BannerRequestResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Banner {
    private final static String TAG = "Banner";
    /**
     * Public so the receiving Handler can switch on msg.what; the fail code covers network errors,
     * unparseable bodies and non-zero ret alike.
     */
    public static final int SERVER_BANNER_SUCC = 40014;
    public static final int SERVER_BANNER_FAIL = 40015;
    private Handler mHandler;
    private Context mContext = null;
    private String mRequestUrl = "http://ads.vendor-cloud.example:6699/files/ad";

    public Banner(Handler handler) {
        mHandler = handler;
    }

    /**
     * Returns as soon as the request is queued; the outcome arrives later through mHandler.
     */
    public void getBanner() throws JSONException {
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // Starts as failure, so any path that does not pass the ret == 0 check,
                        // such as a Gson exception, still posts a fail message.
                        msg.what = SERVER_BANNER_FAIL;
                        Gson gson = new Gson();
                        BannerRequestResult bannerRequestResult = new BannerRequestResult();
                        try {
                            bannerRequestResult = gson.fromJson(response, BannerRequestResult.class);
                            // Only ret 0 counts as success. Any other code posts FAIL with no
                            // bundle. A null result from an empty body also posts FAIL with no
                            // bundle, because getRet throws and the catch handles it.
                            if (bannerRequestResult.getRet() == 0) {
                                msg.what = SERVER_BANNER_SUCC;
                                bundle.putSerializable("result", bannerRequestResult);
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
                msg.what = SERVER_BANNER_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Fixed form parameters sent with every banner request.
                map.put("num", "3");
                map.put("companyType", "13");
                return map;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq,
                TAG);
    }

    private void log(String str) {
        Log.e(TAG, str);
    }

}
