/*
 * Connects AddPlaylistActivity's four view fields to their ids. It routes taps on tv_create and
 * lay_left to onViewClicked, which tells them apart by view id. unbind nulls the fields, but the
 * click listeners stay on the views.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class AddPlaylistActivity$$ViewBinder<T extends AddPlaylistActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvPlaylist'");
    target.rvPlaylist = finder.castView(view, R.id.rv_list, "field 'rvPlaylist'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // tv_create is both stored as a field and given a click handler, so one looked-up view serves
    // both.
    view = finder.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = finder.castView(view, R.id.tv_create, "field 'tvCreate'");
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a double
    // tap does not open two create dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // lay_left has no field; it is looked up only to attach the back click handler.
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
    target.rvPlaylist = null;
    target.tvTitle = null;
    target.tvCreate = null;
    target.imgLeft = null;
  }
}
