package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;

/**
 * Chooses where the speaker's content comes from: 0 default, 1 network, 2 local. A choice is
 * stored with SharePreferecnceUtils.setSource and the screen closes with result 1006, on which
 * SettingsActivity refreshes its source label. Back leaves the stored source as it was.
 */
public class SourceActivity extends BaseSettingActivity {
    private final static String TAG = SourceActivity.class.getSimpleName();
    /** The result SettingsActivity waits for (request 1001). */
    public static final int RESULT_SOURCE_CHANGED = 1006;
    /** Radio button ids in source order: index 0, 1, 2 is the stored value. */
    private static final int[] SOURCE_IDS = {R.id.rb_source_default, R.id.rb_source_net, R.id.rb_source_local};

    @Override
    protected int getContentView() {
        return R.layout.activity_source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_source);
        ((ImageView) findViewById(R.id.img_left)).setBackgroundResource(R.drawable.icon_back_white);
        findViewById(R.id.lay_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup rgSource = (RadioGroup) findViewById(R.id.rg_source);
        rgSource.check(SOURCE_IDS[SharePreferecnceUtils.getSource()]);
        // Set after the stored source is checked, so that only the user's choice is reported.
        rgSource.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < SOURCE_IDS.length; i++) {
                    if (SOURCE_IDS[i] == checkedId) {
                        logShow("source: " + i);
                        SharePreferecnceUtils.setSource(i);
                        setResult(RESULT_SOURCE_CHANGED);
                        finish();
                        return;
                    }
                }
            }
        });
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
