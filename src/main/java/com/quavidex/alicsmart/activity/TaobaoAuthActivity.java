/*
 * Runs an OAuth authorization page in a WebView and waits for the redirect that carries an
 * authorization code. shouldOverrideUrlLoading passes each navigation to isTokenUrl, which stores
 * the code in mAuthCode. startBindActivity then sends that code to BindTaobaoActivity and this
 * activity finishes. Leaving the screen also finishes it, and onDestroy tears the WebView down.
 */
package com.quavidex.alicsmart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavidex.alicsmart.R;

public class TaobaoAuthActivity extends AppCompatActivity {

    private static final String TAG = "TaobaoAuthActivity";
    private WebView mWebView;
    private String mAuthCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_auth);

        mWebView = findViewById(R.id.webview);
        initWebSetting();
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                log("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                log("onPageFinished");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                log("onLoadResource url ：" + url);
                super.onLoadResource(view, url);
            }

            // Returns true only for the code redirect, after which this activity is already
            // finishing; any other URL is loaded into the same view so navigation stays inside it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log("shouldOverrideUrlLoading url ：" + url );
                boolean isFinish = false;
                if (isTokenUrl(url)) {
                    startBindActivity();
                    finish();
                    isFinish = true;
                } else {
                    view.loadUrl(url);
                }
                return isFinish;
            }
        });
        // The redirect_uri here uses a custom scheme, so the redirect after login arrives as a URL
        // that isTokenUrl recognises.
        mWebView.loadUrl("https://oauth.taobao.com/authorize?response_type=code&client_id=your_app_key&redirect_uri=tboauthopenyour_app_key://openalink&view=wap");
    }

    private boolean isTokenUrl(String url) {
        boolean intercept = false;
        // Only the redirect itself carries the authorization code
        if(!TextUtils.isEmpty(url) && !url.contains("&redirect_uri=tboauthopen") && url.contains("tboauthopenyour_app_key")){
            // Example: a redirect ending in ?code=abc&state=1 splits into code=abc and state=1;
            // the first pair has key code, so mAuthCode becomes abc and the loop stops. A pair
            // without '=' is skipped, and a value containing '=' keeps only the part before it.
            String[] split = url.split("\\?");
            if(split.length > 1){
                String[] params = split[1].split("&");
                if(params.length > 0){
                    for (String param : params) {
                        if(!TextUtils.isEmpty(param)){
                            String[] codes = param.split("=");
                            if(codes.length > 1){
                                if(codes[0].equals("code")){
                                    mAuthCode = codes[1];
                                    intercept = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return intercept;
    }

    private void startBindActivity(){
        Intent i = new Intent(this, BindTaobaoActivity.class);
        // mAuthCode was set by isTokenUrl just before this call in shouldOverrideUrlLoading.
        i.putExtra("code", mAuthCode);
        i.putExtra("state", "100");
        startActivity(i);
    }

    private void initWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // This second cache call replaces the LOAD_CACHE_ELSE_NETWORK set above, so pages are
        // always fetched from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity finishes whenever it stops being visible, so it never resumes with a
        // half-finished authorization.
        if(!isFinishing()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null)
        {
            // Blanking the page and detaching the view before destroy stops page work and lets the
            // WebView be released; the field is nulled so this runs only once.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void log(String s) {
        Log.e(TAG, s);
    }

}
