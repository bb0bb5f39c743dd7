/*
 * Checks the rating dialog's three outcomes and its off switch. With assess_ctrl "0", the show
 * call only reports onUnopened and shows no dialog. After login the server's config turns the
 * dialog on, and rate() opens a new dialog on each call, sets the stars, presses a button and
 * returns the activity that was started. Five stars open the store page for the app's package,
 * three open MFActivity's customer-service view on the server's page, and close starts nothing and
 * reports onCancel. tearDown resets the SDK statics that login set, so later tests start
 * uninitialised.
 */
package com.dropbox.mfsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;
import com.dropbox.mfsdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// MF.showEvaluationDialog -> EvaluationDialog -> store page, feedback page or cancel; off in the config: onUnopened.
@RunWith(RobolectricTestRunner.class)
public class EvaluationDialogTest {
    private SdkServer server;
    private Activity activity;
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final OnEvaluationDialogClickListener rating = new OnEvaluationDialogClickListener() {
        public void onUnopened() {
            heard.add("unopened");
        }

        public void onEvaluat(float stars) {
            heard.add("rated " + stars);
        }

        public void onCancel() {
            heard.add("cancel");
        }
    };

    @After
    public void tearDown() {
        LocalServer.stop(server);
    }

    /** Shows the dialog, sets its stars and presses the button. */
    private Intent rate(float stars, String button) {
        MFSdk.getInstance().showEvaluationDialog(activity, rating);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(ResourceUtils.getId(activity, "rating_bar"))).setRating(stars);
        dialog.findViewById(ResourceUtils.getId(activity, button)).performClick();
        // Every button closes the dialog whatever the stars, so the next rate() call must open a
        // new one.
        assertFalse(dialog.isShowing());
        // This is null when the button started no activity, as the close button shows.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStoreFewerTheFeedbackPageAndCloseCancels() {
        server = LocalServer.start();
        activity = LocalServer.appInit();
        // Forces the rating off before login, so the first call has to take the onUnopened path.
        UpdateInfo.assess_ctrl = "0";
        MFSdk.getInstance().showEvaluationDialog(activity, rating);
        assertEquals("unopened", heard.get(0));
        // This null check holds only because no dialog has been shown yet in this test.
        assertNull(ShadowDialog.getLatestDialog());

        // The server's config turns the rating on (assess_ctrl "1") and gives the customer service page.
        LocalServer.login(activity, new LocalServer.GameListener());

        assertEquals("market://details?id=" + activity.getPackageName(), rate(5, "btn_evaluat").getDataString());
        Intent feedback = rate(3, "btn_evaluat");
        assertEquals(MFActivity.V_FBView_Customer, feedback.getIntExtra("V", -1));
        // Only the part before the query string is compared; the parameters after "?" are not
        // checked.
        assertEquals(server.url() + "/web/customer", feedback.getStringExtra("R").split("\\?")[0]);
        assertNull(rate(5, "btn_close"));
        // The stars arrive as floats, so 5 prints as "5.0". The list shows one onEvaluat for each
        // rated press and onCancel only for close.
        assertEquals("[unopened, rated 5.0, rated 3.0, cancel]", heard.toString());
    }
}
