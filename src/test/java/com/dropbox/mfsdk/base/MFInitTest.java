/*
 * Checks MFSdk init against the local server. LocalServer.init runs it and returns what the
 * GameListener heard as one string, such as "failed 1 1002 fail config!" or "quit 7 login
 * required". The server's config, visitor login and notice are set before each init, and
 * RemoteRequestUrl.setHOST points the entry request elsewhere to produce the failures. The notice
 * test shows the update dialog comes before login: an optional notice lets login continue once
 * dismissed, while a forced one stays up after opening the store.
 */
package com.dropbox.mfsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.Crypto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// SDK init (its success through the game: AccountBridgeTest): the entry's failures, a quit and the update notice.
@RunWith(RobolectricTestRunner.class)
public class MFInitTest {
    private SdkServer server;
    private Activity activity;
    private final LocalServer.GameListener game = new LocalServer.GameListener();

    @Before
    public void setUp() {
        server = LocalServer.start();
        activity = LocalServer.appInit();
    }

    @After
    public void tearDown() {
        LocalServer.stop(server);
    }

    @Test
    public void failedEntryEndsIn1002ForABadBodyAnd201WithoutServer() throws Exception {
        // The web path answers the entry request with a body that is not the config, which gives
        // 1002.
        RemoteRequestUrl.setHOST(server.url() + "/web");
        assertEquals("failed 1 1002 fail config!", LocalServer.init(activity, game));

        // The socket takes a free port and is closed at once, so nothing listens there and the
        // request cannot connect, which gives code 201.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        RemoteRequestUrl.setHOST("http://127.0.0.1:" + port);
        assertEquals("failed 1 201 network exception!", LocalServer.init(activity, game));
    }

    @Test
    public void aThresholdListWithABadEntryLeavesThePreviousOne() {
        // The empty item between the commas makes the list invalid, so LTV_THRESHOLD keeps its
        // earlier value, null here.
        server.config.put("dr_limit", "5,,10");
        LocalServer.login(activity, game);
        assertNull(UpdateInfo.LTV_THRESHOLD);
    }

    @Test
    public void successWithoutUserQuitsWith7() {
        // With no visitor login the entry succeeds but yields no user, and init ends with quit
        // code 7.
        server.visitorLogin = false;
        assertEquals("quit 7 login required", LocalServer.init(activity, game));
    }

    @Test
    public void noticeShowsBeforeLoginAndAForcedOneCannotBeLeft() {
        String store = "market://details?id=com.dorvafen.cjqstw";
        // The last argument "0" makes this notice optional; the "1" below makes the second one
        // forced.
        server.setNotice("Version 2 is out", store, "0");
        MFSdk.getInstance().init(activity, "key1", game);
        LocalServer.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 is out", shadowOf(notice).getMessage().toString());
        // Nothing reaches the game while the notice is up, so login waits for it.
        assertTrue(game.isEmpty());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LocalServer.until(() -> !game.isEmpty());
        // The message's first 10 characters are skipped to reach the user JSON. The user's
        // signature must equal Crypto.MakeSignature over that same user.
        User user = JSON.parseObject(game.get(0).substring(10), User.class);
        assertEquals(Crypto.MakeSignature(user), user.getSignature());
        assertEquals("af_login", AppsFlyerLib.loggedEvents().get(AppsFlyerLib.loggedEvents().size() - 1).name);

        server.setNotice("Update required", store, "1");
        MFSdk.getInstance().init(activity, "key1", game);
        // Waits for a new dialog, because the old notice stays the latest one until the second
        // appears.
        LocalServer.until(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(notice, forced);
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(store, opened.getDataString());
        // Opening the store leaves the forced dialog showing and not cancelable, and no second
        // login reaches the game.
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(1, game.size());
    }
}
