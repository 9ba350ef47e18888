/*
 * Lets a signed-in user change their password through old, new and confirm fields. The submit
 * button is enabled only when all three are filled and the new and confirm entries match. On
 * submit it posts the user ID and the MD5Utils.encode results of the old and new passwords, with a
 * progress dialog showing until the callback runs. The callback then either toasts success and
 * closes the screen, or toasts the server message. The dialog lives in one field that showDialog
 * and dismissDialog keep consistent, so it is never stacked and is cleared on destroy.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.callback.EditTextChangeListener;
import com.quavidex.alicsmart.cloudhttp.callback.BaseCallback;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.ToastUI;

import retrofit2.Call;
import retrofit2.Response;

public class ModifyPasswordActivity extends BaseActivity {
    private static final String TAG = ModifyPasswordActivity.class.getSimpleName();
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edt_old_pwd)
    EditText edtOldPwd;
    @Bind(R.id.edt_pwd)
    EditText edtPwd;
    @Bind(R.id.edt_pwd_check)
    EditText edtPwdCheck;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.tv_next)
    TextView tvNext;
    /**
     * Set in onCreate before initUi, because the listeners and every color lookup read it.
     */
    private Context mContext;
    /**
     * Null whenever no dialog is showing; showDialog and dismissDialog both depend on that.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected boolean showPlayer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before initUi, since the bound view fields are null until binding fills them.
        ButterKnife.bind(this);
        initUi();
    }

    private void initUi() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(R.string.modify_password);
        // Each field gets its own listener instance, but every one checks all three fields, so an
        // edit anywhere re-evaluates the whole form.
        edtOldPwd.addTextChangedListener(getTextChangeListener());
        edtPwd.addTextChangedListener(getTextChangeListener());
        edtPwdCheck.addTextChangedListener(getTextChangeListener());
        // All fields start empty, so the button starts disabled and greyed until the listener
        // decides otherwise.
        tvNext.setEnabled(false);
        tvNext.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
    }

    @NonNull
    private EditTextChangeListener getTextChangeListener() {
        return new EditTextChangeListener() {
            @Override
            public void textChanged() {
                // With any field empty the button is disabled and the method returns early, so the
                // mismatch tip is left as it was.
                if (TextUtils.isEmpty(edtOldPwd.getText().toString())
                        || TextUtils.isEmpty(edtPwd.getText().toString())
                        || TextUtils.isEmpty(edtPwdCheck.getText().toString())) {
                    tvNext.setEnabled(false);
                    tvNext.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
                    return;
                }
                String pwd = edtPwd.getText().toString();
                String pwdCheck = edtPwdCheck.getText().toString();
                // Example: new "abc" and confirm "abd" give false, so checkPwd greys the button
                // and shows the tip; "abc" and "abc" enable it.
                checkPwd(pwd.equals(pwdCheck));
            }
        };
    }

    /**
     * Keeps the tip visibility and the button state in step: matching passwords hide the tip and
     * enable a white button, while a mismatch shows the tip and disables it.
     */
    private void checkPwd(boolean isEqual) {
        if (isEqual) {
            tvTip.setVisibility(View.GONE);
            tvNext.setEnabled(true);
            tvNext.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvNext.setEnabled(false);
            tvNext.setTextColor(ContextCompat.getColor(mContext, R.color.button_noselect));
        }
    }

    /**
     * lay_left closes the screen and tv_next starts the change request.
     */
    @OnClick({R.id.lay_left, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_next:
                modifyPwd();
                break;
        }
    }

    private void modifyPwd() {

        final String oldPwd = edtOldPwd.getText().toString();
        // Logs a fixed placeholder, so the typed password never reaches the log.
        log("oldpwd:***");
        String pwd = edtPwd.getText().toString();
        String pwdCheck = edtPwdCheck.getText().toString();
        // Repeats the listener's checks, so no request is sent with an empty field.
        if (TextUtils.isEmpty(pwd)
                || TextUtils.isEmpty(oldPwd)
                || TextUtils.isEmpty(pwdCheck)) {
            return;
        }
        if (!pwd.equals(pwdCheck)) {
            tvTip.setVisibility(View.VISIBLE);
            // Sets the tip to the check-fail string before showing it for a mismatch.
            tvTip.setText(R.string.register_tip_password_check_fail);
        } else {
            tvTip.setVisibility(View.INVISIBLE);
            // The dialog is shown before the call is enqueued, and both callback paths dismiss it.
            showDialog();
            String username = CustomLoginBusiness.getInstance().getUserID();
            RequestServices service = HttpReqManager.createService(RequestServices.class);
            // pwdCheck equals pwd at this point, so either could be sent. Only the encoded forms
            // of the two passwords go into the request, and the literal "13" is passed as is.
            Call<ServerRequestResult> serverRequestResultCall = service.postChangePwd(username, MD5Utils.encode(oldPwd), MD5Utils.encode(pwdCheck), "13");

            serverRequestResultCall.enqueue(new BaseCallback<ServerRequestResult>() {
                @Override
                public void onSuccess(int code, Response<ServerRequestResult> response) {
                    dismissDialog();
                    // The success toast is followed by finish, so the user lands back on the
                    // previous screen.
                    ToastUI.showShort(R.string.modify_password_succ);
                    finish();
                }

                @Override
                public void onFail(int code, String message) {
                    dismissDialog();
                    // An empty or null server message falls back to the generic network_error
                    // string.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUI.showShort(message);
                    } else {
                        ToastUI.showShort(R.string.network_error);
                    }
                }
            });


        }
    }

    private void showDialog() {
        // The null check means a second tap while a request is pending does not open a second
        // dialog.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.loading_waiting), true);
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog.
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open, so it does not outlive the activity window.
        dismissDialog();
    }

    private void log(String message) {
        // Logs at error level with a "tag" prefix; for example, "oldpwd:***" is written as
        // "tagoldpwd:***".
        Log.e(TAG, "tag" + message);
    }
}
