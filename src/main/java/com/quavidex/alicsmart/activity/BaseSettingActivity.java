/*
 * Each settings screen sets itself up in order: it joins the application's activity list (so
 * CSmartApplication.finishActivity can close it), puts the getContentView() layout straight into
 * the window, sets fitsSystemWindows on the decor view and then binds the ButterKnife fields. The
 * binding needs the view to be set first.
 */
package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quavidex.alicsmart.CSmartApplication;

import butterknife.ButterKnife;

/**
 * Base of the settings and voice-task screens: no player bar, the content below the status bar.
 */
public abstract class BaseSettingActivity extends AppCompatActivity {

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CSmartApplication.getInstance().addActivity(this, getClass());
        setContentView(getContentView());
        getWindow().getDecorView().setFitsSystemWindows(true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the list here keeps isActivityExist and finishActivity from seeing a destroyed
        // screen.
        CSmartApplication.getInstance().removeActivity(this);
    }
}
