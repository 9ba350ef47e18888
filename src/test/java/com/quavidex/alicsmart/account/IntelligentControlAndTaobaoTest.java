/*
 * Covers the intelligent control screen and the Taobao authorisation. Opening the screen from
 * MainActivity shows the add-device tab. Switching tabs hides one fragment and shows the other,
 * and both stay added, also after a recreate. For the authorisation page, the test drives the
 * WebViewClient directly with redirect URLs: a URL without a code loads normally, and a URL with a
 * code ends the screen and starts the binding, which finishes once the cloud answers. Extending
 * Cloud supplies the server and the account helpers.
 */
package com.quavidex.alicsmart.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.BindTaobaoActivity;
import com.quavidex.alicsmart.activity.IntelligentControlActivity;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.SettingsActivity;
import com.quavidex.alicsmart.activity.TaobaoAuthActivity;
import com.quavidex.alicsmart.fragment.IntelligentControlAddDeviceFragment;
import com.quavidex.alicsmart.fragment.IntelligentControlRecommentProductFragment;
import com.quavidex.alicsmart.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.quavidex.alicsmart.TestSupport.awaitStarted;
import static com.quavidex.alicsmart.TestSupport.fragment;
import static com.quavidex.alicsmart.TestSupport.idle;
import static com.quavidex.alicsmart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intelligent control tabs, opened by the main screen's speaker icon, and the
 * Taobao authorisation, opened from Settings, with its binding.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentControlAndTaobaoTest extends Cloud {

    @Test
    public void speakerIconOpensTheTabsAndTheAddDeviceTabStartsTheSpeakerSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records the start of IntelligentControlActivity; the test builds that
        // screen from the recorded intent.
        main.findViewById(R.id.img_right_connect).performClick();
        Intent opened = awaitStarted(main, IntelligentControlActivity.class);
        IntelligentControlActivity control = Robolectric.buildActivity(IntelligentControlActivity.class, opened).setup().get();
        IntelligentControlAddDeviceFragment add = fragment(control, IntelligentControlAddDeviceFragment.class);
        // The add-device tab is the one shown first.
        assertTrue(add.isVisible());

        TabLayout tabs = control.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Runs the fragment switch that the tab selection posted.
        idle();
        IntelligentControlRecommentProductFragment products =
                fragment(control, IntelligentControlRecommentProductFragment.class);
        assertTrue(products.isVisible());
        // The switch hides the add-device fragment without removing it; the same instance shows
        // again below.
        assertTrue(add.isHidden());

        tabs.getTabAt(0).select();
        idle();
        assertTrue(add.isVisible());
        assertTrue(products.isHidden());

        add.getView().findViewById(R.id.tv_search).performClick();
        // The search button sends an ACTION_BLE_START broadcast, which the shadow application
        // records.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> Constants.ACTION_BLE_START.equals(intent.getAction())));
    }

    @Test
    public void recreatedTabsKeepOneFragmentEachWithTheAddDeviceTabShown() {
        ActivityController<IntelligentControlActivity> controller =
                Robolectric.buildActivity(IntelligentControlActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // Recreating takes the activity through destroy and a new create with saved state, while
        // tab 1 was selected.
        IntelligentControlActivity control = controller.recreate().get();
        idle();
        // Exactly two fragments after recreate, so the restored tabs are not added a second time.
        assertEquals(2, control.getSupportFragmentManager().getFragments().size());
        // The recreated screen shows the add-device tab again, although the product tab was
        // selected before.
        assertTrue(fragment(control, IntelligentControlAddDeviceFragment.class).isVisible());
        assertTrue(fragment(control, IntelligentControlRecommentProductFragment.class).isHidden());
    }

    @Test
    public void settingsRowOpensTheAuthorisationWhoseCodeBindsAndCloses() throws IOException {
        // A logged-in account is needed for the binding step at the end.
        Cloud.register("13900000001", "pw");
        Cloud.login("13900000001", "pw");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lay_taobao).performClick();
        Intent opened = awaitStarted(settings, TaobaoAuthActivity.class);
        TaobaoAuthActivity auth = Robolectric.buildActivity(TaobaoAuthActivity.class, opened).setup().get();
        WebView web = auth.findViewById(R.id.webview);
        // The page loaded first is Taobao's OAuth authorize address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize?"));
        WebViewClient client = shadowOf(web).getWebViewClient();

        String noCode = "tboauthopenyour_app_key://openalink?error=access_denied&state=100";
        // A redirect without a code is not taken over: the WebView loads it itself and the screen
        // stays open.
        assertFalse(client.shouldOverrideUrlLoading(web, noCode));
        assertEquals(noCode, shadowOf(web).getLastLoadedUrl());
        assertFalse(auth.isFinishing());

        // The authorize URL asks for no state: the redirect carries the code alone.
        assertTrue(client.shouldOverrideUrlLoading(web, "tboauthopenyour_app_key://openalink?code=TB42"));
        // The redirect with a code is handled here: the screen finishes and passes the code to
        // BindTaobaoActivity.
        assertTrue(auth.isFinishing());
        Intent bind = shadowOf(auth).getNextStartedActivity();
        assertEquals(BindTaobaoActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("TB42", bind.getStringExtra("code"));

        BindTaobaoActivity binding = Robolectric.buildActivity(BindTaobaoActivity.class, bind).setup().get();
        // The binding screen finishes once the cloud has answered, and then shows the success
        // toast.
        waitFor("the binding", binding::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.taobao_bind_succ),
                ShadowToast.getTextOfLatestToast());
    }
}
