/*
 * Drives MFSDKHelper as the game would, on the activity that GameRun starts against the local
 * server. Each test checks both what the SDK stores (MFContext, ECache) and the JSON messages the
 * game hears back through heard. Init logs in a visitor, and most tests start from it. The phone
 * case sets MFContext.userType itself so that bindAccount opens the dialog instead of the bind
 * screen.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.MFConfig;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.view.AgreementDialog;
import com.dropbox.mfsdk.view.AssociatePhoneDialog;
import com.dropbox.mfsdk.view.MFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.sdkserver.LocalServer;

// Init, switch and bind, phone binding, agreements, push token, signatures.
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest extends GameRun {
    @Test
    public void initLogsTheVisitorInAndUploadsThePushToken() {
        JSONObject result = init();
        assertEquals(0, result.getIntValue("code"));
        JSONObject user = result.getJSONObject("data");
        assertEquals("Visitor", user.getString("userType"));
        // The SDK knows the user and caches the config and the token.
        assertEquals(user.getString("uid"), MFContext.UID);
        assertTrue(MFContext.IS_LOGIN);
        // The config and the token are read back by their ECache keys, so renaming a key in the
        // SDK makes this fail.
        assertEquals("app1", ((MFConfig) ECache.get(activity).getAsObject("mf_config")).getApp_id());
        assertEquals(user.getString("token"), ECache.get(activity).getAsString("token"));
        // The push token arrives after init has answered, so the test waits for it instead of
        // reading it straight away.
        LocalServer.until(() -> ECache.get(activity).getAsString(MFContext.FCM_TOKEN) != null);
        // The cached token must equal the one the server recorded for this user's username.
        assertEquals(server.fcmToken(user.getString("username")), ECache.get(activity).getAsString(MFContext.FCM_TOKEN));

        // The user the game got is signed; a changed one is not.
        String data = user.toJSONString();
        assertTrue(helper.verifySignature(data));
        // Putting 1 in place of the uid changes the signed text, so verification must fail. Text
        // that is not JSON must fail as well rather than throw.
        assertFalse(helper.verifySignature(data.replace(user.getString("uid"), "1")));
        assertFalse(helper.verifySignature("not json"));
    }

    @Test
    public void deleteTokenForgetsTheUploadedToken() {
        init();
        LocalServer.until(() -> ECache.get(activity).getAsString(MFContext.FCM_TOKEN) != null);
        helper.deleteToken();
        assertEquals(0, heard("deleteToken").getIntValue("code"));
        assertNull(ECache.get(activity).getAsString(MFContext.FCM_TOKEN));
    }

    @Test
    public void switchAndBindOpenTheirScreensAndABoundAccountBindsAPhone() {
        init();
        helper.switchAccount();
        // The screen is chosen by the int extra V; the default of -1 makes a missing extra fail
        // the check.
        assertEquals(MFActivity.V_SWITCH, shadowOf(activity).getNextStartedActivity().getIntExtra("V", -1));
        helper.bindAccount();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(MFActivity.V_BIND, bind.getIntExtra("V", -1));

        // With userType set to MBean, bindAccount opens AssociatePhoneDialog instead of starting a
        // screen.
        MFContext.userType = "MBean";
        helper.bindAccount();
        AssociatePhoneDialog phone = (AssociatePhoneDialog) ShadowDialog.getLatestDialog();
        // The close id is looked up by name, the same way ResourceUtils finds it inside the
        // dialog.
        phone.findViewById(activity.getResources().getIdentifier("mf_phone_close", "id", activity.getPackageName())).performClick();
        JSONObject closed = heard("bindAccount");
        // Closing the dialog unbound reaches the game as a bindAccount message with code 1.
        assertEquals(1, closed.getIntValue("code"));
        assertEquals("Phone binding closed.", closed.getString("message"));
    }

    @Test
    public void showTermsOpensTheAgreement() {
        // Runs without init, so the terms can be shown before any login.
        helper.showTerms();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
