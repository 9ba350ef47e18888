/*
 * Shows the mobile number passed in the launching Intent, takes a password and logs that account
 * in against the app server. The "register" extra chooses between a just-registered variant and an
 * already-registered login variant with a forgot-password link. A text listener enables the submit
 * button only while the password field is non-empty. A successful login opens the main screen,
 * posts a finish message on the default EventBus and closes this activity, with a progress dialog
 * shown for the duration of the request.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.callback.EditTextChangeListener;
import com.quavidex.alicsmart.cloudhttp.callback.StringCallback;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.ToastUI;
import com.quavidex.alicsmart.weidge.CircleImageView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description : 密码设置页
 *
 */
public class RegisterSuccActivity extends BaseActivity {
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.lay_left)
    FrameLayout layLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_ali_cover)
    CircleImageView imgAliCover;
    @Bind(R.id.tv_username)
    TextView tvUsername;
    @Bind(R.id.tv_regist_succ)
    TextView tvRegistSucc;
    @Bind(R.id.edt_pwd)
    EditText edtPwd;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.tv_forget)
    TextView tvForget;
    @Bind(R.id.tv_tip)
    TextView tvTip;

    /**
     * Set in onCreate to this activity and used for color lookups and the progress dialog.
     */
    private Context mContext;
    /**
     * Holds the dialog between showDialog and dismissDialog and is null while none is showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Read once in onCreate from the "mobile" extra and used as the login account.
     */
    private String mobile;
    private String pwd;

    @Override
    protected int getContentView() {
        return R.layout.activity_registersucc;
    }

    @Override
    protected boolean showPlayer() {
        return false;
    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = RegisterSuccActivity.this;
        ButterKnife.bind(this);
        // Must be read before initUi, which displays it.
        mobile = getIntent().getStringExtra("mobile");
         initUi();
    }

    private void initUi() {
        String register = getIntent().getStringExtra("register");
        tvUsername.setText(mobile);
        // "registersucc" only changes the title; "registed" switches to login wording, hides the
        // success line, swaps the tip and shows the forget link; any other value leaves the
        // layout's defaults.
        if (register.equals("registersucc")) {
            tvTitle.setText(R.string.register_succ);
        } else if (register.equals("registed")) {
            tvTitle.setText(R.string.login);
            tvRegistSucc.setVisibility(View.GONE);
            tvTip.setText(R.string.register_succ_tip_pwd_registed);
            tvForget.setVisibility(View.VISIBLE);
        }
        edtPwd.addTextChangedListener(getTextChangeListener());
        // Starts disabled to match an empty field until the listener reacts to the first edit.
        tvSubmit.setEnabled(false);
        tvSubmit.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));

    }

    @NonNull
    private EditTextChangeListener getTextChangeListener() {
        return new EditTextChangeListener() {
            @Override
            public void textChanged() {
                // Typing "a" enables the button in white, and deleting back to "" disables it and
                // greys it again.
                if (TextUtils.isEmpty(edtPwd.getText().toString())) {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
                } else {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }

            }
        };
    }


    @OnClick({2131755200, 2131755294, 2131755255})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                pwd = edtPwd.getText().toString();
                // Repeats the emptiness check, so an empty password never reaches serverLogin.
                if (!TextUtils.isEmpty(pwd)) {
                    serverLogin(pwd);
                }
                break;
            case R.id.tv_forget:
                // Calling finish removes this screen, so going back from the reset screen does not
                // return here.
                startActivity(new Intent(RegisterSuccActivity.this, ResetPasswordActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    //应用服务器登陆
    private void serverLogin(final String password) {
        showDialog();
        RequestServices service = HttpReqManager.createService(RequestServices.class);
        // The password is sent as an MD5Utils hash rather than as typed, together with the fixed
        // "13" argument.
        Call<ResponseBody> serverRequestResultCall = service.postLogin(mobile, MD5Utils.encode(password), "13");
        serverRequestResultCall.enqueue(new StringCallback() {
            @Override
            public void onSuccess(int returnID, Response<ResponseBody> response) {
                // Both callbacks dismiss the dialog first so it does not stay up after the request
                // ends.
                dismissDialog();
                startActivity(new Intent(RegisterSuccActivity.this, MainActivity.class));
                // Broadcasts a finish message to any subscribers on the default EventBus before
                // this screen closes itself.
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENTBUS_MESSAGE_FINISH));
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                // A server-supplied message is preferred, and the generic login-failure string is
                // used only when it is empty or null.
                if (!TextUtils.isEmpty(msg)){
                    ToastUI.showShort(msg);
                }else {
                    ToastUI.showShort(R.string.toase_login_fail);
                }
            }
        });
    }

    private void showDialog() {
        // Shows an indeterminate dialog with an empty title and replaces any earlier reference.
        mProgressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.loading_login), true);
    }

    private void dismissDialog() {
        // The null check and the reset make repeated calls do nothing after the first dismissal.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
