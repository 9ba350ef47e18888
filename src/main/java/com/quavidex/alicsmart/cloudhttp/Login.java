/*
 * Logs a user into the cloud account service, either with mobile and password or with a
 * third-party openid, and reports the result to the caller's Handler. serverLogin posts a Volley
 * form request through CSmartApplication's queue. thirdLogin calls RequestServices.postThirdLogin,
 * built by HttpReqManager, and enqueues it with Retrofit. Both paths post the same codes, 40000 on
 * success and 40001 on failure, so the handler cannot tell which method produced a message. On
 * success, both pass the raw response text to SharePreferecnceUtils.setLoginInfo.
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
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;

public class Login {
    private final static String TAG = "ServerLogin";
    private static final int SERVER_LOGIN_SUCC = 40000;
    private static final int SERVER_LOGIN_FAIL = 40001;
    private Handler mHandler;
    private Context mContext = null;

    private String mRequestUrl = "http://api.vendor-cloud.example:9090/user/login";

    public Login(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Only the mobile number is logged; the password goes solely into the form parameters.
     */
    public void serverLogin(final String mobile, final String passwords) throws JSONException {
        log("serverLogin: " + mRequestUrl);
        log("mobile = " + mobile);

        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // Defaults to failure, so an unparseable body or a ret other than 0 or -1
                        // posts 40001 with no bundle.
                        msg.what = SERVER_LOGIN_FAIL;
                        Gson gson = new Gson();
                        try {
                            ServerRequestResult loginResult = gson.fromJson(response, ServerRequestResult.class);
                            if (loginResult.getRet() == 0) {
                                msg.what = SERVER_LOGIN_SUCC;
                                bundle.putSerializable("result", loginResult);
                                msg.setData(bundle);
                                // Stores the whole response string, not the parsed object.
                                SharePreferecnceUtils.setLoginInfo(response);
                            } else if (loginResult.getRet() == -1) {
                                msg.what = SERVER_LOGIN_FAIL;
                                bundle.putSerializable("result", loginResult);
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
                msg.what = SERVER_LOGIN_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mobile);
                map.put("password", passwords);
                return map;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq,
                TAG);
    }

    //第三方登录
    public void thirdLogin(final int type, String openid, String nickname, final String portrait) {
        // Service proxy from HttpReqManager, so this request goes to whatever base URL that
        // manager configures rather than the fixed Volley URL above.
        RequestServices services = HttpReqManager.createService(RequestServices.class);

        // Falls back to the unencoded nickname if UTF-8 is reported unsupported.
        String nick = nickname;
        try {
            // URL-encodes the nickname as UTF-8 before sending, so a space becomes '+'. A null
            // nickname throws here before any request is made, since only
            // UnsupportedEncodingException is caught.
            nick = URLEncoder.encode(new String(nickname.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Type and portrait go through unchanged; only the nickname is encoded.
        Call<ResponseBody> call = services.postThirdLogin(openid, type, nick, portrait);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                Gson gson = new Gson();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = SERVER_LOGIN_FAIL;

                try {
                    // On a non-2xx reply Retrofit's body() is null, so this throws; the catch logs
                    // it and the message stays 40001.
                    String res = response.body().string();
                    log("thirdLogin: " + res);
                    ServerRequestResult loginResult = gson.fromJson(res, ServerRequestResult.class);
                    if (loginResult.getRet() == 0) {
                        msg.what = SERVER_LOGIN_SUCC;
                        bundle.putSerializable("result", loginResult);
                        msg.setData(bundle);
                        // Passes the raw text to setLoginInfo just as serverLogin does.
                        SharePreferecnceUtils.setLoginInfo(res);
                    } else if (loginResult.getRet() == -1) {
                        msg.what = SERVER_LOGIN_FAIL;
                        bundle.putSerializable("result", loginResult);
                        msg.setData(bundle);
                    }
                } catch (Exception e) {
                    log("e: " + e.toString());
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure or an exception during the call posts 40001 with no data.
                log("thirdLogin>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = SERVER_LOGIN_FAIL;
                mHandler.sendMessage(msg);
            }
        });

    }

    private void log(String str) {
        Log.e(TAG, str);
    }

}
