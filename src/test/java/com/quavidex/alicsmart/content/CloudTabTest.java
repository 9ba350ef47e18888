package com.quavidex.alicsmart.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.weidge.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's cloud parts: the banner from the ad service and the category tiles. */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest extends CloudTestSupport {

    @Test
    public void bannerShowsTheAdImages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerView banner = main.findViewById(R.id.banner_view);
        waitFor("banner", () -> shown(banner));
        assertEquals(android.view.View.GONE, main.findViewById(R.id.iv_banner).getVisibility());
        ImageView image = (ImageView) banner.getChildAt(0);
        waitFor("banner image", () -> image.getDrawable() instanceof GlideBitmapDrawable);
    }
}
