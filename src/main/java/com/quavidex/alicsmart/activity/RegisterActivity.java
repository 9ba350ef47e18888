/*
 * Registers an account by phone number. The user requests a verification code, types the password
 * twice, enters the code and submits. One listener kind, attached to all four fields, enables the
 * get-code button only while the phone field is filled and no countdown is running. It enables
 * submit only when every field is filled and the passwords match. Requesting a code starts a
 * 60-second TimeCount held in time. A successful registration, or a code request failing with code
 * -4, opens RegisterSuccActivity with a type string and the number.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.callback.EditTextChangeListener;
import com.quavidex.alicsmart.cloudhttp.callback.BaseCallback;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.ToastUI;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.lay_left)
    FrameLayout layLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edt_phone)
    EditText edtPhone;
    @Bind(R.id.edt_pwd)
    EditText edtPwd;
    @Bind(R.id.edt_pwd_check)
    EditText edtPwdCheck;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.edt_check_code)
    EditText edtCheckCode;
    @Bind(R.id.tv_get_code)
    TextView tvGetCode;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Non-null only while a countdown is running; the text listener reads this to keep the
     * get-code button disabled.
     */
    private TimeCount time;
    private Context mContext;
    private ProgressDialog mProgressDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean showPlayer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initUi();
    }

    private void initUi() {
        // Assigned first, because the listeners and TimeCount use it for color lookups.
        mContext = this;
        tvTitle.setText(R.string.register);
        imgLeft.setImageResource(R.drawable.icon_back);
        edtPhone.addTextChangedListener(getTextChangeListener());
        edtPwd.addTextChangedListener(getTextChangeListener());
        edtPwdCheck.addTextChangedListener(getTextChangeListener());
        edtCheckCode.addTextChangedListener(getTextChangeListener());
        // Both buttons start disabled and greyed because all fields start empty.
        tvSubmit.setEnabled(false);
        tvSubmit.setTextColor(ContextCompat.getColor(this, R.color.button_noselect));
        tvGetCode.setEnabled(false);
        tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.button_noselect));
    }

    @NonNull
    private EditTextChangeListener getTextChangeListener() {
        return new EditTextChangeListener() {
            @Override
            public void textChanged() {
                String phone = edtPhone.getText().toString();
                // A non-empty phone enables get-code only when no countdown is active; editing the
                // phone mid-countdown therefore keeps it disabled.
                if (!TextUtils.isEmpty(phone) && time == null) {
                    tvGetCode.setEnabled(true);
                    tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    tvGetCode.setEnabled(false);
                    tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
                }
                // Any empty field disables submit and returns early, leaving the mismatch tip
                // unchanged.
                if (TextUtils.isEmpty(edtPhone.getText().toString())
                        || TextUtils.isEmpty(edtPwd.getText().toString())
                        || TextUtils.isEmpty(edtPwdCheck.getText().toString())
                        || TextUtils.isEmpty(edtCheckCode.getText().toString())) {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
                    return;
                }
                String pwd = edtPwd.getText().toString();
                String pwdCheck = edtPwdCheck.getText().toString();
                checkPwd(pwd.equals(pwdCheck));
            }
        };
    }

    /**
     * Drives the tip and the submit button together: matching passwords hide the tip and enable a
     * white button, while a mismatch shows the tip and greys it.
     */
    private void checkPwd(boolean isEqual) {
        if (isEqual) {
            tvTip.setVisibility(View.GONE);
            tvSubmit.setEnabled(true);
            tvSubmit.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvSubmit.setEnabled(false);
            tvSubmit.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
        }
    }

    private void getCheckCode(final String mobile) {
        // Sends the mobile number with the literals "1" and "13" as given.
        Call<ServerRequestResult> serverRequestResultCall = HttpReqManager.createService(RequestServices.class).postCheckCode(mobile, "1", "13");
        serverRequestResultCall.enqueue(new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                ToastUI.showShort(R.string.register_check_code_succ);
            }

            @Override
            public void onFail(int code, String message) {
                // Code -4 sends the user to the success screen with type "registed" instead of a
                // failure toast.
                if (code == -4) {
                    startSuccActivity("registed", mobile);
                } else {
                    if (time != null) {
                        // Other failures stop the countdown early and call onFinish to restore the
                        // "send again" label, so the user can retry at once.
                        time.cancel();
                        time.onFinish();
                        // onFinish already nulls time; it is nulled here as well so the sequence
                        // leaves no running timer referenced.
                        time = null;
                    }
                    ToastUI.showShort(R.string.register_check_code_fail);
                }

            }
        });
    }

    /**
     * Shows a progress dialog, then posts the number, the MD5Utils.encode result of the password
     * and the code; both callback paths dismiss the dialog.
     */
    private void register(final String mobile, String password, String checkcode) {
        showDialog();

        RequestServices service = HttpReqManager.createService(RequestServices.class);
        Call<ServerRequestResult> serverRequestResultCall = service.postRegister(mobile, MD5Utils.encode(password), checkcode, "13");
        serverRequestResultCall.enqueue(new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                dismissDialog();
                startSuccActivity("registersucc", mobile);
            }

            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                // An empty server message falls back to the generic network_error string.
                if (!TextUtils.isEmpty(message)) {
                    ToastUI.showShort(message);
                } else {
                    ToastUI.showShort(R.string.network_error);
                }
            }
        });
    }

    /**
     * The type string lets RegisterSuccActivity tell a fresh registration from an
     * already-registered number. finish removes this screen, so back does not return to the form.
     */
    private void startSuccActivity(String type, String mobile) {
        Intent intent = new Intent(this, RegisterSuccActivity.class);
        intent.putExtra("register", type);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no ticks reach the views after destroy.
        if (time != null) {
            time.cancel();
            time = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Counts down the resend wait and uses the outer activity's tvGetCode, mContext and time.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the update once the view fields have been nulled.
            if (tvGetCode != null) {
                tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
                tvGetCode.setClickable(false);
                // Shows whole seconds left; for example, 59400 ms / 1000 gives 59.
                String resent = String.format(getResources().getString(R.string.register_resent), millisUntilFinished / 1000);
                tvGetCode.setText(resent);
            }
        }

        @Override
        public void onFinish() {
            // Restores the label and the white color and clears time, so the next edit in any
            // field can re-enable get-code.
            tvGetCode.setText(R.string.register_code_again);
            tvGetCode.setClickable(true);
            tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            time = null;
        }
    }

    @OnClick({R.id.lay_left, R.id.tv_get_code, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_get_code:
                // The request and the countdown both start only for a non-empty number; the
                // countdown starts right away, without waiting for the reply.
                String mobile = edtPhone.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    getCheckCode(mobile);
                    // Runs for 60 000 ms with a tick every 1 000 ms.
                    time = new TimeCount(60 * 1000, 1000);
                    time.start();
                }
                break;
            case R.id.tv_submit:
                mobile = edtPhone.getText().toString();
                String pwd = edtPwd.getText().toString();
                String pwdCheck = edtPwdCheck.getText().toString();
                String checkCode = edtCheckCode.getText().toString();
                if (TextUtils.isEmpty(mobile)
                        || TextUtils.isEmpty(pwd)
                        || TextUtils.isEmpty(pwdCheck)
                        || TextUtils.isEmpty(checkCode)) {
                    return;
                }
                // A mismatch only shows the tip; matching passwords hide it and start
                // registration.
                if (!pwdCheck.equals(pwd)) {
                    tvTip.setVisibility(View.VISIBLE);
                } else {
                    tvTip.setVisibility(View.GONE);
                    register(mobile, pwdCheck, checkCode);
                }
                break;
        }
    }

    private void showDialog() {
        // Creates a new indeterminate dialog on every call and replaces the field.
        mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_waiting), true);
    }

    private void dismissDialog() {
        // While the activity is finishing, the dialog is left in place, and onDestroy dismisses
        // it.
        if (mProgressDialog != null && !isFinishing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
