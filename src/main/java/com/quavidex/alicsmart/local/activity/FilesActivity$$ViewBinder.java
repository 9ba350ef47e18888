/*
 * Connects FilesActivity's list, title, back-icon and empty-notice fields, plus its back-area
 * click handler, to the inflated layout by id, and clears those fields again on unbind. Each
 * lookup uses findRequiredView, so a layout missing any of these ids fails at bind time with an
 * error naming the quoted field or method.
 */
package com.quavidex.alicsmart.local.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class FilesActivity$$ViewBinder<T extends FilesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvFiles'");
    target.rvFiles = finder.castView(view, R.id.rv_list, "field 'rvFiles'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTv_empty'");
    target.mTv_empty = finder.castView(view, R.id.tv_empty, "field 'mTv_empty'");
    // Taps on lay_left go through a debouncing listener, which drops rapid repeat taps before
    // onViewClicked runs.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are nulled here; the click listener stays attached to the view.
    target.rvFiles = null;
    target.tvTitle = null;
    target.imgLeft = null;
    target.mTv_empty = null;
  }
}
