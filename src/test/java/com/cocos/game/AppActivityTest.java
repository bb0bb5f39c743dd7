/*
 * Checks how AppActivity is wired on top of GameRun: creating the helpers, passing lifecycle calls
 * and activity results to the SDK, the float menu after login, customer-service replies, and the
 * rewarded ad's messages and analytics event. Time-based behaviour is moved forward by idling the
 * main looper instead of waiting in real time.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.floatview.FloatManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

// The app start, the float menu, and the ad helper as the game uses it.
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends GameRun {
    @Test
    public void launchCreatesTheHelpersAndHandsOnLifecycleAndResults() {
        assertNotNull(helper);
        assertNotNull(activity.adHelper);
        // onResume reached the SDK helper: the navigation bar is hidden.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Turning the device keeps the same activity (its configChanges), so the ads init once.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange returns the controller's activity; assertSame shows that no new
        // instance was created.
        assertSame(activity, controller.configurationChange().get());

        // A Facebook share's result comes back as the activity's result.
        helper.shareLinkToFaceBook("https://example.com/game");
        // The share starts an activity for a result. Feeding RESULT_OK back with no data is enough
        // for the helper to report code 0.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(0, heard("shareLinkToFaceBook").getIntValue("code"));
    }

    // The float menu after login follows the activity; new customer-service replies reach the game.
    @Test
    public void loginShowsTheFloatMenuWhichHidesWhilePausedAndNewRepliesReachTheGame() {
        String username = init().getJSONObject("data").getString("username");
        assertTrue(FloatManager.getInstance().isShowing());
        // Visibility is read from the FloatManager singleton after each lifecycle step.
        controller.pause();
        assertFalse(FloatManager.getInstance().isShowing());
        controller.resume();
        assertTrue(FloatManager.getInstance().isShowing());

        // The server now holds two new replies for this user. Idling the main looper for a minute
        // runs any check that falls due, and heard then waits for the openFeedback message with
        // the count.
        server.addMessages(username, 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, heard("openFeedback").getJSONObject("data").getIntValue("newMessage"));
    }

    @Test
    public void playAdRewardsThePlayerAndTellsTheGame() {
        // loggedEvents is static and shared between tests, so it is cleared before the ad plays.
        FirebaseAnalytics.loggedEvents.clear();
        activity.adHelper.playAd();
        JSONObject rewarded = heard("playAd");
        assertEquals("rewarded", rewarded.getString("message"));
        assertEquals(1, rewarded.getJSONObject("data").getIntValue("amount"));
        // heard reads messages in order, so the rewarded message must arrive before the closed
        // one.
        assertEquals("closed", heard("playAd").getString("message"));
        boolean reported = false;
        for (Pair<String, Bundle> e : FirebaseAnalytics.loggedEvents) {
            // Any one matching event is enough to set reported; other logged events are ignored.
            reported |= e.first.equals("ad_impression") && "rewarded_video".equals(e.second.getString("ad_format"));
        }
        assertTrue("the impression reaches AdRevenueEvent", reported);
    }
}
