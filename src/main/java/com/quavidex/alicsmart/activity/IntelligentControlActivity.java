/*
 * Switches the content area between an add-device fragment and a recommended-product fragment
 * using two tabs. Each fragment is created and added under its tag on first selection and only
 * shown after that, with the other one hidden in the same transaction. onCreate first reclaims any
 * fragments the manager restored under those tags, so none is added twice, and then shows the
 * add-device fragment.
 */
package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.fragment.IntelligentControlAddDeviceFragment;
import com.quavidex.alicsmart.fragment.IntelligentControlRecommentProductFragment;

public class IntelligentControlActivity extends BaseActivity {

    @Bind(R.id.lay_left)
    FrameLayout lay_left;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    private IntelligentControlRecommentProductFragment mRecommentProductFragment;
    private IntelligentControlAddDeviceFragment mAddDeviceFragment;
    private FragmentManager fm;
    private static final String TAG_ADD_DEVICE = "add_device";
    private static final String TAG_RECOMMENT_PRODUCT = "recomment_product";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
        // After a recreation the fragment manager brings the fragments back under their tags.
        mAddDeviceFragment = (IntelligentControlAddDeviceFragment) fm.findFragmentByTag(TAG_ADD_DEVICE);
        mRecommentProductFragment = (IntelligentControlRecommentProductFragment) fm.findFragmentByTag(TAG_RECOMMENT_PRODUCT);
        FragmentTransaction ft = fm.beginTransaction();
        // Each replace method commits the transaction it is given, so every switch needs a fresh
        // one.
        replaceAddDeviceFragment(ft);
        initUI();
    }

    private void initUI() {
        // The TabLayout's first child is the strip that holds the tab views, so the dividers are
        // drawn between the tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);// tab_layout为TabLayout控件的id
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.intelligentcontrol_adddevice), 0);// 添加标签到位置0
        tabLayout.addTab(tabLayout.newTab().setText(R.string.intelligentcontrol_recommendproduct), 1);// 添加标签到位置1
        // The listener is attached after both tabs exist, so selecting the first tab while it is
        // added runs no transaction; the add-device fragment was already shown in onCreate.
        // Positions 0 and 1 match the order in which the tabs were added.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction ft = fm.beginTransaction();
                switch (tab.getPosition()) {
                    case 0:
                        replaceAddDeviceFragment(ft);
                        break;
                    case 1:
                        replaceRecommentProductFragment(ft);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });// 监听事件
    }

    /**
     * Hides both fragments, then adds the product fragment on first use or shows the existing one,
     * and commits. Hiding first keeps only one visible even when both exist.
     * commitAllowingStateLoss lets the switch commit even after state was saved, at the risk that
     * it is not restored.
     */
    private void replaceRecommentProductFragment(FragmentTransaction ft) {
        hideAllFragment(ft);
        if (mRecommentProductFragment == null) {
            mRecommentProductFragment = new IntelligentControlRecommentProductFragment();
            ft.add(R.id.lay_content, mRecommentProductFragment, TAG_RECOMMENT_PRODUCT);
        } else {
            ft.show(mRecommentProductFragment);
        }
        //事务提交
        ft.commitAllowingStateLoss();
    }

    /**
     * Same steps as the product switch, for the add-device fragment under TAG_ADD_DEVICE.
     */
    private void replaceAddDeviceFragment(FragmentTransaction ft) {
        hideAllFragment(ft);
        if (mAddDeviceFragment == null) {
            mAddDeviceFragment = new IntelligentControlAddDeviceFragment();
            ft.add(R.id.lay_content, mAddDeviceFragment, TAG_ADD_DEVICE);
        } else {
            ft.show(mAddDeviceFragment);
        }
        //事务提交
        ft.commitAllowingStateLoss();
    }

    /**
     * Skips fragments not created yet, so it also works before either one exists.
     */
    private void hideAllFragment(FragmentTransaction ft) {
        if (mRecommentProductFragment != null) {
            ft.hide(mRecommentProductFragment);
        }
        if (mAddDeviceFragment != null) {
            ft.hide(mAddDeviceFragment);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_intelligent_control;
    }

    @Override
    protected boolean showPlayer() {
        return false;
    }

    @OnClick({R.id.lay_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
        }
    }
}
