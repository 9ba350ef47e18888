package com.quavidex.alicsmart.cloudhttp.callback;

import android.util.Log;

import com.quavidex.alicsmart.bean.ServerRequestResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for the cloud's ServerRequestResult answers: onSuccess for ret 0, onFail with
 * the server's ret and msg otherwise. An HTTP error or a failed connection is onFail with code -1
 * and no message, so the screens show their own "network" text.
 */
public abstract class BaseCallback<T extends ServerRequestResult> implements Callback<T> {
    private static final String TAG = BaseCallback.class.getSimpleName();

    public abstract void onSuccess(int code, Response<T> response);

    public abstract void onFail(int code, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T result = response.body();
        if (!response.isSuccessful() || result == null) {
            logShow("onResponse: http " + response.code());
            onFail(-1, null);
        } else if (result.getRet() == 0) {
            onSuccess(result.getRet(), response);
        } else {
            logShow("onResponse: ret " + result.getRet() + ", " + result.getMsg());
            onFail(result.getRet(), result.getMsg());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        logShow("onFailure: " + t);
        onFail(-1, null);
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
