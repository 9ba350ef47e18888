/*
 * Attaches the three views of a FileAdapter row to its ViewHolder fields and detaches them again.
 * bind looks up each id as a required view and casts it to the field's type. unbind nulls the same
 * three fields so the holder keeps no view references.
 */
package com.quavidex.alicsmart.local.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

public class FileAdapter$ViewHolder$$ViewBinder<T extends FileAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name appears in the error message if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.img_track, "field 'iv_track'");
        target.iv_track = finder.castView(view, R.id.img_track, "field 'iv_track'");
        view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
        target.layItem = finder.castView(view, R.id.lay_item, "field 'layItem'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.iv_track = null;
        target.layItem = null;
    }
}
