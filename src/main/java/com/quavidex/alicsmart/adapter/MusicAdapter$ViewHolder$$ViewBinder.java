/*
 * Butter Knife binder that fills the four view fields of a MusicAdapter.ViewHolder from the row
 * layout and clears them again. bind looks up each id under source with findRequiredView, so a
 * missing view fails with a message naming the field, then casts it to the field's type. unbind
 * nulls the same four fields so the holder no longer references the views.
 */
package com.quavidex.alicsmart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

public class MusicAdapter$ViewHolder$$ViewBinder<T extends com.quavidex.alicsmart.adapter.MusicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
    target.tvArtist = finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
    view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
    target.layItem = finder.castView(view, R.id.lay_item, "field 'layItem'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.tvArtist = null;
    target.layItem = null;
    target.ivAdd = null;
  }
}
