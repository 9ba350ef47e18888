package com.quavidex.alicsmart.content;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pulltorefresh.library.PullToRefreshListView;
import com.quavidex.alicsmart.TestSupport;
import com.quavidex.cloudstub.VendorCloudServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Starts the vendor cloud replacement around each test; waits for the app's answers. */
abstract class CloudTestSupport {
    VendorCloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = VendorCloudServer.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Waits for the app's answer (Volley answers off the main looper), then lets the screen settle. */
    static void waitFor(String what, BooleanSupplier condition) {
        TestSupport.waitFor(what, condition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void clickItem(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position,
                view.getAdapter().getItemId(position));
        TestSupport.idle();
    }

    /** Scrolls to the end of the list and drags up past it. */
    static void pullFromEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
