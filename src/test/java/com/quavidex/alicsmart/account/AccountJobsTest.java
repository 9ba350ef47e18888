/*
 * Drives registration, login, password reset and change, logout and third-party sign-in through
 * the real screens, over HTTP to the cloud replacement that Cloud runs for the class. Robolectric
 * only records a started intent, so awaitStarted reads it and the test then builds the next
 * activity from it. Network answers arrive on other threads, so every wait goes through waitFor.
 * Toasts are matched on their text, and ShadowToast.reset clears a toast already seen before the
 * same text is awaited again. Each test uses its own phone number because one cloud instance
 * serves every test in the class.
 */
package com.quavidex.alicsmart.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.LoginActivity;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.ModifyPasswordActivity;
import com.quavidex.alicsmart.activity.RegisterActivity;
import com.quavidex.alicsmart.activity.RegisterSuccActivity;
import com.quavidex.alicsmart.activity.ResetPasswordActivity;
import com.quavidex.alicsmart.activity.SettingsActivity;
import com.quavidex.alicsmart.aliyun.CustomLoginBusiness;
import com.quavidex.alicsmart.dialog.LoginOutDialogFragment;
import com.quavidex.alicsmart.dialog.ToastDialogFragment;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import static com.quavidex.alicsmart.TestSupport.awaitStarted;
import static com.quavidex.alicsmart.TestSupport.fragment;
import static com.quavidex.alicsmart.TestSupport.textOf;
import static com.quavidex.alicsmart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs through their screens, against the cloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Cloud {

    @Before
    public void noLogin() {
        // Each test starts with CustomLoginBusiness's login info cleaned, since that singleton is
        // shared across tests.
        CustomLoginBusiness.getInstance().cleanLoginInfo();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text keeps matching
        // until ShadowToast.reset is called.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOpensMainAndStoresTheLogin() throws IOException {
        Cloud.register("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The done button starts disabled, and a phone number alone does not enable it; a password
        // must be typed as well.
        assertFalse(login.findViewById(R.id.tv_done).isEnabled());
        type(login, R.id.edt_user, "13800000001");
        assertFalse(login.findViewById(R.id.tv_done).isEnabled());

        // A wrong password gives the cloud's error toast and stores no login state.
        type(login, R.id.edt_pwd, "wrong");
        click(login, R.id.tv_done);
        awaitToast("Wrong phone number or password");
        assertFalse(SharePreferecnceUtils.getLoginState());

        type(login, R.id.edt_pwd, "secret1");
        click(login, R.id.tv_done);
        awaitStarted(login, MainActivity.class);
        assertTrue(SharePreferecnceUtils.getLoginState());
        // After a phone-number login, the nickname read back is the number itself and the platform
        // is 0.
        assertEquals("13800000001", CustomLoginBusiness.getInstance().getNickName());
        assertEquals(0, CustomLoginBusiness.getInstance().getPlatform());
    }

    @Test
    public void registerThenLogIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_phone, "13800000002");
        // Asking for a code makes the cloud print an SMS line, which lastCode reads back below.
        click(register, R.id.tv_get_code);
        awaitToast(text(R.string.register_check_code_succ));
        type(register, R.id.edt_check_code, Cloud.lastCode("13800000002"));
        type(register, R.id.edt_pwd, "pw2");
        type(register, R.id.edt_pwd_check, "pw2");
        click(register, R.id.tv_submit);

        Intent next = awaitStarted(register, RegisterSuccActivity.class);
        // The extra chooses RegisterSuccActivity's variant; "registersucc" is the new-account one,
        // where typing the password logs in.
        assertEquals("registersucc", next.getStringExtra("register"));
        RegisterSuccActivity succ = Robolectric.buildActivity(RegisterSuccActivity.class, next).setup().get();
        assertEquals(2131755294, R.id.tv_submit);
        type(succ, R.id.edt_pwd, "pw2");
        click(succ, R.id.tv_submit);
        awaitStarted(succ, MainActivity.class);
        assertTrue(SharePreferecnceUtils.getLoginState());
    }

    @Test
    public void registeringARegisteredNumberOffersLogin() throws IOException {
        Cloud.register("13800000003", "pw3");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_phone, "13800000003");
        // For a number that is already registered, asking for a code leads straight to
        // RegisterSuccActivity, with no SMS toast.
        click(register, R.id.tv_get_code);

        Intent next = awaitStarted(register, RegisterSuccActivity.class);
        assertEquals("registed", next.getStringExtra("register"));
        RegisterSuccActivity succ = Robolectric.buildActivity(RegisterSuccActivity.class, next).setup().get();
        // The "registed" variant titles itself as login, shows the forgot-password link and hides
        // the success text.
        assertEquals(text(R.string.login), textOf(succ, R.id.tv_title));
        assertEquals(View.VISIBLE, succ.findViewById(R.id.tv_forget).getVisibility());
        assertEquals(View.GONE, succ.findViewById(R.id.tv_regist_succ).getVisibility());
        click(succ, R.id.tv_forget);
        awaitStarted(succ, ResetPasswordActivity.class);
    }

    @Test
    public void resetPasswordThenLogIn() throws IOException {
        Cloud.register("13800000004", "old4");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.edt_phone, "13800000004");
        click(reset, R.id.tv_get_code);
        awaitToast(text(R.string.register_check_code_succ));
        type(reset, R.id.edt_check_code, Cloud.lastCode("13800000004"));
        click(reset, R.id.tv_next);
        // Reset swaps layouts inside the same activity, so the wait polls visibility until the
        // cloud has accepted the code.
        waitFor("the reset step", () -> reset.findViewById(R.id.lay_reset).getVisibility() == View.VISIBLE);

        type(reset, R.id.edt_pwd, "new4");
        type(reset, R.id.edt_pwd_check, "new4");
        click(reset, R.id.tv_submit);
        // The new password is accepted when the login layout appears, still in the same activity.
        waitFor("the login step", () -> reset.findViewById(R.id.lay_login).getVisibility() == View.VISIBLE);
        click(reset, R.id.tv_login);
        awaitStarted(reset, MainActivity.class);
    }

    @Test
    public void aNewCodeCanBeAskedOnceTheCountdownHasEnded() throws IOException {
        Cloud.register("13800000010", "pw10");
        // Both screens get the same check. Register gets an unregistered number, because a
        // registered one would jump to RegisterSuccActivity. Reset gets the registered number.
        for (Activity screen : new Activity[]{Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                Robolectric.buildActivity(ResetPasswordActivity.class).setup().get()}) {
            type(screen, R.id.edt_phone, screen instanceof RegisterActivity ? "13800000009" : "13800000010");
            click(screen, R.id.tv_get_code);
            awaitToast(text(R.string.register_check_code_succ));
            ShadowToast.reset();
            type(screen, R.id.edt_check_code, "1");
            // Right after a code is sent, the get-code button is off while its countdown runs,
            // even though the code field has changed.
            assertFalse(screen.findViewById(R.id.tv_get_code).isEnabled());
            // Moves the looper clock 61 s past the countdown without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // Another edit comes before the button is checked again; the screen's name is the
            // failure message if the button is still off.
            type(screen, R.id.edt_check_code, "12");
            assertTrue(screen.getLocalClassName(), screen.findViewById(R.id.tv_get_code).isEnabled());
        }
    }

    @Test
    public void changePasswordFromSettings() throws IOException {
        Cloud.register("13800000005", "old5");
        Cloud.login("13800000005", "old5");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The change-password row is shown for this phone-number login.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lay_reset_pwd).getVisibility());
        settings.findViewById(R.id.lay_reset_pwd).performClick();
        Intent next = awaitStarted(settings, ModifyPasswordActivity.class);

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, next).setup().get();
        type(modify, R.id.edt_old_pwd, "bad");
        type(modify, R.id.edt_pwd, "new5");
        type(modify, R.id.edt_pwd_check, "new5");
        click(modify, R.id.tv_next);
        awaitToast("The old password is wrong");
        // A wrong old password gives the cloud's error toast and leaves the screen open.
        assertFalse(modify.isFinishing());

        type(modify, R.id.edt_old_pwd, "old5");
        click(modify, R.id.tv_next);
        // The screen finishes once the cloud has accepted the change.
        waitFor("the change", modify::isFinishing);
        assertEquals(text(R.string.modify_password_succ), ShadowToast.getTextOfLatestToast());
        // Logging in directly with the new password shows that the change reached the cloud, not
        // just the screen.
        String answer = Cloud.services().postLogin("13800000005", MD5Utils.encode("new5"), "13").execute().body().string();
        assertTrue(answer, answer.contains("\"ret\":0"));
    }

    @Test
    public void logoutReturnsToLoginAndClearsTheLogin() throws IOException {
        Cloud.register("13800000006", "pw6");
        Cloud.login("13800000006", "pw6");
        // Token and user id are read before logging out, because logging out removes the stored
        // login.
        String token = CustomLoginBusiness.getInstance().getSessionID();
        String userId = CustomLoginBusiness.getInstance().getUserID();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.tv_login_out);
        // The confirm dialog is found by its class, since dialogs are added without a tag.
        LoginOutDialogFragment dialog = fragment(settings, LoginOutDialogFragment.class);
        dialog.getView().findViewById(R.id.tv_sure).performClick();

        awaitStarted(settings, LoginActivity.class);
        assertNull(SharePreferecnceUtils.getLoginInfo());
        assertFalse(SharePreferecnceUtils.getLoginState());
        // The token has ended: a second logout with it is refused.
        assertEquals(-1, Cloud.services().postLogout(token, userId, "13").execute().body().getRet());
    }

    @Test
    public void signInServicesDecline() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Taobao and Weibo buttons both show the same login-fail toast, so the toast is reset
        // between the two waits.
        click(login, R.id.iv_taobao);
        awaitToast(text(R.string.toast_login_fail));
        ShadowToast.reset();
        click(login, R.id.iv_weibo);
        awaitToast(text(R.string.toast_login_fail));

        click(login, R.id.iv_wechat);
        // The WeChat button shows a ToastDialogFragment, which carries its text in its arguments,
        // instead of a toast.
        Fragment noWeChat = fragment(login, ToastDialogFragment.class);
        assertEquals(text(R.string.toast_no_wechat), noWeChat.getArguments().getString(Constants.INTENT_TOAST));
        assertFalse(SharePreferecnceUtils.getLoginState());
    }

    @Test
    public void aWrongCodeKeepsTheRegisterScreenWithTheCloudsMessage() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_phone, "13800000008");
        click(register, R.id.tv_get_code);
        awaitToast(text(R.string.register_check_code_succ));
        // Picks a code that differs from the one sent: "000000", or "111111" when "000000" happens
        // to be the real code.
        type(register, R.id.edt_check_code, Cloud.lastCode("13800000008").equals("000000") ? "111111" : "000000");
        type(register, R.id.edt_pwd, "pw8");
        type(register, R.id.edt_pwd_check, "pw8");
        click(register, R.id.tv_submit);
        awaitToast("Wrong verification code");
        // A refused code starts no other screen.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing());
    }
}
