/*
 * Fills a name-list row holder from its item view: bind finds the title text, the row layout and
 * the track image by id and casts each into the holder's field, and unbind clears the same three
 * fields. The holder's constructor calls ButterKnife.bind, which reaches this class, so the fields
 * are set before onBindViewHolder uses them.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

public class LocalAlbumActivity$LocalNameListAdapter$ViewHolder$$ViewBinder<T extends LocalAlbumActivity.LocalNameListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
    target.layItem = finder.castView(view, R.id.lay_item, "field 'layItem'");
    view = finder.findRequiredView(source, R.id.img_track, "field 'mImg_track'");
    target.mImg_track = finder.castView(view, R.id.img_track, "field 'mImg_track'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.layItem = null;
    target.mImg_track = null;
  }
}
