/*
 * Fetches a Weibo user's profile with the access token and uid from an OAuth2 token and posts it
 * to the caller's Handler. getInfo builds a fresh Retrofit client for the Weibo API on each call
 * and requests the raw body through RequestServices.getSinaInfo. It parses that body with Gson
 * into SinaInfo. The outcome arrives as 40018, with the SinaInfo under "result", or as 40019.
 */
package com.quavidex.alicsmart.cloudhttp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavidex.alicsmart.bean.SinaInfo;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Sina {
    private static final String TAG = Sina.class.getSimpleName();
    public static final int SERVER_LOGIN_GET_USER_INFO_SUCC = 40018;
    public static final int SERVER_LOGIN_GET_USER_INFO_FAIL = 40019;
    private final Handler mHandler;

    public Sina(Handler handler) {
        mHandler = handler;
    }

    public void getInfo(Oauth2AccessToken oauth2AccessToken) {
        String BASE_URL = "https://api.weibo.com/";

        // No converter factory is added, so the service must return ResponseBody and the JSON is
        // parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();

        RequestServices services = retrofit.create(RequestServices.class);

        // The token and uid are passed to getSinaInfo as a map of request options.
        Map<String, String> options = new HashMap<>();
        options.put("access_token", oauth2AccessToken.getToken());
        options.put("uid", oauth2AccessToken.getUid());

        Call<ResponseBody> call = services.getSinaInfo(options);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = SERVER_LOGIN_GET_USER_INFO_FAIL;

                try {
                    // A null body, as Retrofit gives for non-2xx replies, posts 40019 with an
                    // empty bundle.
                    if (response.body() != null) {
                        String res = response.body().string();
                        logShow("getInfo: " + res);

                        // No status field is checked: any body that Gson parses counts as success,
                        // even an error object from the API.
                        SinaInfo sinaInfo = gson.fromJson(res, SinaInfo.class);
                        msg.what = SERVER_LOGIN_GET_USER_INFO_SUCC;
                        bundle.putSerializable("result", sinaInfo);
                        msg.setData(bundle);
                    } else {
                        msg.what = SERVER_LOGIN_GET_USER_INFO_FAIL;
                        msg.setData(bundle);
                    }
                } catch (Exception e) {
                    logShow("getInfo>>>e: " + e.toString());
                    // Covers read and parse failures; the bundle is not attached.
                    msg.what = SERVER_LOGIN_GET_USER_INFO_FAIL;
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logShow("getInfo>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = SERVER_LOGIN_GET_USER_INFO_FAIL;
                mHandler.sendMessage(msg);
            }
        });

    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
