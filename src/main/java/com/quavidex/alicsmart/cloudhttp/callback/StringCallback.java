package com.quavidex.alicsmart.cloudhttp.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the login answers (own account and third-party sign-in), read as text.
 * On ret 0 the answer is stored as the login info and the login state is set, so that the next
 * start opens the main screen, before onSuccess runs; otherwise onFail gets the server's ret and
 * msg. An HTTP error, an unreadable answer or a failed connection is onFail with code -1 and no
 * message.
 */
public abstract class StringCallback implements Callback<ResponseBody> {
    private static final String TAG = StringCallback.class.getSimpleName();

    public abstract void onSuccess(int code, Response<ResponseBody> response);

    public abstract void onFail(int code, String message);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            logShow("onResponse: http " + response.code());
            onFail(-1, null);
            return;
        }
        ServerRequestResult result;
        String res;
        try {
            res = body.string();
            result = new Gson().fromJson(res, ServerRequestResult.class);
        } catch (IOException | RuntimeException e) {
            logShow("onResponse: " + e);
            onFail(-1, null);
            return;
        }
        if (result == null) {
            onFail(-1, null);
        } else if (result.getRet() == 0) {
            SharePreferecnceUtils.setLoginInfo(res);
            SharePreferecnceUtils.setLoginState(true);
            onSuccess(result.getRet(), response);
        } else {
            logShow("onResponse: ret " + result.getRet() + ", " + result.getMsg());
            onFail(result.getRet(), result.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        logShow("onFailure: " + t);
        onFail(-1, null);
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
