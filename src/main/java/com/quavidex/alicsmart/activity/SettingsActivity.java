/*
 * Runs the settings screen. It shows the account name and avatar, the device pairing state, the
 * app version and the chosen source, and it lets the user open sub-screens, check for app updates
 * and log out. A switch starts or stops LogObserverService, and turning it off offers to upload
 * the log file as a multipart request. A receiver registered in onCreate and unregistered in
 * onDestroy refreshes the pairing text and the switch when matching broadcasts arrive. Network
 * work runs asynchronously. Its callbacks close one of two progress dialogs and check mContext so
 * they do nothing visible after the activity is destroyed.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.cloudhttp.callback.BaseCallback;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.dialog.LoginOutDialogFragment;
import com.quavidex.alicsmart.dialog.ToastDialogFragment;
import com.quavidex.alicsmart.fragment.UploadLogDialogFragment;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.service.LogObserverService;
import com.quavidex.alicsmart.utils.AppUtil;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.quavidex.alicsmart.utils.ToastUI;
import com.quavidex.alicsmart.weidge.CircleRedDot;
import com.quavidex.alicsmart.weidge.SwitchView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is the listener for LoginOutDialogFragment, which is how a confirmed logout reaches
 * onLoginOutComplete.
 */
public class SettingsActivity extends BaseSettingActivity implements LoginOutDialogFragment.LoginOutListener {
    private final static String TAG = SettingsActivity.class.getSimpleName();
    @Bind(R.id.img_left)             ImageView imgLeft;
    @Bind(R.id.tv_title)             TextView    tvTitle;
    @Bind(R.id.tv_right)             TextView    tvRight;
    @Bind(R.id.img_ali_cover)        ImageView   imgCover;              //登陆Image
    @Bind(R.id.tv_ali_name)          TextView    tvName;                //登陆 Name
    @Bind(R.id.sv_sync)              SwitchView  svSync;                //日志开关
    @Bind(R.id.lay_sync_tip)         LinearLayout laySyncTip;            //日志隐藏提示布局
    @Bind(R.id.tv_source)            TextView    tvSource;              //源
    @Bind(R.id.tv_version)           TextView    tvVersion;             //版本号
    @Bind(R.id.ble_tip)              TextView    bleTip;                //提示是否已与设备配对
    @Bind(R.id.tv_status)            TextView    tvStatus;              //是否已与设备配对
    @Bind(R.id.lay_reset_pwd)        LinearLayout layResetPwd;           //重置密码
    @Bind(R.id.lay_firmware)         LinearLayout layFirmware;           //固件
    @Bind(R.id.view_line)            View         viewLine;              //分隔线
    @Bind(R.id.circlereddot)         CircleRedDot mCirclereddot    ;     //更新小圆点
    @Bind(R.id.lay_root)             LinearLayout layRoot;               //父布局

    /**
     * Set in onCreate and nulled in onDestroy. Toast and dismiss code in async callbacks tests it
     * as a sign that the screen is still alive.
     */
    private Context       mContext;
    private CsmartReceiver mReceiver;

    /**
     * Time in ms of the last update tap that was accepted. Starting at 0 means the first tap
     * always passes, since now minus 0 is far above 1000.
     */
    private long lastTime = 0;

    /**
     * Holds the result of the latest check that found a different version name; it is handed to
     * UpdateDialogActivity.
     */
    private AppUpdateInfo   appUpdateInfo;

    /**
     * Kept so stopService can be called later. It may be created lazily when stopping.
     */
    private Intent logObserverIntent;
    /**
     * Upload spinner. mProgressDialog below is the logout spinner. Each field is null whenever its
     * dialog is not showing.
     */
    private ProgressDialog mProgressLoadingDialog;
    private ProgressDialog mProgressDialog;

