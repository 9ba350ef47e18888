// Stand-in for the PullToRefreshBase of the com.pulltorefresh.library pull-to-refresh library,
// which Maven Central does not serve. Written from the app's callers: a wrapped view that, in
// Mode.PULL_FROM_END, calls its OnRefreshListener once when the user drags past its end, then
// stays refreshing, with a spinner below it, until onRefreshComplete().
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final ProgressBar mFooterSpinner;
    /** How far (px) a drag must go past the end before it counts as a pull. */
    private final int mPullDistance;
    private Mode mMode = Mode.DISABLED;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mFooterSpinner, spinnerParams);
        mFooterSpinner.setVisibility(GONE);
    }

    /** Creates the wrapped view (a ListView for PullToRefreshListView). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** @return true when the wrapped view shows its last item down to its bottom */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends the refresh the listener was called for; the next pull may start another. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mFooterSpinner.setVisibility(GONE);
    }

    /** Watches every drag before the wrapped view takes it (the list keeps scrolling as usual). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mMode == Mode.PULL_FROM_END && mDownY - event.getY() > mPullDistance
                        && isReadyForPullEnd()) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRefresh() {
        if (mRefreshing || mOnRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mFooterSpinner.setVisibility(VISIBLE);
        mOnRefreshListener.onRefresh(this);
    }
}
