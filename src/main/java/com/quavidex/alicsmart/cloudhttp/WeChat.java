/*
 * Runs the two WeChat sign-in requests, each through a Retrofit built per call that reads answers
 * as raw ResponseBody. getAccessToken must come first, since the WechatAccessToken it sends to the
 * handler gives getInfo its access_token and openid. Both requests go through enqueue, which turns
 * every outcome into one handler message: succ with the parsed bean, or fail.
 */
package com.quavidex.alicsmart.cloudhttp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.bean.WechatAccessToken;
import com.quavidex.alicsmart.bean.WechatInfo;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * WeChat sign-in after the WeChat app gave back its authorization code: the code is exchanged for
 * an access token, the token for the user's info. Each step answers the handler with its
 * succ/fail message, the result under "result".
 */
public class WeChat {
    private static final String TAG = WeChat.class.getSimpleName();
    public static final int SERVER_WECHAT_ACCESS_TOKEN_SUCC = 40020;
    public static final int SERVER_WECHAT_ACCESS_TOKEN_FAIL = 40021;
    public static final int SERVER_WECHAT_INFO_SUCC = 40022;
    public static final int SERVER_WECHAT_INFO_FAIL = 40023;
    private static final String BASE_URL = "https://api.weixin.qq.com/";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private final Handler mHandler;

    public WeChat(Handler handler) {
        mHandler = handler;
    }

    public void getAccessToken(String code) {
        Map<String, String> options = new HashMap<>();
        options.put("appid", APP_ID);
        options.put("secret", APP_SECRET);
        options.put("code", code);
        options.put("grant_type", "authorization_code");

        // An answer counts as a token only if it holds a non-empty access_token; a refusal
        // carrying only errcode and errmsg is sent as fail.
        enqueue("getAccessToken", createServices().getWechatAccessToken(options), WechatAccessToken.class,
                "access_token", SERVER_WECHAT_ACCESS_TOKEN_SUCC, SERVER_WECHAT_ACCESS_TOKEN_FAIL);
    }

    public void getInfo(WechatAccessToken accessToken) {
        Map<String, String> options = new HashMap<>();
        options.put("access_token", accessToken.getAccess_token());
        options.put("openid", accessToken.getOpenid());

        // The unionid is the account the third-party login sends.
        enqueue("getInfo", createServices().getWechatInfo(options), WechatInfo.class,
                "unionid", SERVER_WECHAT_INFO_SUCC, SERVER_WECHAT_INFO_FAIL);
    }

    /**
     * No converter is added because the WeChat calls return ResponseBody, which Retrofit gives
     * without one; parsing is done in enqueue.
     */
    private RequestServices createServices() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();

        return retrofit.create(RequestServices.class);
    }

    /**
     * Sends the step and answers the handler with succ and the answer read as type, or with fail.
     * WeChat answers a refusal with errcode and errmsg only, so an answer counts when it holds the
     * required field.
     */
    private void enqueue(final String step, Call<ResponseBody> call, final Class<? extends Serializable> type,
                         final String required, final int succ, final int fail) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Fail is the default, and only a body whose required field is non-empty switches
                // it to succ.
                msg.what = fail;

                try {
                    if (response.body() != null) {
                        // string() consumes the body, so it is read once and kept in res for both
                        // the log and the parse.
                        String res = response.body().string();
                        logShow(step + ": " + res);

                        // An empty body makes fromJson return null, so has() throws; that case,
                        // malformed JSON and a required value that is an object or array all end
                        // in the catch as fail.
                        JsonObject answer = gson.fromJson(res, JsonObject.class);
                        if (answer.has(required) && !TextUtils.isEmpty(answer.get(required).getAsString())) {
                            msg.what = succ;
                            // For example, a body with access_token and openid is mapped to
                            // WechatAccessToken, while a body with only errcode and errmsg skips
                            // this line and stays fail.
                            bundle.putSerializable("result", gson.fromJson(answer, type));
                        }
                    }
                    // Data is attached only when nothing threw, and on fail the bundle is empty.
                    msg.setData(bundle);
                } catch (Exception e) {
                    logShow(step + ">>>e: " + e.toString());
                    msg.what = fail;
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logShow(step + ">>>onFailure: " + t.toString());
                Message msg = new Message();
                // A connection failure sends fail with no data, so readers must not expect
                // "result" with a fail message.
                msg.what = fail;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
