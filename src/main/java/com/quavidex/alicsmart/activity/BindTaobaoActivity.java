/*
 * Finishes a Taobao binding with one request. onCreate reads the code and state extras, and bind
 * sends them with the session and user ids of CustomLoginBusiness through the Retrofit
 * RequestServices call. The answer arrives later in the BaseCallback, and either outcome shows a
 * toast and closes the screen, so the screen stays open only while the request is pending.
 */
package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.cloudhttp.callback.BaseCallback;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.ToastUI;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Opened by TaobaoAuthActivity with the authorization code ("code") and "state" of the Taobao
 * page. Sends them to the cloud, which binds that Taobao account to the logged-in user, shows the
 * result and closes.
 */
public class BindTaobaoActivity extends BaseActivity {
    private static final String TAG = BindTaobaoActivity.class.getSimpleName();

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_taobao;
    }

    @Override
    protected boolean showPlayer() {
        // No player bar, as this screen only waits for the bind result.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("code");
        String state = getIntent().getStringExtra("state");
        logShow("bind: state " + state);
        // A missing extra arrives here as null from getStringExtra and is sent on as it is.
        bind(code, state);
    }

    private void bind(String code, String state) {
        RequestServices service = HttpReqManager.createService(RequestServices.class);
        Call<ServerRequestResult> call = service.postBindTaobao(CustomLoginBusiness.getInstance().getSessionID(),
                CustomLoginBusiness.getInstance().getUserID(), code, state);
        call.enqueue(new BaseCallback<ServerRequestResult>() {
            // Inside the callbacks, code is the callback's int, which hides the authorization code
            // parameter of bind.
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                ToastUI.showShort(R.string.taobao_bind_succ);
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                // The failure's own message is shown when there is one, else the generic
                // bind-failure text.
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {
                    ToastUI.showShort(R.string.taobao_bind_fail);
                }
                finish();
            }
        });
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
