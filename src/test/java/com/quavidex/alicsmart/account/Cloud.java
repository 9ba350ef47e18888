package com.quavidex.alicsmart.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.quavidex.cloudstub.VendorCloudServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud replacement for the account tests, with its printed SMS codes, and screen helpers. */
final class Cloud {
    private static VendorCloudServer server;
    private static PrintStream out;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Cloud() {
    }

    static void start() throws IOException {
        out = System.out;
        PrintStream original = out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                printed.write(b);
                original.write(b);
            }
        }, true));
        server = VendorCloudServer.start();
    }

    static void stop() {
        server.stop();
        System.setOut(out);
    }

    /** The last SMS code the cloud printed for the number. */
    static String lastCode(String mobile) {
        String code = null;
        Matcher m = Pattern.compile("SMS to " + mobile + ": verification code (\\d{6})").matcher(printed.toString());
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    static RequestServices services() {
        return HttpReqManager.createService(RequestServices.class);
    }

    static void register(String mobile, String password) throws IOException {
        assertEquals(0, services().postCheckCode(mobile, "1", "13").execute().body().getRet());
        ServerRequestResult result = services().postRegister(mobile, MD5Utils.encode(password), lastCode(mobile), "13")
                .execute().body();
        assertEquals(0, result.getRet());
    }

    /** Logs in over the cloud and stores the answer as the app's login does. */
    static void login(String mobile, String password) throws IOException {
        String answer = services().postLogin(mobile, MD5Utils.encode(password), "13").execute().body().string();
        assertTrue(answer, answer.contains("\"ret\":0"));
        SharePreferecnceUtils.setLoginInfo(answer);
        SharePreferecnceUtils.setLoginState(true);
        CustomLoginBusiness.getInstance().refreshContent();
    }

    /** Runs the main looper until the condition holds (the cloud answers on other threads). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Intent awaitStarted(Activity activity, Class<?> next) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown fragment of that class (dialogs are added without a tag). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
