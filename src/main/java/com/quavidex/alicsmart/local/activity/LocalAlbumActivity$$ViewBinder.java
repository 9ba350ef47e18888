/*
 * Connects a LocalAlbumActivity to its layout. bind looks up each required view by resource id and
 * casts it into the matching activity field. It also attaches a debounced click listener on the
 * back area that forwards to onViewClicked, and unbind later nulls the fields. A missing id makes
 * findRequiredView fail with the quoted field or method name in its message.
 */
package com.quavidex.alicsmart.local.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.alicsmart.R;

public class LocalAlbumActivity$$ViewBinder<T extends LocalAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_playlist, "field 'lvPlaylist'");
    target.lvPlaylist = finder.castView(view, R.id.lv_playlist, "field 'lvPlaylist'");
    view = finder.findRequiredView(source, R.id.lv_namelist, "field 'lvNamelist'");
    target.lvNamelist = finder.castView(view, R.id.lv_namelist, "field 'lvNamelist'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvBaseTitle'");
    target.tvBaseTitle = finder.castView(view, R.id.tv_title, "field 'tvBaseTitle'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTv_empty'");
    target.mTv_empty = finder.castView(view, R.id.tv_empty, "field 'mTv_empty'");
    view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
    // The lay_left view is not kept in a field, and only its listener holds the target. unbind
    // does not remove that listener, so it stays set after the fields are cleared.
    view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lvPlaylist = null;
    target.lvNamelist = null;
    target.tvBaseTitle = null;
    target.mTv_empty = null;
    target.imgLeft = null;
  }
}
