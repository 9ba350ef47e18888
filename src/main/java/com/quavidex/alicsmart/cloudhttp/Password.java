/*
 * Sends password changes and the two-step reset flow to the account server as Volley form POSTs,
 * reporting each outcome to the caller's Handler. changePwd sends the userId with the old and new
 * passwords. verifyPwd submits a mobile number and check code, and resetPwd submits the mobile
 * number with a new password. Each method writes its endpoint into the shared mRequestUrl field,
 * builds a StringRequest and queues it through CSmartApplication. Each has its own success and
 * fail code pair, so one Handler can serve all three. The class keeps no state linking verifyPwd
 * to resetPwd; ordering them is left to the caller.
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
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Password {
    private final static String TAG = "ServerPWD";
    /**
     * Three private code pairs: 40006/40007 for change, 40008/40009 for verification and
     * 40010/40011 for the final reset. The handler must match these literal values.
     */
    private static final int SERVER_PASSWORD_CHANGE_SUCC = 40006;
    private static final int SERVER_PASSWORD_CHANGE_FAIL = 40007;
    private static final int SERVER_PASSWORD_RESET_SUCC = 40008;
    private static final int SERVER_PASSWORD_RESET_FAIL = 40009;
    private static final int SERVER_PASSWORD_RESET2_SUCC = 40010;
    private static final int SERVER_PASSWORD_RESET2_FAIL = 40011;
    private Handler mHandler;
    private Context mContext = null;
    /**
     * Shared by all three methods and overwritten at the start of each. The constructed
     * StringRequest keeps its own URL, so a later call that changes this field does not alter
     * requests already queued.
     */
    private String mRequestUrl;

    public Password(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 修改密码
     */
    public void changePwd(final String userId, final String oldPassword, final String password)
            throws JSONException {

        // Set before the request is built, because the StringRequest constructor below reads this
        // field.
        mRequestUrl = "http://api.vendor-cloud.example:9090/user/password/modify";

        log("changePwd: " + mRequestUrl);
        log("userId = " + userId);
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // Defaults to 40007, so a parse failure or a ret other than 0 or -1 posts
                        // failure with no bundle.
                        msg.what = SERVER_PASSWORD_CHANGE_FAIL;
                        Gson gson = new Gson();
                        ServerRequestResult result = new ServerRequestResult();
                        // If fromJson returns null, for example for an empty body, getRet throws,
                        // the catch logs it and 40007 goes out.
                        try {
                            result = gson.fromJson(response, ServerRequestResult.class);
                            if (result.getRet() == 0) {
                                msg.what = SERVER_PASSWORD_CHANGE_SUCC;
                                bundle.putSerializable("result", result);
                                msg.setData(bundle);
                            } else if (result.getRet() == -1) {
                                msg.what = SERVER_PASSWORD_CHANGE_FAIL;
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
                msg.what = SERVER_PASSWORD_CHANGE_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                // Old and new passwords go only into the form parameters; the log line above shows
                // userId alone.
                map.put("oldPassword", oldPassword);
                map.put("password", password);
                return map;
            }
        };
        // Queued under the single TAG shared by all three methods, so requests from any of them
        // carry the same tag.
        CSmartApplication.getInstance().addToRequestQueue(stringReq,
                TAG);
    }

    /**
     * 重置密码  ： 验证码验证
     */
    public void verifyPwd(final String mobile, final String checkCode)
            throws JSONException {
        // Overwrites the shared URL for this call; see the note on mRequestUrl.
        mRequestUrl = "http://api.vendor-cloud.example:9090/user/password/verify";

        log("verifyPwd: " + mRequestUrl);
        log("mobile = " + mobile);
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = SERVER_PASSWORD_RESET_FAIL;
                        Gson gson = new Gson();
                        ServerRequestResult result = new ServerRequestResult();
                        try {
                            result = gson.fromJson(response, ServerRequestResult.class);
                            // Only ret 0 posts 40008 with data; any other code, including -1,
                            // posts 40009 with no bundle.
                            if (result.getRet() == 0) {
                                msg.what = SERVER_PASSWORD_RESET_SUCC;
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
                // Network or HTTP errors report the same 40009 as a rejected code with no bundle,
                // so the handler cannot tell them apart.
                msg.what = SERVER_PASSWORD_RESET_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mobile);
                // The check code is sent with the mobile number; resetPwd later sends only the
                // mobile number and new password, with no code.
                map.put("checkCode", checkCode);
                return map;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq,
                TAG);
    }

    /**
     * 重置密码  ： 密码重置
     */
    public void resetPwd(final String mobile, final String password)
            throws JSONException {
        // Overwrites the shared URL for the final reset step.
        mRequestUrl = "http://api.vendor-cloud.example:9090/user/password/reset";

        log("resetPwd: " + mRequestUrl);
        log("mobile = " + mobile);
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = SERVER_PASSWORD_RESET2_FAIL;
                        Gson gson = new Gson();
                        ServerRequestResult result = new ServerRequestResult();
                        try {
                            result = gson.fromJson(response, ServerRequestResult.class);
                            // Ret 0 posts 40010 with the parsed result; everything else, parse
                            // errors included, posts 40011 without data.
                            if (result.getRet() == 0) {
                                msg.what = SERVER_PASSWORD_RESET2_SUCC;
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
                // Transport errors post 40011, the same code as a non-zero ret.
                msg.what = SERVER_PASSWORD_RESET2_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mobile);
                map.put("password", password);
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
