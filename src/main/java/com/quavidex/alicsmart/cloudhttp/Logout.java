/*
 * Ends a server session for a user with a Volley form POST. It sends the userId as a parameter and
 * the login token as a "token" header. serverLogout queues the request through CSmartApplication.
 * One listener later posts either 40012 to the caller's Handler, with the parsed
 * ServerRequestResult under "result", or 40013 with no data.
 */
package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Logout {
    private final static String TAG = "ServerLogout";
    /**
     * Private, so the handler must match the literal values 40012 and 40013.
     */
    private static final int SERVER_LOGOUT_SUCC = 40012;
    private static final int SERVER_LOGOUT_FAIL = 40013;
    private Handler mHandler;
    private Context mContext = null;

    private String mRequestUrl = "http://api.vendor-cloud.example:9090/user/logout";

    public Logout(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Both arguments are captured by the anonymous request; only userId is logged, and the token
     * goes solely into the header.
     */
    public void serverLogout(final String token, final String userId) throws JSONException {
        log("serverLogin: " + mRequestUrl);
        log("userId = " + userId);
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = SERVER_LOGOUT_FAIL;
                        Gson gson = new Gson();
                        ServerRequestResult result = new ServerRequestResult();
                        try {
                            result = gson.fromJson(response, ServerRequestResult.class);
                            // Only ret 0 succeeds. Every other code, including -1, posts 40013
                            // without the parsed result, unlike Login, which attaches it for -1.
                            if (result.getRet() == 0) {
                                msg.what = SERVER_LOGOUT_SUCC;
                                bundle.putSerializable("result", result);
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
                msg.what = SERVER_LOGOUT_FAIL;
                // Network and HTTP errors post the fail code with no bundle, the same as a failed
                // ret.
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The user id is the only form parameter; the token travels in the header instead.
                map.put("userId", userId);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                /***
                 * 这里添加登录后的token
                 */
                headers.put("token", token);
                return headers;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq,
                TAG);
    }

    private void log(String str) {
        Log.e(TAG, str);
    }

}
