package com.galsalio.rockrunners;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches BurstlyActivity, and this plays the part of Unity's scripts, which
 * are not here. Run it with `mvn -B test -Dtest=UnityScriptsExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {
    @Test
    public void run() {
        BurstlyActivity activity = Robolectric.buildActivity(BurstlyActivity.class).setup().get();
        BurstlyActivity.initBurstly();
        activity.ShowBannerAds(false, false);
        activity.initialiseTermsSessionOnUIThread();
        activity.showTermsUIOnUIThread();
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received " + item.msg);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started activity: " + (started == null ? "none" : started.getComponent().getClassName()));
    }
}
