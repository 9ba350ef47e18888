/*
 * Chooses the page from the launching intent's status extra, then sets the matching title, a back
 * button that finishes the screen, and loads the page's URL from string resources into the
 * WebView. The WebView is created with the layout and destroyed in onDestroy.
 */
package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.utils.Constants;

/**
 * Shows a page of the vendor cloud in a WebView: the speaker's skills when
 * Constants.ACTION_WEB_STATUS is 0, the problem feedback page when it is 1. Links open in the same
 * view.
 */
public class SkillsActivity extends BaseSettingActivity {
    private final static String TAG = SkillsActivity.class.getSimpleName();
    public static final int STATUS_FEEDBACK = 1;

    private WebView mWebView;

    @Override
    protected int getContentView() {
        return R.layout.activity_skills;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, so anything other than exactly 1 shows the skills page,
        // for example 2 or no extra at all.
        boolean feedback = getIntent().getIntExtra(Constants.ACTION_WEB_STATUS, 0) == STATUS_FEEDBACK;
        ((TextView) findViewById(R.id.tv_title)).setText(feedback ? R.string.title_feedback : R.string.title_skills);
        ((ImageView) findViewById(R.id.img_left)).setBackgroundResource(R.drawable.icon_back_white);
        findViewById(R.id.lay_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, the WebView would hand link navigation to another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getString(feedback ? R.string.url_feedback : R.string.url_skills);
        logShow("url: " + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity's own teardown runs; nothing may use
        // mWebView after this line.
        mWebView.destroy();
        super.onDestroy();
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
