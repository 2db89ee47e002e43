/*
 * Drives BurstlyActivity under Robolectric and checks its effects through the log: BurstlyView and
 * BurstlySdk log each call under the tag Burstly, and UnityPlayer logs each message under Unity.
 * Each test gets a launched activity from start and a teardown from stop. Tests idle the main
 * looper with runUiThread before asserting, so work queued for the UI thread has run.
 */
package com.galsalio.rockrunners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.burstly.lib.ui.BurstlyView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BurstlyActivityTest {
    /**
     * Tests drive the lifecycle through it; the second-launch test replaces it, and stop then
     * tears down the replacement.
     */
    private ActivityController<BurstlyActivity> controller;
    private BurstlyActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(BurstlyActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Skips activities a test already destroyed, so none is destroyed twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** What GameManager received, as "Method(message)". */
    static List<String> gameManagerMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Strips the object name: GameManager.Banner1SizeChanged(150) becomes
            // Banner1SizeChanged(150).
            messages.add(item.msg.replace("GameManager.", ""));
        }
        return messages;
    }

    private static List<String> burstlyCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Burstly")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static void runUiThread() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LinearLayout adLayout() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no children getChildAt(-1) gives null, and any last child that isn't a LinearLayout
        // also yields null, which the tests read as no ad layout yet.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof LinearLayout ? (LinearLayout) last : null;
    }

    private View field(String name) throws Exception {
        // A renamed field fails the test with NoSuchFieldException.
        Field field = BurstlyActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(activity);
    }

    private void initBurstly() {
        BurstlyActivity.initBurstly();
        runUiThread();
    }

    @Test
    public void initBurstlyLaysTwoHiddenBannersBottomCentre() throws Exception {
        assertEquals(null, adLayout());
        initBurstly();
        LinearLayout layout = adLayout();
        // Init adds one bottom-centred layout holding mBanner then mBanner2, both hidden, and
        // precaches both interstitial zones.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());
        assertEquals(2, layout.getChildCount());
        assertSame(field("mBanner"), layout.getChildAt(0));
        assertSame(field("mBanner2"), layout.getChildAt(1));
        assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
        assertTrue(burstlyCalls().contains("precacheAd YOUR_INTERSTITIAL_ZONE_ID"));
        assertTrue(burstlyCalls().contains("precacheAd YOUR_INTERSTITIAL2_ZONE_ID"));
    }

    @Test
    public void showBannerAdsShowsEachBannerWhereAskedAndSendsItsHeight() throws Exception {
        initBurstly();
        // The 50dp banner height, rounded as BurstlyView rounds it; at density 3 it is 150.
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);

        // The first argument picks the banner (false mBanner, true mBanner2) and the second the
        // edge (false bottom, true top); the gravity sits on the one shared layout.
        activity.ShowBannerAds(false, false);
        runUiThread();
        assertEquals(View.VISIBLE, field("mBanner").getVisibility());
        assertEquals(View.GONE, field("mBanner2").getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adLayout().getGravity());
        assertEquals(height, field("mBanner").getHeight());
        assertEquals(List.of("Banner1SizeChanged(" + height + ")"), gameManagerMessages());

        activity.ShowBannerAds(true, true);
        runUiThread();
        assertEquals(View.VISIBLE, field("mBanner2").getVisibility());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, adLayout().getGravity());
        // Messages accumulate across calls: Banner2's report follows Banner1's earlier one.
        assertEquals(List.of("Banner1SizeChanged(" + height + ")", "Banner2SizeChanged(" + height + ")"),
                gameManagerMessages());
    }

    @Test
    public void hideAdsHidesBothBannersAndShowInterstitialAdsShowsEach() throws Exception {
        initBurstly();
        // With no idle between them, whatever these calls queue runs in call order, and the hide,
        // coming last, leaves both banners gone.
        activity.ShowBannerAds(false, false);
        activity.ShowBannerAds(true, false);
        activity.HideBannerAds();
        runUiThread();
        assertEquals(View.GONE, field("mBanner").getVisibility());
        assertEquals(View.GONE, field("mBanner2").getVisibility());

        // Hiding both first makes the VISIBLE checks below prove that ShowInterstitialAds changed
        // them.
        field("mInterstitial").setVisibility(View.GONE);
        field("mInterstitial2").setVisibility(View.GONE);
        // false shows mInterstitial and true shows mInterstitial2; each requests an ad for its own
        // zone.
        activity.ShowInterstitialAds(false);
        runUiThread();
        assertEquals(View.VISIBLE, field("mInterstitial").getVisibility());
        assertEquals(View.GONE, field("mInterstitial2").getVisibility());
        activity.ShowInterstitialAds(true);
        runUiThread();
        assertEquals(View.VISIBLE, field("mInterstitial2").getVisibility());
        assertTrue(burstlyCalls().containsAll(List.of(
                "sendRequestForAd YOUR_INTERSTITIAL_ZONE_ID", "sendRequestForAd YOUR_INTERSTITIAL2_ZONE_ID")));

        activity.HideInterstitialAds();
        runUiThread();
        assertEquals(View.GONE, field("mInterstitial").getVisibility());
        assertEquals(View.GONE, field("mInterstitial2").getVisibility());
    }

    @Test
    public void beforeInitBurstlyAdCallsAndLifecycleLeaveEverythingAlone() {
        // Before initBurstly, neither these ad calls nor a full lifecycle through destroy logs a
        // Burstly call or sends GameManager anything; stop then skips teardown.
        activity.ShowBannerAds(false, true);
        activity.HideBannerAds();
        activity.ShowInterstitialAds(true);
        activity.HideInterstitialAds();
        controller.pause().resume().pause().stop().destroy();
        runUiThread();
        assertEquals(List.of(), burstlyCalls());
        assertEquals(List.of(), gameManagerMessages());
    }

    @Test
    public void lifecycleHidesShowsAndDestroysTheAdsAndASecondLaunchStartsClean() throws Exception {
        initBurstly();
        activity.ShowBannerAds(false, false);
        runUiThread();
        // Cleared so only pause's calls meet the exact-order comparison.
        ShadowLog.reset();

        controller.pause();
        runUiThread();
        // Pause hides the zones in the order banner, interstitial, banner2, interstitial2, and the
        // list must match that order.
        assertEquals(List.of("onHideActivity YOUR_BANNER_ZONE_ID", "onHideActivity YOUR_INTERSTITIAL_ZONE_ID",
                "onHideActivity YOUR_BANNER2_ZONE_ID", "onHideActivity YOUR_INTERSTITIAL2_ZONE_ID"), burstlyCalls());
        ShadowLog.reset();

        controller.resume();
        runUiThread();
        // Resume shows both banners first, then shows and precaches each interstitial in turn.
        assertEquals(List.of("onShowActivity YOUR_BANNER_ZONE_ID", "onShowActivity YOUR_BANNER2_ZONE_ID",
                "onShowActivity YOUR_INTERSTITIAL_ZONE_ID", "precacheAd YOUR_INTERSTITIAL_ZONE_ID",
                "onShowActivity YOUR_INTERSTITIAL2_ZONE_ID", "precacheAd YOUR_INTERSTITIAL2_ZONE_ID"), burstlyCalls());

        // Held before destroy so the emptied view can be inspected afterwards.
        ViewGroup banner = (ViewGroup) field("mBanner");
        controller.pause().stop().destroy();
        runUiThread();
        // Destroy empties the banner view and shuts the SDK down.
        assertEquals(0, banner.getChildCount());
        assertTrue(burstlyCalls().contains("shutdown"));

        // A second launch after shutdown: lifecycle and banner calls before its own initBurstly
        // add no layout, and init then builds the two banners afresh.
        controller = Robolectric.buildActivity(BurstlyActivity.class).setup();
        activity = controller.get();
        controller.pause().resume();
        activity.ShowBannerAds(false, false);
        runUiThread();
        assertEquals(null, adLayout());
        initBurstly();
        assertEquals(2, adLayout().getChildCount());
    }

    @Test
    public void instanceIsTheRunningActivity() throws Exception {
        assertSame(activity, BurstlyActivity.instance());
        // Asked before onCreate has registered it, instance() gives Unity's current activity.
        Field instance = BurstlyActivity.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        // The receiver is null because the field is static; once it is cleared, instance() has
        // nothing registered to return.
        instance.set(null, null);
        assertSame(activity, BurstlyActivity.instance());
    }

    @Test
    public void aLauncherIntentOnAnActivityThatIsNotTheTaskRootFinishesIt() {
        initBurstly();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<BurstlyActivity> second = Robolectric.buildActivity(BurstlyActivity.class, launcher);
        // Set before create, since the launcher check runs while the activity is created.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        // Only the duplicate finishes; the activity already running is left open.
        assertFalse(activity.isFinishing());
        // The finished duplicate was never initialised: its destroy leaves the running ads alone.
        second.destroy();
        assertFalse(burstlyCalls().contains("shutdown"));
    }
}
