/*
 * Connects the views of the settings screen to the fields and click handler of a SettingsActivity.
 * bind looks up each required view by id in source, casts it to the field's type and stores it on
 * target. Ten of the views also get a debouncing click listener that forwards to
 * target.onViewClicked, which then chooses an action by view id. unbind only clears the sixteen
 * view fields. The listeners stay on the views, so the clear step does not undo the click wiring.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.weidge.CircleRedDot;
import com.quavidex.alicsmart.weidge.SwitchView;

/**
 * T is bounded by SettingsActivity so the activity's package-level fields can be assigned
 * directly. Any subclass of the activity is bound the same way.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached to the view found just
    // before it, so a lookup and its setOnClickListener must stay together.
    View view;
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.img_ali_cover, "field 'imgCover'");
    target.imgCover = finder.castView(view, R.id.img_ali_cover, "field 'imgCover'");
    view = finder.findRequiredView(source, R.id.tv_ali_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_ali_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.sv_sync, "field 'svSync'");
    target.svSync = finder.castView(view, R.id.sv_sync, "field 'svSync'");
    view = finder.findRequiredView(source, R.id.lay_sync_tip, "field 'laySyncTip'");
    target.laySyncTip = finder.castView(view, R.id.lay_sync_tip, "field 'laySyncTip'");
    view = finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'");
    target.tvSource = finder.castView(view, R.id.tv_source, "field 'tvSource'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.ble_tip, "field 'bleTip'");
    target.bleTip = finder.castView(view, R.id.ble_tip, "field 'bleTip'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    // The description names both the field and the method because this view is stored and also
    // clickable.
    view = finder.findRequiredView(source, R.id.lay_reset_pwd, "field 'layResetPwd' and method 'onViewClicked'");
    target.layResetPwd = finder.castView(view, R.id.lay_reset_pwd, "field 'layResetPwd'");
    // The debouncing listener collapses rapid repeat taps before they reach the activity. The view
    // passed in is the clicked one, and onViewClicked switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_firmware, "field 'layFirmware' and method 'onViewClicked'");
    target.layFirmware = finder.castView(view, R.id.lay_firmware, "field 'layFirmware'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // viewLine is declared as a plain View, so no cast is needed.
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.circlereddot, "field 'mCirclereddot'");
    target.mCirclereddot = finder.castView(view, R.id.circlereddot, "field 'mCirclereddot'");
    view = finder.findRequiredView(source, R.id.lay_root, "field 'layRoot'");
    target.layRoot = finder.castView(view, R.id.lay_root, "field 'layRoot'");
    // From here on the views are only clickable and are not kept in any field. That is why unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_sync, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_update, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_source, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_out, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_skills, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_problemfeedback, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_taobao, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imgLeft = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.imgCover = null;
    target.tvName = null;
    target.svSync = null;
    target.laySyncTip = null;
    target.tvSource = null;
    target.tvVersion = null;
    target.bleTip = null;
    target.tvStatus = null;
    target.layResetPwd = null;
    target.layFirmware = null;
    target.viewLine = null;
    target.mCirclereddot = null;
    target.layRoot = null;
  }
}
