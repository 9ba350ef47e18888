/*
 * Binds MainActivity's header, tab, banner and content views to its fields and sends clicks from
 * three views to target.onViewClicked. bind looks up each id in source, failing with the given
 * description if one is absent, and casts the view to the field's type. unbind later nulls all ten
 * fields, so the fields are usable only between the two calls.
 */
package com.quavidex.alicsmart.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.weidge.BannerView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    // The explicit cast matches the field's declared type; a view of a different class under this
    // id makes bind fail with a cast error.
    target.tabLayout = (TabLayout) finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.lay_content, "field 'layContent'");
    target.layContent = (FrameLayout) finder.castView(view, R.id.lay_content, "field 'layContent'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = (ImageView) finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = (ImageView) finder.castView(view, R.id.img_right, "field 'imgRight'");
    // imgRight and imgRightConnect are both kept as fields and both forward clicks to the same
    // method, so onViewClicked must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_right_connect, "field 'imgRightConnect' and method 'onViewClicked'");
    target.imgRightConnect = (ImageView) finder.castView(view, R.id.img_right_connect, "field 'imgRightConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.banner_view, "field 'mBannerView'");
    target.mBannerView = (BannerView) finder.castView(view, R.id.banner_view, "field 'mBannerView'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'ivBanner'");
    target.ivBanner = (ImageView) finder.castView(view, R.id.iv_banner, "field 'ivBanner'");
    view = finder.findRequiredView(source, R.id.ll_scroll, "field 'mLl_scroll'");
    target.mLl_scroll = (LinearLayout) finder.castView(view, R.id.ll_scroll, "field 'mLl_scroll'");
    // lay_left only forwards clicks and has no field, so unbind has nothing to clear for it and
    // its listener stays after unbind.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls every field bind assigned, in the same order; the listeners on img_right,
   * img_right_connect and lay_left are not removed.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.layContent = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.imgRightConnect = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.mBannerView = null;
    target.ivBanner = null;
    target.mLl_scroll = null;
  }
}
