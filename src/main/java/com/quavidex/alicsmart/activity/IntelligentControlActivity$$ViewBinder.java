/*
 * Connects IntelligentControlActivity to its views. bind finds lay_left and tab_layout in the
 * source, stores them in the target's fields and sends lay_left clicks to onViewClicked. unbind
 * clears both fields, so the activity no longer holds the views.
 */
package com.quavidex.alicsmart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class IntelligentControlActivity$$ViewBinder<T extends com.quavidex.alicsmart.activity.IntelligentControlActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, and the text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.lay_left, "field 'lay_left' and method 'onViewClicked'");
    target.lay_left = finder.castView(view, R.id.lay_left, "field 'lay_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
  }

  @Override
  public void unbind(T target) {
    target.lay_left = null;
    target.tabLayout = null;
  }
}
