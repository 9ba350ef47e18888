/*
 * Binds a PlaylistTrackActivity's views to its fields and sends the back click to onViewClicked.
 * bind finds each required view in the source and casts it into the target's matching field. It
 * attaches a debouncing listener to lay_left, and unbind nulls the view fields. A missing id makes
 * findRequiredView fail, so the layout must contain all five ids.
 */
package com.quavidex.alicsmart.local.activity;

import android.view.View;

import com.quavidex.alicsmart.R;

public class PlaylistTrackActivity$$ViewBinder<T extends com.quavidex.alicsmart.local.activity.PlaylistTrackActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_list, "field 'rvTrack'");
        target.rvTrack = finder.castView(view, R.id.rv_list, "field 'rvTrack'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
        target.imgLeft = finder.castView(view, R.id.img_left, "field 'imgLeft'");
        // tv_empty fills mTv_empty, the label the activity shows when a playlist has no tracks.
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'mTv_empty'");
        target.mTv_empty = finder.castView(view, R.id.tv_empty, "field 'mTv_empty'");
        // lay_left gets only a click listener and no field, so unbind leaves it alone.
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
        target.rvTrack = null;
        target.tvTitle = null;
        target.imgLeft = null;
        target.mTv_empty = null;
    }
}
