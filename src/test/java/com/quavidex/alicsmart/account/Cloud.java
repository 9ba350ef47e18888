/*
 * Base class for the account tests. It starts VendorCloudServer once per test class and copies
 * everything printed on System.out into a buffer, so lastCode can read the SMS codes the server
 * prints. register and login run the account steps directly over the app's HTTP service, without
 * the screens, so tests can prepare accounts. type and click drive a screen's views. startCloud
 * must run before any of these helpers.
 */
package com.quavidex.alicsmart.account;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.quavidex.alicsmart.TestSupport;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.quavidex.cloudstub.VendorCloudServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs the cloud replacement around the account tests: its printed SMS codes, accounts and screen helpers. */
abstract class Cloud {
    private static VendorCloudServer server;
    private static PrintStream out;
    /**
     * Holds every byte printed since the class started. It is never cleared, so lastCode searches
     * the whole run.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void startCloud() throws IOException {
        out = System.out;
        PrintStream original = out;
        // Each byte goes both to the buffer and to the real console. write is synchronized because
        // the server's and the app's threads print too; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                printed.write(b);
                original.write(b);
            }
        }, true));
        // The server starts after the copy is set up, so its first printed line is already
        // captured.
        server = VendorCloudServer.start();
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
        // Puts back the console stream that was saved at start.
        System.setOut(out);
    }

    /** The last SMS code the cloud printed for the number. */
    static String lastCode(String mobile) {
        String code = null;
        // The code is taken as exactly six digits after the number's SMS text.
        Matcher m = Pattern.compile("SMS to " + mobile + ": verification code (\\d{6})").matcher(printed.toString());
        // Keeps the last match, so the newest code wins when a number asked more than once; null
        // when none was printed.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    static RequestServices services() {
        return HttpReqManager.createService(RequestServices.class);
    }

    static void register(String mobile, String password) throws IOException {
        // Asking for a code makes the server print the SMS line that is read back on the next
        // call.
        assertEquals(0, services().postCheckCode(mobile, "1", "13").execute().body().getRet());
        // Registers with the MD5 of the password and the code just printed.
        ServerRequestResult result = services().postRegister(mobile, MD5Utils.encode(password), lastCode(mobile), "13")
                .execute().body();
        assertEquals(0, result.getRet());
    }

    /** Logs in over the cloud and stores the answer as the app's login does. */
    static void login(String mobile, String password) throws IOException {
        String answer = services().postLogin(mobile, MD5Utils.encode(password), "13").execute().body().string();
        // Success is checked on the raw answer text, whose ret must be 0.
        assertTrue(answer, answer.contains("\"ret\":0"));
        SharePreferecnceUtils.setLoginInfo(answer);
        SharePreferecnceUtils.setLoginState(true);
        // Refreshes CustomLoginBusiness so it reads the login just stored.
        CustomLoginBusiness.getInstance().refreshContent();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails the test when the view is disabled, where a person could not tap it.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        // Runs the main-thread work posted by the click, so its immediate effects can be checked.
        TestSupport.idle();
    }
}