    @Override
    protected int getContentView() {
        // Layout id that the base class uses for this screen.
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initUI();
        // The receiver listens for two actions only. onDestroy must unregister it, or the
        // registration would outlive the activity.
        mReceiver = new CsmartReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Constants.ACTION_UPDATE_DEVICE);
        mIntentFilter.addAction(Constants.ACTION_LOG_STOP);
        registerReceiver(mReceiver, mIntentFilter);

        // The red dot on the update row mirrors the application's APK-update flag at creation time
        // only; it is not refreshed later.
        if (CSmartApplication.getInstance().isAPKUpdate()) {
            mCirclereddot.setVisibility(View.VISIBLE);
        }else {
            mCirclereddot.setVisibility(View.GONE);
        }
    }

    /**
     * initUI
     */
    private void initUI() {
        // Pads the root's top edge by the value AppUtil.createStatusView returns for this
        // activity.
        layRoot.setPadding(0,AppUtil.createStatusView(this),0,0);
        tvTitle.setText(R.string.title_settings);
        tvVersion.setText("V" + getVersion());
        imgLeft.setBackgroundResource(R.drawable.icon_back_white);
        // Only platform 0 shows the reset-password row; every other value hides it.
        if (CustomLoginBusiness.getInstance().getPlatform() == 0) {
            //显示 重置密码
            layResetPwd.setVisibility(View.VISIBLE);
        } else {
            layResetPwd.setVisibility(View.GONE);
        }
        updateUI(); //UI状态更改
        String nickName = CustomLoginBusiness.getInstance().getNickName();
        // Both null and empty nicknames display as "unknown".
        if (TextUtils.isEmpty(nickName)){
            nickName = "unknown";
        }
        tvName.setText(nickName);
        String avatarUrl = CustomLoginBusiness.getInstance().getAvatarUrl();
        logShow("avatarUrl: " + avatarUrl);
        // With no URL, imgCover keeps its layout image. Otherwise Glide loads an 80 dp by 80 dp
        // copy, caches it on disk, and shows ic_default_cover on error.
        if (!TextUtils.isEmpty(avatarUrl)){
            Glide.with(mContext).load(avatarUrl).error(R.drawable.ic_default_cover).diskCacheStrategy(DiskCacheStrategy.ALL).override(AppUtil.Dp2Px(80f),AppUtil.Dp2Px(80f)).into(imgCover);
        }
        setTvSource(); //set 默认 source
        // The switch starts in the state of the application's catch-log flag.
        if (CSmartApplication.getInstance().isCatchLog()){
            svSync.setOpened(true);
        }else {
            svSync.setOpened(false);
        }
        svSync.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The listener sets the switch state itself before it starts or stops the service.
                svSync.setOpened(true);
                startLogObserverService();
            }
            @Override
            public void toggleToOff(SwitchView view) {
                svSync.setOpened(false);
                stoptLogObserverService();
                // Clearing the flag here makes the switch show off the next time the screen opens.
                CSmartApplication.getInstance().setCatchLog(false);
                final UploadLogDialogFragment uploadLogDialogFragment = new UploadLogDialogFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(uploadLogDialogFragment, "");
                // commitAllowingStateLoss does not throw if the activity state was already saved.
                // The cost is that the dialog may be lost on restore.
                ft.commitAllowingStateLoss();
                // The listener is set right after the commit. The transaction runs later on the
                // main thread, so the listener is in place before the user can tap.
                uploadLogDialogFragment.setOnClickListenr(new UploadLogDialogFragment.OnClickListenr() {
                    @Override
                    public void sure() {
                        uploadLogDialogFragment.dismiss();
                        // The spinner is shown before the path check. The else branch below and
                        // every outcome of uadFile close it again.
                        showLoadingUploadDialog();
                        String logUrl = CSmartApplication.getInstance().getLogUrl();
                        Log.e("Upload","logUrl=="+logUrl);
                        // logUrl is used as a local file path. When no file exists there, no
                        // request is sent and the loading dialog closes.
                        File file = new File(logUrl);
                        if (file!=null && file.exists()){
                            uadFile(new File(logUrl));
                        } else {
                            dismissLoadingDialogDialog();
                        }
                    }

                    @Override
                    public void cancel() {
                        // Cancelling only closes the prompt; logging stays off and nothing is
                        // uploaded.
                        uploadLogDialogFragment.dismiss();
                    }
                });
            }
        });
        // The sync tip row is hidden unconditionally, whatever the switch state.
        laySyncTip.setVisibility(View.GONE);
    }

    /**
     * 上传文件
     * @param file
     */
    private void uadFile(File file) {
        // Sends the file as a multipart part under key "file" with its own name, plus the user id
        // and the URL-encoded upload_info text. The call is enqueued, so this returns at once. The
        // loading dialog is closed in both callbacks and on an encoding failure.
        RequestServices service = HttpReqManager.createUploadService(RequestServices.class);
        okhttp3.RequestBody requestFile = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part 和实际的文件名称 file 对应的 key
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Call<ResponseBody> call = null;
        try {
            call = service.uploadFile(requestFile, body, CustomLoginBusiness.getInstance().getUserID(),
                    URLEncoder.encode(new String(getString(R.string.upload_info).getBytes("UTF-8")), "UTF-8"));
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e("Upload", "success");
                    dismissLoadingDialogDialog();
                    if(response.isSuccessful()){
                        ResponseBody body = response.body();
                        if (body != null){
                            try {
                                // A body can be read only once, so the text is read into result
                                // before it is parsed.
                                String result = body.string();
                                if (!TextUtils.isEmpty(result)) {
                                    // The reply is read as JSON. Only a "ret" of 0 gives the
                                    // success toast; any other value shows nothing to the user.
                                    int ret = JSONObject.parseObject(result).getInteger("ret");
                                    logShow("ret: " + ret);
                                    if (ret == 0 ){
                                        // Skips the toast if the activity was destroyed while the
                                        // upload was running.
                                        if (mContext != null){
                                            Toast.makeText(mContext, getString(R.string.file_upload_succee), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                logShow("IOException: " + e);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("Upload error:", t.getMessage());
                    dismissLoadingDialogDialog();
                    if (mContext != null) {
                        Toast.makeText(mContext, getString(R.string.file_upload_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Only the URL encoding of upload_info can land here. In that case no request is sent,
            // and the spinner must be closed here.
            e.printStackTrace();
            dismissLoadingDialogDialog();
        }
    }

    /**
     * UI状态更改
     */
    private void updateUI() {
        // Reads the application's device flag. True hides bleTip and shows ble_connected; false
        // shows bleTip with ble_none. Called from initUI and on each ACTION_UPDATE_DEVICE
        // broadcast.
        boolean hasDevice =  CSmartApplication.getInstance().getHasDevice();
        if (hasDevice){
            bleTip.setVisibility(View.GONE);
            tvStatus.setText(R.string.ble_connected);
        }else {
            bleTip.setVisibility(View.VISIBLE);
            tvStatus.setText(R.string.ble_none);
        }
    }

    /**
     * 开始日志服务
     */
    private void startLogObserverService() {
        // The intent is stored so a later stop in this activity uses the same target.
        logObserverIntent = new Intent(SettingsActivity.this, LogObserverService.class);
        startService(logObserverIntent);
    }

    /**
     * 停止日志服务
     */
    private void stoptLogObserverService() {
        // A fresh intent is built when the service was started by an earlier screen instance.
        // stopService matches on the component class, so it still stops that service.
        if (logObserverIntent==null){
            logObserverIntent = new Intent(SettingsActivity.this, LogObserverService.class);
        }
        stopService(logObserverIntent);
    }

    /**
     * OnClick
     * @param view
     */
    @OnClick({R.id.lay_left,R.id.lay_source,R.id.lay_reset_pwd,R.id.lay_firmware,R.id.tv_login_out,
              R.id.lay_update,R.id.lay_skills,R.id.lay_problemfeedback,R.id.img_sync,R.id.lay_taobao})
    public void onViewClicked(View view) {
        // Chooses the action by the clicked view's id. Ids with no case, such as img_sync, do
        // nothing.
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.lay_source:   //源
                // Request code 1001 is the one onActivityResult checks to refresh the source
                // label.
                startActivityForResult(new Intent(SettingsActivity.this, SourceActivity.class), 1001);
                break;
            case R.id.lay_reset_pwd:    //重置密码
                startActivity(new Intent(SettingsActivity.this, ModifyPasswordActivity.class));
                break;
            case R.id.lay_firmware: {
                    // Shows a dialog with the toast_lastest_firmware text passed under
                    // Constants.INTENT_TOAST; no firmware query is made.
                    ToastDialogFragment fragment = new ToastDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.INTENT_TOAST, getString(R.string.toast_lastest_firmware));
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(fragment, "");
                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.lay_skills: {
                //New Intent just Set Value
                Intent startIntent = new Intent(SettingsActivity.this,SkillsActivity.class);
                // Skills and feedback open the same SkillsActivity and differ only in this extra:
                // 0 here, STATUS_FEEDBACK below.
                startIntent.putExtra(Constants.ACTION_WEB_STATUS,0);
                startActivity(startIntent);
            }
                break;
            case R.id.lay_problemfeedback:{//反馈
                Intent startIntent = new Intent(SettingsActivity.this,SkillsActivity.class);
                startIntent.putExtra(Constants.ACTION_WEB_STATUS,SkillsActivity.STATUS_FEEDBACK);
                startActivity(startIntent);
            }
                break;
            case R.id.lay_taobao:
                startActivity(new Intent(SettingsActivity.this, TaobaoAuthActivity.class));
                break;
            case R.id.lay_update:   //升级
                // Debounce: a tap at 5000 ms is accepted, one at 5800 ms is ignored, and one at
                // 6100 ms is accepted. lastTime also advances when the check is skipped because
                // isQuaviDexUpdate is true.
                if (System.currentTimeMillis() - lastTime > 1000) {
                    if (!CSmartApplication.getInstance().isQuaviDexUpdate()){
                        // The check itself is asynchronous; its result arrives in
                        // MyCPCheckUpdateCallback.
                        checkUpdata();
                    }
                    lastTime = System.currentTimeMillis();
                }
                break;
            case R.id.tv_login_out: //退出登陆
                loginout();
                break;
        }
    }

    private void loginout(){
        // Only shows the confirmation. The logout itself happens in onLoginOutComplete.
        LoginOutDialogFragment fragment = new LoginOutDialogFragment();
        fragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    private class CsmartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_UPDATE_DEVICE)) {
                updateUI();
            }else if (action.equals(Constants.ACTION_LOG_STOP)){
                // A log-stop broadcast only turns the switch off; it does not open the upload
                // prompt the way a manual toggle does.
                svSync.setOpened(false);
            }
        }
    }

    /**
     * get App versionName
     * @return
     */
    public String getVersion() {
        // Returns "" if package info cannot be read. That value feeds both the "V" label and the
        // update comparison.
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pI = pm.getPackageInfo(getPackageName(), 0);
            version = pI.versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return version;
    }


    /**
     * get App versionCode
     * @return
     */
    public int getVersionCode() {
        // Returns 0 if package info cannot be read.
        int versionCode = 0;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pI = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pI.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void checkUpdata() {
        // With no network, only a toast is shown and UPDATE_IS_UPDATE is left as it was.
        if (isNetworkConnected()){
            BDAutoUpdateSDK.cpUpdateCheck(SettingsActivity.this, new MyCPCheckUpdateCallback());
            CSmartApplication.getInstance().setUPDATE_IS_UPDATE(false);
        }else {
            ToastUI.showShort(R.string.network_error);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 版本检查回调
     */
    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
            // Any difference in version name opens the update screen, not only a higher one. For
            // example, installed "1.2" against server "1.1" still opens it, while equal names show
            // tip_isnew.
            if (!appUpdateInfo.getAppVersionName().equals(getVersion())){
                SettingsActivity.this.appUpdateInfo = appUpdateInfo;
                Intent it = new Intent(SettingsActivity.this, UpdateDialogActivity.class);
                it.putExtra("update_info", SettingsActivity.this.appUpdateInfo);
                startActivity(it);
                logShow("rao true");
            }else {
                ToastUI.showShort(R.string.tip_isnew);
                logShow("rao false");
            }
        }

    }


    /**
     * 结果返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is re-read only when SourceActivity reports a change; any other result leaves
        // it as it is.
        if (requestCode == 1001 && resultCode == SourceActivity.RESULT_SOURCE_CHANGED) {
            setTvSource();
        }
    }

    /**
     * 根据保存的设置初始化 source
     */
    private void setTvSource() {
        int source = SharePreferecnceUtils.getSource();
        // Stored values 0, 1 and 2 map to default, net and local. Any other value leaves the label
        // text unchanged.
        switch (source) {
            case 0:
                tvSource.setText(R.string.source_default);
                break;
            case 1:
                tvSource.setText(R.string.source_net);
                break;
            case 2:
                tvSource.setText(R.string.source_local);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances onCreate. Nulling mContext makes pending upload or logout
        // callbacks skip their toasts and dismissals.
        unregisterReceiver(mReceiver);
        mContext = null;
    }

    /**
     * 日志打印方式
     * @param msg
     */
    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 显示加载 Dialog
     */
    private void showDialog(){
        // Created at most once. While a dialog is showing, further calls do nothing. It is
        // indeterminate and can be cancelled with back.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.loading_loginout), true);
            mProgressDialog.setCancelable(true);
        }
    }

    /**
     * 显示 上传动画
     */
    private void showLoadingUploadDialog(){
        if (mProgressLoadingDialog == null) {
            mProgressLoadingDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.loading_upload), true);
            mProgressLoadingDialog.setCancelable(true);
        }
    }

    /**
     * dismiss Dialog
     */
    private void dismissDialog() {
        // Both dismiss methods need mContext, so after onDestroy the dialog and its field are left
        // untouched.
        if (mProgressDialog != null && mContext != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    /**
     * dismiss Dialog
     */
    private void dismissLoadingDialogDialog() {
        if (mProgressLoadingDialog != null && mContext != null) {
            mProgressLoadingDialog.dismiss();
            mProgressLoadingDialog = null;
        }
    }

    /**
     * 关闭 App
     */
    private void closeApp() {
        // Login is started before this activity and the others are finished, so a screen is on top
        // once they close.
        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
        MediaManager.getInstance().stopMusic();
        CSmartApplication.getInstance().finishActivity();
        finish();
    }

    /**
     * 退出登陆回调
     */
    @Override
    public void onLoginOutComplete() {
        // Both outcomes clear local login data, log out of Alink and close the app. A failed
        // server call therefore still logs the user out on the device. The session id, the user id
        // and the fixed "13" are the request's arguments.
        showDialog();
        RequestServices service = HttpReqManager.createService(RequestServices.class);
        Call<ServerRequestResult> serverRequestResultCall = service.postLogout(
                CustomLoginBusiness.getInstance().getSessionID(),
                CustomLoginBusiness.getInstance().getTaobaoUserID(),
                "13"
        );
        serverRequestResultCall.enqueue(new BaseCallback<ServerRequestResult>() {
            @Override
            public void onSuccess(int code, Response<ServerRequestResult> response) {
                dismissDialog();
                CustomLoginBusiness.getInstance().cleanLoginInfo();
                AlinkLoginBusiness.getInstance().logout(getApplicationContext(), null);
                closeApp();
            }
            @Override
            public void onFail(int code, String message) {
                dismissDialog();
                CustomLoginBusiness.getInstance().cleanLoginInfo();
                AlinkLoginBusiness.getInstance().logout(getApplicationContext(), null);
                closeApp();
            }
        });
    }



}
