/*
 * Attaches the four views of a PlaylistTrackAdapter row (title, artist, add icon, row layout) to
 * its ViewHolder fields and detaches them again. bind looks up each id as a required view and
 * casts it to the declared field type, so a missing id or a wrong type fails while the row is
 * built. unbind nulls all four fields.
 */
package com.quavidex.alicsmart.local.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

public class PlaylistTrackAdapter$ViewHolder$$ViewBinder<T extends PlaylistTrackAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_artist, "field 'tvArtist'");
        target.tvArtist = finder.castView(view, R.id.tv_artist, "field 'tvArtist'");
        view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
        target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
        view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
        // The row container whose click listener starts playback.
        target.layItem = finder.castView(view, R.id.lay_item, "field 'layItem'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.tvArtist = null;
        target.ivAdd = null;
        target.layItem = null;
    }
}
