/*
 * Runs the terms age check through BurstlyActivity: opening a session makes the factory send the
 * pending message, showTermsUIOnUIThread starts TermsDialogActivity while the age check is open,
 * and a dialog button hands the answer to the session that offered it. Messages are read with
 * BurstlyActivityTest's gameManagerMessages.
 */
package com.galsalio.rockrunners;

import static com.galsalio.rockrunners.BurstlyActivityTest.gameManagerMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.chillingo.libterms.TermsDialogActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TermsSessionTest {
    private BurstlyActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(BurstlyActivity.class).setup().get();
    }

    private Intent showTermsUI() {
        activity.showTermsUIOnUIThread();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was started, and takes the intent off the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens a session, shows its dialog and presses the button at the given index (1 yes, 2 no). */
    private Activity answer(int button) {
        activity.initialiseTermsSessionOnUIThread();
        Intent intent = showTermsUI();
        Activity dialog = Robolectric.buildActivity(TermsDialogActivity.class, intent).setup().get();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
        return dialog;
    }

    @Test
    public void openingASessionSendsThePendingDialogAndShowTermsUIStartsTheDialog() {
        activity.initialiseTermsSessionOnUIThread();
        assertEquals(List.of("OnAgeVerificationPendingDialogDisplay()"), gameManagerMessages());
        Intent started = showTermsUI();
        assertEquals(TermsDialogActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachAnswerSendsItsOwnMessageAndClosesTheAgeCheck() {
        Activity dialog = answer(1);
        assertTrue(dialog.isFinishing());
        // Index 1 because the pending message sent when the session opened comes first.
        assertEquals("OnAgeVerificationCriteriaMet()", gameManagerMessages().get(1));
        // Once answered, the session's age check is closed and it offers no dialog.
        assertNull(showTermsUI());

        // Cleared so the second session's answer sits at index 1 again.
        ShadowLog.reset();
        answer(2);
        assertEquals("OnAgeVerificationCriteriaNotMet()", gameManagerMessages().get(1));
    }

    @Test
    public void withNoSessionShowTermsUIStartsNothing() {
        assertNull(showTermsUI());
        activity.initialiseTermsSessionOnUIThread();
        activity.closeTermsSessionOnUIThread();
        assertNull(showTermsUI());
        // One failure is logged for each of the two attempts that had no open session.
        assertEquals(2, ShadowLog.getLogsForTag("TermsUnity").stream()
                .filter(item -> item.msg.startsWith("Failed to get intent")).count());
    }
}
