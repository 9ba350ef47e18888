package com.quavidex.alicsmart.local.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;

/**
 * Fills the two ViewHolder fields from item_local_genres by id. findRequiredView throws if an id
 * is missing, and the message names the field.
 */
public class GenresAdapter$ViewHolder$$ViewBinder<T extends GenresAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
        target.layItem = finder.castView(view, R.id.lay_item, "field 'layItem'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.layItem = null;
    }
}
