/*
 * Gives each test a new local server, an empty JsbBridge message list, a fixed ANDROID_ID and a
 * started AppActivity, in that order, and stops the server afterwards. Tests read what the game
 * heard through heard, which walks the shared list with a cursor so each message is used once and
 * in order.
 */
package com.cocos.game;

import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.lib.JsbBridge;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

/**
 * Test support: the server stand-in and the game's activity started as the app starts; what the
 * game hears.
 */
abstract class GameRun {
    SdkServer server;
    ActivityController<AppActivity> controller;
    AppActivity activity;
    MFSDKHelper helper;

    @Before
    public void startGame() {
        server = LocalServer.start();
        JsbBridge.messages().clear();
        // Set before the activity is built, so the activity sees this value from its first read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        // The Firebase provider is set up before the activity so Firebase is initialised as it
        // would be at app start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        helper = activity.sdkHelper;
    }

    @After
    public void stopGame() {
        LocalServer.stop(server);
    }

    /** Logs the device's visitor in through init, as the game starts. */
    JSONObject init() {
        helper.init("app1", "key1");
        return heard("init");
    }

    /**
     * Index just past the last message taken. JUnit makes a new instance for each test, so it
     * starts again at 0.
     */
    private int read;

    /** The next message the game hears under name, after those read already; waits for it. */
    JSONObject heard(String name) {
        // A one-element array lets the lambda keep what it found; until keeps checking until a
        // message turns up.
        JsbBridge.Message[] found = new JsbBridge.Message[1];
        LocalServer.until(() -> (found[0] = next(name)) != null);
        return JSON.parseObject(found[0].json);
    }

    private JsbBridge.Message next(String name) {
        List<JsbBridge.Message> all = JsbBridge.messages();
        // Scans while holding the list's lock, so other code that locks the same list can't change
        // it in the middle of the scan.
        synchronized (all) {
            for (int i = read; i < all.size(); i++) {
                if (all.get(i).name.equals(name)) {
                    // Moving read past the match also passes over any messages with other names
                    // before it. Those can no longer be heard, so tests must ask for messages in
                    // the order they arrive.
                    read = i + 1;
                    return all.get(i);
                }
            }
        }
        return null;
    }
}
