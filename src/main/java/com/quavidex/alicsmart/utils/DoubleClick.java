package com.quavidex.alicsmart.utils;

import android.view.View;

/**
 * Click helpers that ignore a second tap arriving too soon after the first.
 */
public class DoubleClick {

    /**
     * Taps closer together than this, in milliseconds, count as one.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Passes a click on to onNoDoubleClick unless this listener handled one less than
     * MIN_CLICK_DELAY_TIME ago.
     */
    public static abstract class onNoDoubleClickListener implements View.OnClickListener {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
}
