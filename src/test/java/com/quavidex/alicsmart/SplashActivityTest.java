/*
 * Checks which screen the splash opens with and without a stored login. It also checks that, by
 * the time that screen starts, the music library scan has set a TrackController. The setup grants
 * storage and clears the controller, so the non-null check can only pass if this launch's scan set
 * it.
 */
package com.quavidex.alicsmart;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.quavidex.alicsmart.activity.LoginActivity;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.SplashActivity;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void allowStorage() {
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The TrackManager singleton outlives each test; clearing its controller makes the later
        // assertion depend on this run alone.
        TrackManager.getInstance().setTrackController(null);
    }

    /** The screen the splash opens; with the storage permission it has also run the library scan. */
    private Intent startedAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1.4 s of looper time is still too early for the splash to have started anything, as the
        // next assertion checks.
        shadowOf(Looper.getMainLooper()).idleFor(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Another 100 ms, 1.5 s in all, lets the splash start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The scan finishes on other threads, so this waits for RetrievalService to be stopped
        // before reading the controller.
        TestSupport.awaitScan();
        assertNotNull(TrackManager.getInstance().getTrackController());
        return next;
    }

    @Test
    public void withoutStoredLoginOpensLogin() {
        assertEquals(LoginActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void withStoredLoginOpensMain() {
        // A stored successful login answer together with the login flag sends the splash to
        // MainActivity instead of LoginActivity.
        SharePreferecnceUtils.setLoginInfo("{\"ret\":0,\"msg\":\"ok\",\"data\":{\"userId\":\"1\",\"nickName\":\"Ann\"}}");
        SharePreferecnceUtils.setLoginState(true);
        assertEquals(MainActivity.class.getName(), startedAfterSplash().getComponent().getClassName());
    }
}
