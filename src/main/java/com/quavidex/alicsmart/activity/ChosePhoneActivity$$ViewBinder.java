/*
 * Connects ChosePhoneActivity to its layout. bind looks up each view by resource id through the
 * finder, which rejects a missing required view, and casts it into the matching target field. It
 * also routes clicks on two views to onViewClicked. unbind clears the fields that bind set.
 */
package com.quavidex.alicsmart.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class ChosePhoneActivity$$ViewBinder<T extends ChosePhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_result, "field 'rvResult'");
    target.rvResult = finder.castView(view, R.id.rv_result, "field 'rvResult'");
    // One lookup serves both the ivCtr field and its click handler. The debouncing listener passes
    // the clicked view through, so onViewClicked can tell the two views apart by id.
    view = finder.findRequiredView(source, R.id.iv_ctr, "field 'ivCtr' and method 'onViewClicked'");
    target.ivCtr = finder.castView(view, R.id.iv_ctr, "field 'ivCtr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.lay_root, "field 'layRoot'");
    target.layRoot = finder.castView(view, R.id.lay_root, "field 'layRoot'");
    // lay_left is wired only for clicks and has no field, so unbind has nothing to clear for it.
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
    target.rvResult = null;
    target.ivCtr = null;
    target.tvEmpty = null;
    target.layRoot = null;
  }
}
