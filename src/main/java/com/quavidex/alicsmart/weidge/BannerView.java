package com.quavidex.alicsmart.weidge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quavidex.alicsmart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's banner: shows the banner image URLs one after another with Glide, moving on
 * every SWITCH_DELAY ms while it is attached, with a row of dots telling which one shows. A tap
 * reports the index of the image showing to the OnBannerItemClickListener.
 */
public class BannerView extends FrameLayout {
    private static final int SWITCH_DELAY = 4000;

    public interface OnBannerItemClickListener {
        void onClick(int position);
    }

    private final ImageView mImageView;
    private final LinearLayout mDots;
    private final List<String> mList = new ArrayList<>();
    private int mPosition;
    private OnBannerItemClickListener mListener;

    private final Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mList.size() > 1) {
                show((mPosition + 1) % mList.size());
                postDelayed(this, SWITCH_DELAY);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(6);
        addView(mDots, dotsParams);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mList.isEmpty()) {
                    mListener.onClick(mPosition);
                }
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    /** Replaces the images and starts again from the first one. */
    public void setList(List<String> list) {
        removeCallbacks(mSwitchRunnable);
        mList.clear();
        mList.addAll(list);
        mDots.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mDots.addView(dot, params);
        }
        if (!mList.isEmpty()) {
            show(0);
            postDelayed(mSwitchRunnable, SWITCH_DELAY);
        }
    }

    private void show(int position) {
        mPosition = position;
        Glide.with(getContext()).load(mList.get(position))
                .placeholder(R.drawable.banner_default)
                .error(R.drawable.banner_default)
                .into(mImageView);
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.banner_dot_selected : R.drawable.banner_dot_normal);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mSwitchRunnable);
        if (mList.size() > 1) {
            postDelayed(mSwitchRunnable, SWITCH_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwitchRunnable);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
