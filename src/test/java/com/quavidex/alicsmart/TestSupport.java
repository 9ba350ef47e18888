package com.quavidex.alicsmart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quavidex.alicsmart.db.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests of every area share. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock on by 50 ms a round, until the condition holds: the cloud,
     * Volley and the library scan answer on other threads. The condition is asked once a round.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the library scan is done: its TrackController stops RetrievalService. */
    public static void awaitScan() {
        waitFor("the scan", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
    }

    /** Waits until the activity starts another, which must be of class next. */
    public static Intent awaitStarted(Activity activity, Class<?> next) {
        waitFor(next.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown fragment of that class, or null (dialogs are added without a tag). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Answers the latest runtime permission request of the activity as the user does in the
     * system's dialog: Allow grants the asked permissions, Deny denies them.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        Intent request;
        do {
            request = shadowOf(activity).getNextStartedActivity();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            grant(names);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /**
     * Gives the test an empty database: DatabaseHelper's instance outlives a Robolectric test and
     * would keep the earlier test's database open.
     */
    public static void freshDatabase() {
        DatabaseHelper old = ReflectionHelpers.getStaticField(DatabaseHelper.class, "mInstance");
        if (old != null) {
            old.close();
            ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        }
    }
}
