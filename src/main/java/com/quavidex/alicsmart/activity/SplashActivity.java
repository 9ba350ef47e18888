/*
 * Shows a full-screen splash, asks for storage read and write permission, then after a 1.5 s delay
 * opens either the login screen or the main screen and finishes itself. Whatever the permission
 * result, goToMainActivity runs next; it sets needlogin from the saved login state and posts
 * MSG_START_MAIN to mHandler, whose handler reads needlogin to pick the target. onStop removes the
 * pending message and a later onStart posts it again, so navigation only fires while the splash is
 * visible.
 */
package com.quavidex.alicsmart.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity
{
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set by goToMainActivity before the delayed message is posted, and read only when the handler
     * fires.
     */
    private boolean needlogin = false;
    private final int MSG_START_MAIN = 101;
    /**
     * Created on the main thread, so it runs there; it finishes the splash after starting the next
     * screen, so back never returns here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_START_MAIN:
                    if (needlogin)
                    {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    }
                    else
                    {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * Skips the first onStart, which comes right after onCreate before any message is posted; each
     * later onStart re-posts the navigation that onStop removed.
     */
    private boolean isFirst = true;

    @Override
    protected boolean showPlayer() {
        return false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (isFirst)
        {
            isFirst = false;
        } else
        {
            mHandler.sendEmptyMessageDelayed(MSG_START_MAIN, 1500);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mHandler.removeMessages(MSG_START_MAIN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the launch intent only brings an existing task to the front, the splash closes at
        // once instead of running the startup flow a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            return;
        } else
        {
            initPremission();
        }
    }

    @SuppressLint("CheckResult")
    private void initPremission()
    {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e(TAG,"aBoolean" +aBoolean);
                        // The Boolean is true only when every requested permission is granted; the
                        // retrieval service is bound only then, and only if no track controller
                        // exists yet.
                        if (aBoolean) {
                            if(TrackManager.getInstance().getTrackController() == null){
                                CSmartApplication.getInstance().bindRetrievalService();
                            }
                        }
                        goToMainActivity();
                    }
                });
    }

    private void goToMainActivity()
    {
        boolean userLogin = SharePreferecnceUtils.getLoginState() && (SharePreferecnceUtils.getLoginInfo() != null);
        if (userLogin){
            CustomLoginBusiness.getInstance().refreshContent();
            needlogin = false;
        } else {
            needlogin = true;
        }

        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN, 1500);
    }

    @Override
    protected int getContentView()
    {
        return R.layout.activity_splash;
    }

    @Override
    public void onBackPressed()
    {
    }
}
