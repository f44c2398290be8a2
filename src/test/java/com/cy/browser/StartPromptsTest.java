/*
 * Tests prompts and registrations that happen during a start. setUp drops PreferenceStore's
 * singleton so each start reads its settings again from storage. The push test sets a phone maker
 * through ShadowBuild and checks that no push id is stored until AppConfig sets the review state
 * for 1.0.0. After that, a start sends a register request with that id to Host. The prompt test
 * counts starts: the second shows CommentDialog, whose right button opens the market page. Two
 * manual increments make the next start the fifth, which shows FeedbackDialog leading to
 * FeedBackActivity.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.cy.browser.host.Host;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.view.dialog.CommentDialog;
import com.cy.browser.view.dialog.FeedbackDialog;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.permission.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J38 push registration by phone brand and J39 rating and feedback prompts by run count, at start. */
@RunWith(RobolectricTestRunner.class)
public class StartPromptsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A run of the app starts with its settings store read afresh. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
    }

    @Test
    public void oppoPhoneRegistersForPushOnceTheStoreReviewHasPassed() {
        Host.serve();
        // validdomain is set to HttpClient2.server after Host.serve, and the final wait expects
        // the push request to show up in Host.requests.
        context.getSharedPreferences("config", 0).edit().putString("validdomain", HttpClient2.server).commit();
        ShadowBuild.setManufacturer("OPPO");
        Host.start();
        // Before the review state is set, a start leaves no push id stored.
        assertNull(context.getSharedPreferences("config", 0).getString("push_regid", null));

        AppConfig.setReviewState(context, "1.0.0");
        // Clearing requests ensures the register request found later comes from the second start.
        Host.requests.clear();
        Host.start();
        String regId = context.getSharedPreferences("config", 0).getString("push_regid", null);
        // The expected query is built from the stored regid, with channel=4 and an empty city.
        Host.waitFor(() -> Host.requests.contains("/push/register?packagename=com.cy.browser&regid=" + regId + "&channel=4&city="));
    }

    @Test
    public void secondRunAsksForRatingAndFifthForFeedback() {
        Host.start();
        BrowserActivity second = Host.start();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof CommentDialog && rating.isShowing());
        // The rating dialog's right button must open the market page for the package and record
        // that a comment was given.
        rating.findViewById(R.id.dialog_right).performClick();
        assertEquals("market://details?id=com.cy.browser", shadowOf(second).getNextStartedActivity().getDataString());
        assertTrue(PreferenceHelper.hasComment(second));

        // Two increments on top of the two starts make the next start count as the fifth run.
        PreferenceStore.getInstance().incrementNewRunNumber();
        PreferenceStore.getInstance().incrementNewRunNumber();
        BrowserActivity fifth = Host.start();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        feedback.findViewById(R.id.dialog_left).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(fifth).getNextStartedActivity().getComponent().getClassName());
    }
}
