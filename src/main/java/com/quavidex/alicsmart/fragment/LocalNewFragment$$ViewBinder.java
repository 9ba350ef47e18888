/*
 * Binds LocalNewFragment's tvBaseTitle field to the view with id tv_title, and clears that field
 * again on unbind.
 */
package com.quavidex.alicsmart.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

public class LocalNewFragment$$ViewBinder<T extends LocalNewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the source has no tv_title view, so the bound layout must
    // contain it.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvBaseTitle'");
    target.tvBaseTitle = finder.castView(view, R.id.tv_title, "field 'tvBaseTitle'");
  }

  @Override
  public void unbind(T target) {
    target.tvBaseTitle = null;
  }
}
