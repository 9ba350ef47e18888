/*
 * bind fills the holder's fields by looking each id up in the row's view, and unbind sets the same
 * fields back to null.
 */
package com.quavidex.alicsmart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

/**
 * ButterKnife binder for PlaylistAdapter.ViewHolder: fills its four fields from item_playlist by
 * id. findRequiredView fails if an id is missing, and the message names the field.
 */
public class PlaylistAdapter$ViewHolder$$ViewBinder<T extends com.quavidex.alicsmart.adapter.PlaylistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is looked up and then cast with the same id and description, so a lookup failure
    // or a wrong view type reports that field.
    view = finder.findRequiredView(source, R.id.iv_playing, "field 'ivPlaying'");
    target.ivPlaying = finder.castView(view, R.id.iv_playing, "field 'ivPlaying'");
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = finder.castView(view, R.id.tv_line, "field 'tvLine'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
    target.tvArtist = finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the holder from keeping the row's views after unbinding.
    target.ivPlaying = null;
    target.tvLine = null;
    target.tvTitle = null;
    target.tvArtist = null;
  }
}
