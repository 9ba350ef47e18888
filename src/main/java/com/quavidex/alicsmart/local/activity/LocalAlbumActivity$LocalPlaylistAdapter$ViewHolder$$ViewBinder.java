/*
 * Fills a playlist row holder from its item view: bind finds the title, artist, add icon and row
 * layout by id and casts each into the holder's field, and unbind nulls all four. Because
 * findRequiredView is used, the item_music layout must contain every one of these ids, or binding
 * fails when the holder is constructed.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

public class LocalAlbumActivity$LocalPlaylistAdapter$ViewHolder$$ViewBinder<T extends LocalAlbumActivity.LocalPlaylistAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
    target.tvArtist = finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
    target.layItem = finder.castView(view, R.id.lay_item, "field 'layItem'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvArtist = null;
    target.ivAdd = null;
    target.layItem = null;
  }
}
