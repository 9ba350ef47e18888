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
    private static final int SERVER_WECHAT_ACCESS_TOKEN_SUCC = 40020;
    private static final int SERVER_WECHAT_ACCESS_TOKEN_FAIL = 40021;
    private static final int SERVER_WECHAT_INFO_SUCC = 40022;
    private static final int SERVER_WECHAT_INFO_FAIL = 40023;
    private static final String BASE_URL = "https://api.weixin.qq.com/";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private final Handler mHandler;

    public WeChat(Handler handler) {
        mHandler = handler;
    }

    public void getAccessToken(String code) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();

        RequestServices services = retrofit.create(RequestServices.class);

        Map<String, String> options = new HashMap<>();
        options.put("appid", APP_ID);
        options.put("secret", APP_SECRET);
        options.put("code", code);
        options.put("grant_type", "authorization_code");

        Call<ResponseBody> call = services.getWechatAccessToken(options);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = SERVER_WECHAT_ACCESS_TOKEN_FAIL;

                try {
                    if (response.body() != null) {
                        String res = response.body().string();
                        logShow("getAccessToken: " + res);

                        // A refused code is answered with errcode and errmsg, without a token.
                        WechatAccessToken accessToken = gson.fromJson(res, WechatAccessToken.class);
                        if (!TextUtils.isEmpty(accessToken.getAccess_token())) {
                            msg.what = SERVER_WECHAT_ACCESS_TOKEN_SUCC;
                            bundle.putSerializable("result", accessToken);
                        }
                    }
                    msg.setData(bundle);
                } catch (Exception e) {
                    logShow("getAccessToken>>>e: " + e.toString());
                    msg.what = SERVER_WECHAT_ACCESS_TOKEN_FAIL;
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logShow("getAccessToken>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = SERVER_WECHAT_ACCESS_TOKEN_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }

    public void getInfo(WechatAccessToken accessToken) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();

        RequestServices services = retrofit.create(RequestServices.class);

        Map<String, String> options = new HashMap<>();
        options.put("access_token", accessToken.getAccess_token());
        options.put("openid", accessToken.getOpenid());

        Call<ResponseBody> call = services.getWechatInfo(options);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = SERVER_WECHAT_INFO_FAIL;

                try {
                    if (response.body() != null) {
                        String res = response.body().string();
                        logShow("getInfo: " + res);

                        // The unionid is the account the third-party login sends; an error answer has none.
                        WechatInfo wechatInfo = gson.fromJson(res, WechatInfo.class);
                        if (!TextUtils.isEmpty(wechatInfo.getUnionid())) {
                            msg.what = SERVER_WECHAT_INFO_SUCC;
                            bundle.putSerializable("result", wechatInfo);
                        }
                    }
                    msg.setData(bundle);
                } catch (Exception e) {
                    logShow("getInfo>>>e: " + e.toString());
                    msg.what = SERVER_WECHAT_INFO_FAIL;
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logShow("getInfo>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = SERVER_WECHAT_INFO_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
