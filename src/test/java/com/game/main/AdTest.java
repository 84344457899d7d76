/*
 * Drives each ad type through the page's TSH5 interface after the terms are accepted, and checks
 * how the app responds. Full-screen ads are checked by the intent started for result: its screen,
 * request code AdCode.OPENADSDK and slot extras taken from the page's adcode or from AdCode
 * values. Banner and interstitial ads are checked by the views they add and by the javascript:
 * callbacks the WebView loads on show, click and dismiss.
 */
package com.game.main;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.egret.openadsdk.sdk.AdCode;
import com.egret.openadsdk.sdk.FullScreenVideoActivity;
import com.egret.openadsdk.sdk.RewardVideoActivity;
import com.egret.openadsdk.sdk.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's ads. */
public class AdTest extends AppTestBase {

    @Test
    public void adScreensStartWithTheirAdCodes() {
        acceptTerms();
        // One adcode from the page fills both the horizontal and vertical slot extras.
        tsh5().RewardVideoAd("{\"adcode\":\"945000001\"}");
        IntentForResult reward = adScreen(RewardVideoActivity.class);
        assertEquals("945000001", reward.intent.getStringExtra("horizontal_rit"));
        assertEquals("945000001", reward.intent.getStringExtra("vertical_rit"));
        // With no adcode the splash takes AdCode.splash_code.
        tsh5().SplashAd("{}");
        assertEquals(AdCode.splash_code, adScreen(SplashActivity.class).intent.getStringExtra("splash_code"));
        // Here both slots come from AdCode's full-screen values, and is_horizontal passes through
        // to the extras.
        tsh5().FullScreenVideoAd("{\"is_horizontal\":true}");
        IntentForResult full = adScreen(FullScreenVideoActivity.class);
        assertEquals(AdCode.full_horizontal_code, full.intent.getStringExtra("horizontal_rit"));
        assertEquals(AdCode.full_vertical_code, full.intent.getStringExtra("vertical_rit"));
        assertTrue(full.intent.getBooleanExtra("is_horizontal", false));
    }

    @Test
    public void bannerShowsAtTheTopOrBottomAndTellsThePage() {
        acceptTerms();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Counted before the banner, so the banner becomes the child at this index.
        int views = content.getChildCount();
        tsh5().BannerExpressAd("{\"is_top\":true,\"width\":600,\"height\":90}");
        idle();
        View top = content.getChildAt(views);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals("javascript:OnBannerExpressAdBack({\"event\":\"onAdShow\"})", lastUrl());
        top.performClick();
        idle();
        assertEquals("javascript:OnBannerExpressAdBack({\"event\":\"onAdClicked\"})", lastUrl());

        tsh5().BannerExpressAd("{\"is_top\":false,\"width\":600,\"height\":90}");
        idle();
        // The second banner replaces the first: still one child more than before, at the same
        // index, but a different view with bottom gravity.
        assertEquals("the old banner goes", views + 1, content.getChildCount());
        View bottom = content.getChildAt(views);
        assertNotSame(top, bottom);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
    }

    @Test
    public void interstitialShowsAndTellsThePageItsEvents() {
        acceptTerms();
        tsh5().InteractionAd("{\"width\":300,\"height\":300}");
        idle();
        Dialog ad = dialog();
        assertTrue(ad.isShowing());
        assertEquals("javascript:OnInteractionAdBack({\"event\":\"onAdShow\"})", lastUrl());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        // Clicking the ad view, the first child of the dialog's content frame, reports
        // onAdClicked.
        assertEquals("javascript:OnInteractionAdBack({\"event\":\"onAdClicked\"})", lastUrl());
        // Cancelling the dialog is enough for onAdDismiss to reach the page.
        ad.cancel();
        idle();
        assertFalse(ad.isShowing());
        assertEquals("javascript:OnInteractionAdBack({\"event\":\"onAdDismiss\"})", lastUrl());
    }

    /**
     * Takes the next activity started for result, so each call consumes one, in the order the ads
     * were requested.
     */
    private IntentForResult adScreen(Class<?> screen) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(AdCode.OPENADSDK, started.requestCode);
        return started;
    }
}
