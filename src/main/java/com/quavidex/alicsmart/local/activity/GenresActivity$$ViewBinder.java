/*
 * Connects GenresActivity's list, title, empty-notice and back-icon fields, plus its back-area
 * click, to the inflated layout by id, and nulls those fields on unbind. findRequiredView makes
 * any missing id fail at bind time, and the error names the quoted field or method.
 */
package com.quavidex.alicsmart.local.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class GenresActivity$$ViewBinder<T extends GenresActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvGeners'");
    target.rvGeners = finder.castView(view, R.id.rv_list, "field 'rvGeners'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTv_empty'");
    target.mTv_empty = finder.castView(view, R.id.tv_empty, "field 'mTv_empty'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // A debouncing listener drops rapid repeat taps before onViewClicked runs.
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
    // Only the fields are cleared; the click listener is left on the view.
    target.rvGeners = null;
    target.tvTitle = null;
    target.mTv_empty = null;
    target.imgLeft = null;
  }
}
