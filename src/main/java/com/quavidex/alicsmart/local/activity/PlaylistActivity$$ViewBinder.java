/*
 * Binds a PlaylistActivity's views to its fields and sends its clicks to onViewClicked. bind looks
 * up each required view in the source and casts it into the matching field. It also attaches
 * debouncing click listeners that forward to the target's onViewClicked. unbind clears the view
 * fields again. bind must run once the layout is in place, because findRequiredView fails when an
 * id is absent.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;

import com.quavidex.alicsmart.R;

public class PlaylistActivity$$ViewBinder<T extends com.quavidex.alicsmart.local.activity.PlaylistActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_list, "field 'rvPlaylist'");
        target.rvPlaylist = finder.castView(view, R.id.rv_list, "field 'rvPlaylist'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        // tv_create is both a field and a click source, so the same looked-up view is cast and
        // then given the listener.
        view = finder.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
        target.tvCreate = finder.castView(view, R.id.tv_create, "field 'tvCreate'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
        target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
        // lay_left is bound only for its click, so no field receives it and unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.lay_left, "method 'onViewClicked'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the four view fields are nulled; the click listeners stay attached to the views
        // themselves.
        target.rvPlaylist = null;
        target.tvTitle = null;
        target.tvCreate = null;
        target.imgLeft = null;
    }
}
