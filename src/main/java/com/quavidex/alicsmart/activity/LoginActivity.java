/*
 * Runs the login screen: a mobile/password login and three third-party sign-ins, all ending in a
 * server request whose result goes to one shared callback. The password path hashes the password
 * and posts it at once. The Weibo and WeChat paths first collect profile data through a chain of
 * messages on mHandler, and the Taobao path through CustomLoginBusiness, before thirdLogin posts
 * an account type, id, nickname and avatar. Each path opens a progress dialog through showDialog
 * or showAuthDialog, which also arms a ten-second MSG_CLOSE_DIALOG timeout, and closes it through
 * dismissDialog. WeChat results arrive over EventBus, so the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.quavidex.alicsmart.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.bean.SinaInfo;
import com.quavidex.alicsmart.bean.WechatAccessToken;
import com.quavidex.alicsmart.bean.WechatInfo;
import com.quavidex.alicsmart.callback.EditTextChangeListener;
import com.quavidex.alicsmart.cloudhttp.Sina;
import com.quavidex.alicsmart.cloudhttp.WeChat;
import com.quavidex.alicsmart.cloudhttp.callback.StringCallback;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.dialog.ToastDialogFragment;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.ToastUI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Timeout in milliseconds after which MSG_CLOSE_DIALOG closes a login or auth dialog that has
     * had no result.
     */
    private final static int TIME_DELAY = 10000;
    /**
     * Set by a valid Weibo authorization in weiboLogin and read when MSG_SINA_LOGIN is handled;
     * null until then.
     */
    Oauth2AccessToken oauth2AccessToken;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_done)
    TextView tvDone;
    @Bind(R.id.edt_user)
    EditText edtUser;
    @Bind(R.id.edt_pwd)
    EditText edtPwd;
    @Bind(R.id.iv_pwd_switch)
    ImageView ivSwitch;
    private Context mContext;
    private IWXAPI api;
    private ProgressDialog mProgressDialog;
    /**
     * Captured from the two inputs when tv_done is clicked and read by login; they are not updated
     * as the user types.
     */
    private String mMobile, mPassword;
    /**
     * These codes share one switch in mHandler with the Sina and WeChat result codes, so their
     * values must stay distinct from those.
     */
    private static final int MSG_CLOSE_DIALOG = 10000;
    private static final int MSG_NET_ERROR = 10101;
    private static final int MSG_SINA_LOGIN = 10102;

    private static final int MSG_LOGIN_CANCEL = 10103;
    private static final int MSG_LOGIN_UNSUPPORT = 10104;
    private static final int MSG_LOGIN_DENIED = 10105;
    private static final int MSG_LOGIN_FAILED = 10106;
    private SsoHandler mSsoHandler;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mContext is set in onCreate; any message handled before that is dropped.
            if (mContext == null) {
                return;
            }

            Bundle bundle = msg.getData();

            switch (msg.what) {
                case MSG_SINA_LOGIN:
                    // Sina is given this same handler, whose SERVER_LOGIN_GET_USER_INFO cases
                    // below take the user info result.
                    Sina sina = new Sina(mHandler);
                    sina.getInfo(oauth2AccessToken);
                    break;

                case Sina.SERVER_LOGIN_GET_USER_INFO_SUCC:
                    logShow("MSG_SINA_INFO_SUCC");
                    // Result beans arrive in the message data under the key "result".
                    SinaInfo sinaInfo = (SinaInfo) bundle.getSerializable("result");
                    // Account type 2 is used for the Sina info; 1 comes from taobaoLogin and 3
                    // from the WeChat info case. The numeric id is turned into a string by
                    // concatenation.
                    thirdLogin(2, sinaInfo.getId() + "", sinaInfo.getName(), sinaInfo.getAvatar_large());
                    break;

                case Sina.SERVER_LOGIN_GET_USER_INFO_FAIL:
                    logShow("MSG_SINA_INFO_FAIL");
                    ToastUI.showShort(R.string.toast_auth_fail);
                    dismissDialog();
                    break;

                case WeChat.SERVER_WECHAT_ACCESS_TOKEN_SUCC:
                    logShow("MSG_WECHAT_ACCESS_TOKEN_SUCC");
                    WechatAccessToken wechatAccessToken = (WechatAccessToken) bundle.getSerializable("result");
                    // Inside the anonymous Handler, this is the handler itself, so WeChat gets the
                    // same handler that holds the SERVER_WECHAT_INFO cases below.
                    WeChat wechat = new WeChat(this);
                    wechat.getInfo(wechatAccessToken);
                    break;

                case WeChat.SERVER_WECHAT_ACCESS_TOKEN_FAIL:
                    logShow("MSG_WECHAT_ACCESS_TOKEN_FAIL");
                    ToastUI.showShort(R.string.toast_auth_fail);
                    dismissDialog();
                    break;

                case WeChat.SERVER_WECHAT_INFO_SUCC:
                    logShow("MSG_WECHAT_INFO_SUCC");
                    WechatInfo wechatInfo = (WechatInfo) bundle.getSerializable("result");
                    // The unionid becomes the account for account type 3.
                    thirdLogin(3, wechatInfo.getUnionid() + "", wechatInfo.getNickname(), wechatInfo.getHeadimgurl());
                    break;

                case WeChat.SERVER_WECHAT_INFO_FAIL:
                    logShow("MSG_WECHAT_INFO_FAIL");
                    ToastUI.showShort(R.string.toast_auth_fail);
                    dismissDialog();
                    break;
                // Timeout armed by showDialog or showAuthDialog. Sina or WeChat results still
                // queued are removed so they do not go on to thirdLogin after the dialog is gone;
                // results posted after this point are still handled.
                case MSG_CLOSE_DIALOG:
                    // 清除微博、微信授权的结果消息
                    removeMessages(Sina.SERVER_LOGIN_GET_USER_INFO_SUCC);
                    removeMessages(Sina.SERVER_LOGIN_GET_USER_INFO_FAIL);
                    removeMessages(WeChat.SERVER_WECHAT_ACCESS_TOKEN_SUCC);
                    removeMessages(WeChat.SERVER_WECHAT_ACCESS_TOKEN_FAIL);
                    removeMessages(WeChat.SERVER_WECHAT_INFO_SUCC);
                    removeMessages(WeChat.SERVER_WECHAT_INFO_FAIL);
                    dismissDialog();
                    break;

                case MSG_NET_ERROR:
                    ToastUI.showShort(R.string.network_error);
                    dismissDialog();
                    break;
                case MSG_LOGIN_CANCEL:
                    logShow("MSG_LOGIN_CANCEL");
                    ToastUI.showShort(R.string.toast_login_cancel);
                    dismissDialog();
                    break;

                case MSG_LOGIN_UNSUPPORT:
                    logShow("MSG_LOGIN_UNSUPPORT");
                    ToastUI.showShort(R.string.toast_login_unsupported);
                    dismissDialog();
                    break;

                case MSG_LOGIN_DENIED:
                    logShow("MSG_LOGIN_DENIED");
                    ToastUI.showShort(R.string.toast_login_denied);
                    dismissDialog();
                    break;

                case MSG_LOGIN_FAILED:
                    logShow("MSG_LOGIN_FAILED");
                    ToastUI.showShort(R.string.toast_login_fail);
                    dismissDialog();
                    break;
            }
            // Handler's own handleMessage does nothing, so this adds no behaviour to the cases
            // above.
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean showPlayer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext doubles as the ready flag checked in mHandler and as the context for dialogs
        // and colors.
        this.mContext = this;
        EventBus.getDefault().register(this);

        tvTitle.setText(R.string.login);
        // tvDone starts disabled and is enabled only by the text listeners once both fields hold
        // text.
        tvDone.setEnabled(false);

        // Each field gets its own listener instance, and each checks both fields, so editing
        // either one updates tvDone. Example: user "138" with an empty password keeps tvDone
        // disabled in button_noselect; typing one password character enables it in white.
        edtUser.addTextChangedListener(getTextChangedListener());
        edtPwd.addTextChangedListener(getTextChangedListener());

        // The WeChat API is created and registered here so wechatLogin can check isWXAppInstalled
        // and send the auth request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @NonNull
    private EditTextChangeListener getTextChangedListener() {
        return new EditTextChangeListener() {
            @Override
            public void textChanged() {
                if (TextUtils.isEmpty(edtUser.getText().toString()) || TextUtils.isEmpty(edtPwd.getText().toString())) {
                    tvDone.setEnabled(false);
                    tvDone.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
                } else {
                    tvDone.setEnabled(true);
                    tvDone.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        };
    }

    /**
     * Single handler for the seven clickable views, chosen by view id.
     */
    @OnClick({R.id.iv_pwd_switch, R.id.tv_done, R.id.tv_forget, R.id.tv_regist, R.id.iv_taobao, R.id.iv_wechat, R.id.iv_weibo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_pwd_switch:
                // Selected means the password is shown as plain text; each click flips the
                // selection and the transformation together.
                if (ivSwitch.isSelected()) {
                    ivSwitch.setSelected(false);
                    edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ivSwitch.setSelected(true);
                    edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // The cursor is placed after the last character so typing continues at the end
                // after the switch.
                CharSequence text = edtPwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;

            case R.id.tv_done:
                mMobile = edtUser.getText().toString();
                mPassword = edtPwd.getText().toString();

                // Checked again although tvDone is only enabled with both fields filled; an empty
                // value means no request is sent.
                if (!TextUtils.isEmpty(mMobile) && !TextUtils.isEmpty(mPassword)) {
                    login();
                }

                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.tv_regist:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            //淘宝登录
            case R.id.iv_taobao:
                taobaoLogin();
                break;
            //微信登录
            case R.id.iv_wechat:
                wechatLogin();
                break;
            //微博登录
            case R.id.iv_weibo:
                weiboLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Shown when WeChat is not installed; the message reaches the dialog under
     * Constants.INTENT_TOAST.
     */
    private void toastNoWeChat() {
        ToastDialogFragment toastDialogFragment = new ToastDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.INTENT_TOAST, getString(R.string.toast_no_wechat));
        toastDialogFragment.setArguments(bundle);
        toastDialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Opens the login dialog before authorizing. A valid token swaps it for the auth dialog and
     * starts the MSG_SINA_LOGIN chain, while any other outcome reaches a handler error case that
     * closes the dialog.
     */
    private void weiboLogin() {
        showDialog();

        mSsoHandler = new SsoHandler(LoginActivity.this);
        mSsoHandler.authorize(new WbAuthListener() {

            @Override
            public void onSuccess(Oauth2AccessToken token) {
                dismissDialog();

                // An invalid session is treated as a failure rather than passed on.
                if (token.isSessionValid()) {
                    oauth2AccessToken = token;
                    showAuthDialog();
                    mHandler.sendEmptyMessage(MSG_SINA_LOGIN);
                } else {
                    mHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
            }

            @Override
            public void cancel() {
                // No dismiss here: the MSG_LOGIN_CANCEL case closes the dialog.
                mHandler.sendEmptyMessage(MSG_LOGIN_CANCEL);
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                dismissDialog();
                logShow("wbConnectErrorMessage: " + errorMessage.getErrorCode() + "; " + errorMessage.getErrorMessage());
                mHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
        });
    }


    /**
     * mSsoHandler is only set once weiboLogin has run; until then results are left to the base
     * class alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void wechatLogin() {
        // Without the WeChat app no dialog is opened, so this branch has nothing to close.
        if (api.isWXAppInstalled()) {
            showDialog();
            SendAuth.Req req = new SendAuth.Req();
            // The outcome of this request is handled in getEventBus through the
            // Constants.ACTION_WECHAT_* messages.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            api.sendReq(req);
        } else {
            toastNoWeChat();
        }
    }

    /**
     * Shared final step of the third-party paths; account_type 1, 2 or 3 comes from taobaoLogin,
     * the Sina info case or the WeChat info case. nick_name must be non-null because it is read
     * before encoding. The request reports to the same callback as the password login.
     */
    private void thirdLogin(int account_type, String account, String nick_name, String head_pic) {
        // UTF-8 is a charset every Java platform supports, so the catch is not expected to run; if
        // it did, the raw nickname would be sent. Example: "a b" is sent as "a+b".
        try {
            // 昵称先进行 URLEncoder 编码再提交
            nick_name = URLEncoder.encode(new String(nick_name.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestServices requestServices = HttpReqManager.createService(RequestServices.class);

        Call<ResponseBody> serverRequestResultCall = requestServices.postThirdLogin(account, account_type, nick_name, head_pic);

        serverRequestResultCall.enqueue(getLoginCallback());
    }

    private void taobaoLogin() {
        showDialog();
        // onSuccess closes the login dialog and, with a session, opens the auth dialog for the
        // server step; a null session leaves no dialog and no message.
        CustomLoginBusiness.getInstance().doLogin(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                logShow("onSuccess");
                dismissDialog();
                if (session != null) {
                    // Account type 1 with the session's user id, nick and avatar URL.
                    thirdLogin(1, session.userid, session.nick, session.avatarUrl);
                    showAuthDialog();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                logShow("onFailure");
                // MSG_LOGIN_FAILED also dismisses in the handler; the direct call closes the
                // dialog sooner and the handler's later call then does nothing.
                mHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
                dismissDialog();
            }
        });
    }

    /**
     * Password login: the password is hashed with MD5Utils.encode before it is posted, and the
     * reply goes to the shared login callback.
     */
    private void login() {
        showDialog();
        RequestServices requestServices = HttpReqManager.createService(RequestServices.class);

        Call<ResponseBody> serverRequestResultCall = requestServices.postLogin(mMobile, MD5Utils.encode(mPassword), "13");

        serverRequestResultCall.enqueue(getLoginCallback());
    }

    /**
     * Used by both login and thirdLogin. On success it opens MainActivity, refreshes
     * CustomLoginBusiness and starts the AlinkLoginBusiness login, but leaves this activity open;
     * it closes on EVENTBUS_MESSAGE_FINISH or the back key.
     */
    @NonNull
    private StringCallback getLoginCallback() {
        return new StringCallback() {
            @Override
            public void onSuccess(int code, Response<ResponseBody> response) {

                dismissDialog();
                startActivity(new Intent(mContext, MainActivity.class));
                CustomLoginBusiness.getInstance().refreshContent();

                //账号 Alink SDK 登录
                AlinkLoginBusiness.getInstance().login(getApplicationContext(), null);
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                // A server message is preferred; an empty or null one falls back to the generic
                // login-failed string.
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {

                    ToastUI.showShort(R.string.toase_login_fail);
                }
            }
        };
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }

    /**
     * Each call replaces mProgressDialog and restarts the timeout; removing the pending
     * MSG_CLOSE_DIALOG first keeps only one queued. Example: showDialog at 0 ms, then
     * showAuthDialog at 4000 ms, leaves a single close at 14000 ms.
     */
    private void showDialog() {
        mProgressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.loading_login), true);
        mHandler.removeMessages(MSG_CLOSE_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, TIME_DELAY);
    }

    /**
     * Same timeout rules as showDialog, with the authorization text.
     */
    private void showAuthDialog() {
        mProgressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.loading_auth), true);
        mHandler.removeMessages(MSG_CLOSE_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, TIME_DELAY);
    }

    /**
     * Nulls the reference, so repeated calls from callbacks and handler cases do nothing. While
     * the activity is finishing the call is skipped and the reference stays set.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && !isFinishing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Cancels the pending timeout before dropping the handler, then stops playback and unregisters
     * from EventBus, undoing the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MSG_CLOSE_DIALOG);
        mHandler = null;

        //释放播放资源
        MediaManager.getInstance().stopMusic();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. For ACTION_WECHAT_SUCC the value is the authorization code string;
     * the login dialog is swapped for the auth dialog, and WeChat gets mHandler, whose
     * SERVER_WECHAT_ACCESS_TOKEN cases continue the chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusMessage eventBusMessage) {
        logShow("eventBusMessage: " + eventBusMessage);
        if (Constants.ACTION_WECHAT_SUCC.equals(eventBusMessage.message)) {
            dismissDialog();

            String code = (String) eventBusMessage.value;
            WeChat wechat = new WeChat(mHandler);
            wechat.getAccessToken(code);

            showAuthDialog();
        } else if (Constants.ACTION_WECHAT_CANCEL.equals(eventBusMessage.message)) {
            mHandler.sendEmptyMessage(MSG_LOGIN_CANCEL);
            dismissDialog();
        } else if (Constants.ACTION_WECHAT_DENIED.equals(eventBusMessage.message)) {
            mHandler.sendEmptyMessage(MSG_LOGIN_DENIED);
            dismissDialog();
        } else if (Constants.ACTION_WECHAT_UNSUPPORT.equals(eventBusMessage.message)) {
            mHandler.sendEmptyMessage(MSG_LOGIN_UNSUPPORT);
            dismissDialog();
        } else if (Constants.EVENTBUS_MESSAGE_FINISH.equals(eventBusMessage.message)) {
            finish();
        }
    }


    /**
     * Consumes only the back key's down event: the activity finishes and the track controller is
     * cleared. Every other key returns false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            /**
             * 释放播放资源
             */
            TrackManager.getInstance().setTrackController(null);
            return true;
        }
        return false;
    }
}
