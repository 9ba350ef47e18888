package com.quavidex.alicsmart.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.alicsmart.R;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap does not change the state by
 * itself: it asks the listener (toggleToOn or toggleToOff), which decides and calls setOpened.
 */
public class SwitchView extends View {
    /** Size when the layout gives wrap_content, in dp. */
    private static final float DEFAULT_WIDTH_DP = 52f;
    private static final float DEFAULT_HEIGHT_DP = 30f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private boolean mOpened;
    private OnStateChangedListener mListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mOpened) {
            mListener.toggleToOff(this);
        } else {
            mListener.toggleToOn(this);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        mTrack.set(left, top, left + w, top + h);
        mPaint.setColor(ContextCompat.getColor(getContext(), mOpened ? R.color.switch_on : R.color.switch_off));
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        // The knob sits at the right end when on, at the left end when off.
        float inset = h / 10;
        float cx = mOpened ? left + w - radius : left + radius;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }

    /**
     * Told of a tap, with the state the tap asks for.
     */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
