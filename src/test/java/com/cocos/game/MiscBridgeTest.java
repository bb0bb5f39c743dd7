/*
 * Drives the game-facing helper calls that are not account, payment or sharing, and checks what
 * reaches the game through heard, the started activities, the analytics event lists and the local
 * server's events. Each test uses the activity, helper and server from GameRun. Tests that open
 * config-dependent pages or read server events call init first, because before init the entry's
 * config has not named those pages. The package check needs the package installed and the
 * forbidden list filled before init runs, since the check's reply only appears after init.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.enums.GroupType;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.view.MFActivity;
import com.facebook.appevents.AppEventsLogger;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.sdkserver.LocalServer;

// Country, ext info, package check; hub, group, fans, feedback, user centre; rating; events.
@RunWith(RobolectricTestRunner.class)
public class MiscBridgeTest extends GameRun {
    @Test
    public void countryExtInfoAndAForbiddenPackageReachTheGame() {
        // The reply carries the country in data.code, which is US in this environment.
        helper.localCountry();
        assertEquals("US", heard("localCountry").getJSONObject("data").getString("code"));
        // A field put into the server's extInfo before startPayment comes back in that reply's
        // data, so the game reads server-held extra fields through this call.
        server.extInfo.put("vip", "gold");
        helper.startPayment();
        assertEquals("gold", heard("startPayment").getJSONObject("data").getString("vip"));

        // Of the two forbidden names, only this one is installed, so one match is enough for code
        // 1.
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat.tool";
        shadowOf(activity.getPackageManager()).installPackage(cheat);
        server.forbiddenPackages.addAll(Arrays.asList("com.other.tool", "com.cheat.tool"));
        // Both the installed package and the forbidden list are in place before this call, because
        // init is what leads to the startCheckPackage reply.
        init();
        assertEquals(1, heard("startCheckPackage").getIntValue("code"));
        // A match also finishes the activity, so the game does not go on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesOpenFromTheConfig() {
        // A release build (not debug) has no game hub before the entry's config names it.
        RemoteRequestUrl.IsDebug = false;
        helper.openGameHub();
        assertEquals(-1, heard("openGameHub").getIntValue("code"));
        // After switching to debug, a fresh init gives the entry's config, and then the hub opens
        // with code 0 through MFActivity with V set to V_GAME.
        RemoteRequestUrl.IsDebug = true;
        init();
        helper.openGameHub();
        assertEquals(0, heard("openGameHub").getIntValue("code"));
        assertEquals(MFActivity.V_GAME, shadowOf(activity).getNextStartedActivity().getIntExtra("V", -1));
        // The Facebook group opens as a plain ACTION_VIEW of FB_Page rather than through
        // MFActivity.
        helper.openGroupPage(GroupType.Facebook);
        Intent fans = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fans.getAction());
        assertEquals(RemoteRequestUrl.FB_Page, fans.getDataString());
        helper.openFeedback();
        // Feedback reuses MFActivity and is told apart only by a different V extra.
        assertEquals(MFActivity.V_FBView_Customer, shadowOf(activity).getNextStartedActivity().getIntExtra("V", -1));
        helper.openUserCenter();
        Intent center = shadowOf(activity).getNextStartedActivity();
        // The user centre URL is passed in extra R as the server's /web/user_center page with a
        // token query. Only the prefix is checked because the token depends on the login.
        assertTrue(center.getStringExtra("R").startsWith(server.url() + "/web/user_center?token="));
    }

    // The rating dialog, on in the server's config.
    @Test
    public void closingTheRatingDialogReachesTheGame() {
        init();
        helper.showEvaluate();
        Dialog rating = ShadowDialog.getLatestDialog();
        // The close button is found by its resource name and clicked, which the game hears as
        // cancelled under showEvaluate.
        rating.findViewById(activity.getResources().getIdentifier("btn_close", "id", activity.getPackageName())).performClick();
        assertEquals("cancelled", heard("showEvaluate").getString("message"));
    }

    @Test
    public void eventsGoToTheAnalyticsAndTheEnteredRoleToTheStatistics() {
        init();
        Bundle level = new Bundle();
        level.putInt("level", 3);
        helper.logEvent("level_up", level);
        helper.tutorialCompletion();
        // Something is logged to AppsFlyer after level_up, so it sits at size - 2 rather than at
        // the end.
        AppsFlyerLib.LoggedEvent levelUp = AppsFlyerLib.loggedEvents().get(AppsFlyerLib.loggedEvents().size() - 2);
        assertEquals("level_up", levelUp.name);
        // The int put into the Bundle arrives unchanged in the event's values as 3.
        assertEquals(3, levelUp.values.get("level"));
        assertEquals("fb_mobile_tutorial_completion", AppEventsLogger.loggedEvents().get(AppEventsLogger.loggedEvents().size() - 1).name);

        // updateUserInfo sends an entered event to the server off the calling thread, so the test
        // waits until one arrives. The true argument shows up as serv_new "1".
        helper.updateUserInfo(activity, "S7", "Dragon Peak", "Knight", true);
        LocalServer.until(() -> !server.events.isEmpty());
        JSONObject entered = server.events.get(0);
        assertEquals("entered", entered.getString("event"));
        assertEquals("Dragon Peak", entered.getJSONObject("data").getString("server_name"));
        assertEquals("1", entered.getJSONObject("data").getString("serv_new"));
    }
}
