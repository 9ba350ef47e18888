/*
 * Runs the app end to end in Robolectric to show its first real screen, asserting nothing. main
 * runs the launch test through JUnitCore and turns the result into the process exit code. launch
 * starts the cloud stub before any activity exists and stops it only after the screenshot is
 * written. The main looper's clock only moves when idleFor advances it, so the splash's delayed
 * work runs only at those calls.
 */
package com.quavidex.alicsmart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidex.alicsmart.activity.SplashActivity;
import com.quavidex.cloudstub.VendorCloudServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a person would: the vendor cloud replacement on loopback, then
 * SplashActivity under Robolectric, with the storage permission allowed. It lets the splash run,
 * follows it to the next screen, prints that activity with its visible texts and writes a PNG of it
 * to target/screen.png. Run it with the README's start command; the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // Going through JUnitCore lets the Robolectric runner set up Android classes even though
        // this is started from a plain main.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit code 0 only when every test passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws IOException {
        VendorCloudServer cloud = VendorCloudServer.start();
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper by 1.5 s so the splash's timed work, including starting
        // the next screen, gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        // Null when the splash started nothing in that time; in that case the splash itself is
        // printed and captured.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity front = splash;
        if (next != null) {
            // A started intent is only recorded. Building the activity from it with setup() takes
            // that screen through create, start and resume.
            front = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        System.out.println("In front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height, so the view must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Creates target/ when it is missing; if the directory already exists, the stream below
        // still opens.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
        cloud.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the started component's class by name, and turns a missing class into an
            // IllegalStateException so the launch fails loudly.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children, so only texts that are
        // visible are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in each group's child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
