/*
 * Receives the WeChat SDK's callback intents, turns a sign-in answer into one EventBus message and
 * then closes itself. Both onCreate and onNewIntent pass the intent to the IWXAPI, which calls
 * back onReq or onResp on this activity. An intent the SDK does not handle ends the screen at
 * once. The api field is set in onCreate and reused by onNewIntent, so onNewIntent relies on
 * onCreate having run first.
 */
package com.quavidex.alicsmart.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.utils.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Opened by the WeChat app with its answer to LoginActivity's sign-in request. The answer is
 * posted as an ACTION_WECHAT_* event (the authorization code with ACTION_WECHAT_SUCC) and the
 * screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Created in onCreate and reused when the running activity receives a new intent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false when the SDK does not take the intent; no callback would then
        // call finish, so the screen is closed here instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the latest intent, because the same activity can be brought
        // back with a new answer.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not acted on; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        logShow("onResp: " + baseResp.errCode + ", " + baseResp.errStr);
        // Only sign-in answers post an event; any other response type skips straight to finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type check above has confirmed a SendAuth answer.
                    String code = ((SendAuth.Resp) baseResp).code;
                    EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_WECHAT_SUCC, code));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_WECHAT_CANCEL));
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_WECHAT_UNSUPPORT));
                    break;
                default:
                    // ERR_AUTH_DENIED and every other refusal
                    EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_WECHAT_DENIED));
                    break;
            }
        }
        // Runs for every response, whether or not an event was posted, so this screen does not
        // stay on top.
        finish();
    }

    private void logShow(String msg) {
        // Logged at error level whatever the answer was.
        Log.e(TAG, msg);
    }
}
