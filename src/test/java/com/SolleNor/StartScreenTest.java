/*
 * Checks the start screen through its views: the loading overlay leaving after three seconds of
 * looper time, the privacy link's intent and the policy text it leads to, the rate dialog counted
 * off start_scratch taps, and back. Each test gets a fresh activity after setUp resets
 * LogoPremium's static loading flag and tap counter, so what an earlier test left there does not
 * carry over.
 */
package com.SolleNor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.SolleNor.Help_F.appHelpers.LogoPremium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private MainStartActivity activity;

    @Before
    public void setUp() {
        LogoPremium.LOADING_HIDE = false;
        LogoPremium.counter = 0;
        // setup() runs the activity through create, start and resume, so the entries' click
        // listeners are live before any test taps them.
        activity = Robolectric.buildActivity(MainStartActivity.class).setup().get();
    }

    @Test
    public void loadingGoesByItselfAndTheEntriesShow() {
        // Only setup() has run here, so the overlay is still up; the three-second idle is what
        // hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingContainerR).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainerR).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_scratch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privacyPolicy).getVisibility());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        activity.findViewById(R.id.privacyPolicy).performClick();
        // Robolectric records started activities instead of launching them, so the test builds the
        // policy screen itself from the recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        View content = policy.findViewById(android.R.id.content);
        assertTrue(findText(content).contains(activity.getString(R.string.privacy_policy_text)));
    }

    @Test
    public void rateDialogShowsAfterCountTopTapsAndYesStoresRated() {
        View scratch = activity.findViewById(R.id.start_scratch);
        // With countTop at n, taps 1 to n show no dialog and tap n+1 shows it, after which the
        // counter is back at 0.
        for (int i = 0; i < LogoPremium.countTop; i++) {
            scratch.performClick();
            // getLatestDialog is null before any dialog has been made, hence the null check.
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
        scratch.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        assertEquals(0, LogoPremium.counter);
        rate.findViewById(R.id.dialog_button_yes).performClick();
        // Yes stores RATED_SP in the "Start" preferences and also shows the toast checked next.
        assertTrue(activity.getSharedPreferences("Start", Context.MODE_PRIVATE).getBoolean("RATED_SP", false));
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        rate.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void backFinishesTheStartScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns a TextView's own text without looking inside it, joins the texts of a group's
     * children depth first in child order, and gives an empty string for any other view.
     */
    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(findText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
