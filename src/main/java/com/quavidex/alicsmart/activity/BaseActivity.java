package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.weidge.MusicPlayerBar;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the content view from getContentView(), binds ButterKnife, keeps
 * the activity in the application's list and shows the player bar below the content when
 * showPlayer() is true.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getContentView();

    protected boolean showPlayer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CSmartApplication.getInstance().addActivity(this, getClass());
        View content = getLayoutInflater().inflate(getContentView(), null);
        if (showPlayer()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            root.addView(new MusicPlayerBar(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(root);
        } else {
            setContentView(content);
        }
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        CSmartApplication.getInstance().removeActivity(this);
    }
}
