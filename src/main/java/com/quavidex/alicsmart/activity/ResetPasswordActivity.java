/*
 * Runs a password reset in three steps: the phone number requests a code, the code is verified,
 * and a new password is set and then used to log in. Only one of the three layouts layCode,
 * layReset and layLogin is visible at a time; updateUI switches between them, and each request's
 * success callback moves the screen to the next step. Text watchers enable each step's button only
 * when its inputs are filled. A 60-second TimeCount blocks asking for the code again. mobile and
 * pwd are stored on click so that later steps reuse them, and showDialog/dismissDialog wrap each
 * request in one progress dialog.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.callback.EditTextChangeListener;
import com.quavidex.alicsmart.cloudhttp.callback.BaseCallback;
import com.quavidex.alicsmart.cloudhttp.callback.StringCallback;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.ToastUI;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ResetPasswordActivity extends BaseActivity {

    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edt_phone)
    EditText edtPhone;
    @Bind(R.id.edt_check_code)
    EditText edtCheckCode;
    @Bind(R.id.tv_get_code)
    TextView tvGetCode;
    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.lay_code)
    LinearLayout layCode;
    @Bind(R.id.lay_reset)
    LinearLayout layReset;
    @Bind(R.id.lay_login)
    LinearLayout layLogin;
    @Bind(R.id.edt_pwd)
    EditText edtPwd;
    @Bind(R.id.edt_pwd_check)
    EditText edtPwdCheck;
    /**
     * Set from the phone field when get-code or next is clicked, and read later by resetPwd and
     * serverLogin.
     */
    private String mobile;
    /**
     * Non-null while the countdown runs; the code watcher treats non-null as "don't allow another
     * request". onFinish, the get-code failure path and onDestroy set it back to null.
     */
    private TimeCount time;
    private Context mContext;
    /**
     * Null whenever no dialog is showing, which is how showDialog avoids opening a second one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Stored when submit is clicked, so the later login can send the same password.
     */
    private String pwd;

    @Override
    protected int getContentView() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected boolean showPlayer() {
        return false;
    }


    /**
     * Keys for updateUI; any other string leaves the layouts' visibility unchanged.
     */
    private final String GUI_CODE = "CODE";
    private final String GUI_RESET = "RESET";
    private final String GUI_LOGIN = "LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind has to run before initUi, because initUi uses the bound fields at once.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initUi();
    }

    private void initUi() {
        mContext = this;
        tvTitle.setText(R.string.reset_password);
        imgLeft.setImageResource(R.drawable.icon_back);
        updateUI(GUI_CODE);
        // Each call makes its own listener, but both listeners read both fields, so typing in
        // either field re-checks both buttons.
        edtPhone.addTextChangedListener(getCodeTextChangeListener());
        edtCheckCode.addTextChangedListener(getCodeTextChangeListener());
        edtPwd.addTextChangedListener(getResetTextChangeListener());
        edtPwdCheck.addTextChangedListener(getResetTextChangeListener());

        // The buttons start disabled because the fields start empty and the watchers do not run
        // until the text first changes.
        tvGetCode.setEnabled(false);
        tvGetCode.setTextColor(ContextCompat.getColor(this,
                R.color.button_noselect));
        tvNext.setEnabled(false);
        tvNext.setTextColor(ContextCompat.getColor(this,
                R.color.button_noselect));
        tvSubmit.setEnabled(false);
        tvSubmit.setTextColor(ContextCompat.getColor(this,
                R.color.button_noselect));
    }

    private void updateUI(String type) {
        switch (type) {
            case GUI_CODE:
                layCode.setVisibility(View.VISIBLE);
                layReset.setVisibility(View.GONE);
                layLogin.setVisibility(View.GONE);
                break;
            case GUI_RESET:
                layCode.setVisibility(View.GONE);
                layReset.setVisibility(View.VISIBLE);
                layLogin.setVisibility(View.GONE);
                break;
            case GUI_LOGIN:
                layCode.setVisibility(View.GONE);
                layReset.setVisibility(View.GONE);
                layLogin.setVisibility(View.VISIBLE);
                break;
        }

    }

    @NonNull
    private EditTextChangeListener getCodeTextChangeListener() {
        return new EditTextChangeListener() {
            @Override
            public void textChanged() {
                if (!TextUtils.isEmpty(edtPhone.getText().toString())
                        && null == time) {
                    tvGetCode.setEnabled(true);
                    tvGetCode.setTextColor(ContextCompat.getColor(mContext,
                            R.color.white));
                } else {
                    tvGetCode.setEnabled(false);
                    tvGetCode.setTextColor(ContextCompat.getColor(mContext,
                            R.color.button_noselect));
                }
                if (!TextUtils.isEmpty(edtPhone.getText().toString())
                        && !TextUtils.isEmpty(edtCheckCode.getText().toString())) {
                    tvNext.setEnabled(true);
                    tvNext.setTextColor(ContextCompat.getColor(mContext,
                            R.color.white));
                } else {
                    tvNext.setEnabled(false);
                    tvNext.setTextColor(ContextCompat.getColor(mContext,
                            R.color.button_noselect));
                }
            }
        };
    }

    @NonNull
    private EditTextChangeListener getResetTextChangeListener() {
        return new EditTextChangeListener() {
            @Override
            public void textChanged() {
                if (!TextUtils.isEmpty(edtPwd.getText().toString())
                        && !TextUtils.isEmpty(edtPwdCheck.getText().toString())) {

                    if (edtPwd.getText().toString().equals(edtPwdCheck.getText().toString())) {
                        tvTip.setVisibility(View.GONE);
                        tvSubmit.setEnabled(true);
                        tvSubmit.setTextColor(ContextCompat.getColor(mContext,
                                R.color.white));
                    } else {
                        tvTip.setVisibility(View.VISIBLE);
                        tvSubmit.setEnabled(false);
                        tvSubmit.setTextColor(ContextCompat.getColor(mContext,
                                R.color.button_noselect));
                    }
                } else {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setTextColor(ContextCompat.getColor(mContext,
                            R.color.button_noselect));
                }
            }
        };
    }

    /**
     * Only enqueues the request and returns at once; the result comes back later through the
     * callback.
     */
    private void getCheckCode(String mobile) {
        showDialog();
        RequestServices service = HttpReqManager.createService(RequestServices.class);
        Call<ServerRequestResult> serverRequestResultCall = service.postCheckCode(mobile, "2", "13");
        serverRequestResultCall.enqueue(new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                dismissDialog();
                ToastUI.showShort(R.string.register_check_code_succ);
                // On success, focus moves to the code field so the user can type the code they
                // received.
                edtCheckCode.setFocusable(true);
                edtCheckCode.setFocusableInTouchMode(true);
                edtCheckCode.requestFocus();
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                // Calling onFinish after cancel resets the button label and colour at once and
                // clears time, so the user can ask for a code again right away. A message from the
                // server takes priority over the generic string.
                if (time != null) {
                    time.cancel();
                    time.onFinish();
                    time = null;
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {
                    ToastUI.showShort(R.string.register_check_code_fail);
                }
            }
        });
    }

    /**
     * Success shows the password layout. On failure the code layout stays visible and a toast is
     * shown, so the user can correct the code.
     */
    private void verify(String mobile, String checkCode) {
        showDialog();
        RequestServices service = HttpReqManager.createService(RequestServices.class);
        Call<ServerRequestResult> serverRequestResultCall = service.postVerify(mobile, checkCode, "13");
        serverRequestResultCall.enqueue(new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                dismissDialog();
                updateUI(GUI_RESET);
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {
                    ToastUI.showShort(R.string.register_check_code_fail);
                }
            }
        });
    }


    private void resetPwd(String mobile, String password) {
        showDialog();
        RequestServices service = HttpReqManager.createService(RequestServices.class);
        // The password is sent as the output of MD5Utils.encode, not as typed. serverLogin encodes
        // it the same way, so the two requests agree.
        Call<ServerRequestResult> serverRequestResultCall = service.postResetPwd(mobile, MD5Utils.encode(password), "13");
        serverRequestResultCall.enqueue(new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                dismissDialog();
                // Moving to the login layout is the only way to reach tv_login, so mobile and pwd
                // are already set by then.
                updateUI(GUI_LOGIN);
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {
                    ToastUI.showShort(R.string.modify_password_fail);
                }
            }
        });
    }


    private void serverLogin(String mobile, String password) {
        showDialog();
        RequestServices service = HttpReqManager.createService(RequestServices.class);
        // StringCallback receives the raw ResponseBody, not a ServerRequestResult like the other
        // requests.
        Call<ResponseBody> serverRequestResultCall = service.postLogin(mobile, MD5Utils.encode(password), "13");
        serverRequestResultCall.enqueue(new StringCallback() {
            @Override
            public void onSuccess(int code, Response<ResponseBody> response) {
                dismissDialog();
                startActivity(new Intent(ResetPasswordActivity.this, MainActivity.class));
                // The finish event goes out to any EventBus subscribers so other open screens can
                // close behind MainActivity. This screen then closes itself.
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENTBUS_MESSAGE_FINISH));
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {
                    ToastUI.showShort(R.string.toase_login_fail);
                }
                // The screen also closes on a failed login, returning the user to the screen below
                // it.
                finish();
            }
        });
    }


    @OnClick({R.id.lay_left, R.id.tv_next, R.id.tv_get_code, R.id.tv_submit, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_next:
                // The button is enabled only when both fields have text, but they are checked
                // again here in case the text changed.
                String checkCode = edtCheckCode.getText().toString();
                mobile = edtPhone.getText().toString();
                if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(checkCode))
                    verify(mobile, checkCode);
                break;
            case R.id.tv_get_code:
                mobile = edtPhone.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    // getCheckCode only enqueues the request, so the timer starts straight away,
                    // before any reply comes back. The failure callback depends on time already
                    // being set.
                    getCheckCode(mobile);
                    // Counts down 60000 ms in steps of 1000 ms, so the label shows about 59, 58
                    // and so on down to 0 seconds.
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
                break;
            case R.id.tv_submit:
                String pwdCheck = edtPwdCheck.getText().toString();
                pwd = edtPwd.getText().toString();
                // Both passwords are compared again because the submit button's state comes only
                // from the watcher.
                if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdCheck) && pwd.equals(pwdCheck))
                    resetPwd(mobile, pwd);
                break;
            case R.id.tv_login:
                // Uses the mobile and pwd values stored in the earlier steps.
                serverLogin(mobile, pwd);
                break;
        }
    }

    /**
     * As an inner class it can reach the activity's views, mContext and time directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Runs on every tick, keeping the button unclickable and greyed out for the whole
            // countdown.
            tvGetCode.setClickable(false);
            tvGetCode.setTextColor(ContextCompat.getColor(mContext,
                    R.color.button_noselect));
            // Integer division turns the remaining time into whole seconds, for example 59400 /
            // 1000 = 59, which is then put into the resend text.
            String resent = String.format(getResources().getString(R.string.register_resent), millisUntilFinished / 1000);
            tvGetCode.setText(resent);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label and colour. Clearing time lets the code watcher enable
            // the button again the next time the text changes.
            tvGetCode.setText(R.string.register_get_check_code);
            tvGetCode.setClickable(true);
            tvGetCode.setTextColor(ContextCompat.getColor(mContext,
                    R.color.white));
            time = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here means no tick or finish callback touches the views after the
        // activity has been destroyed.
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    private void showDialog() {
        // The dialog is indeterminate and has an empty title. A call while one is already showing
        // does nothing.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(ResetPasswordActivity.this, "", getResources()
                    .getString(R.string.loading_waiting), true);
        }
    }

    private void dismissDialog() {
        // Setting the field to null after dismiss lets the next showDialog call open a fresh
        // dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
