/*
 * Starts the app once through init and prints every message the game received, for watching a
 * launch; it asserts nothing.
 */
package com.cocos.game;

import com.cocos.lib.JsbBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README, "Start"): the server stand-in, the game's activity
 * (GameRun), init as the game calls it, and what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends GameRun {
    @Test
    public void start() {
        helper.init("cjqstw", "cjqstw-app-key");
        // Waits for the init answer before printing.
        heard("init");
        for (JsbBridge.Message m : JsbBridge.messages()) {
            System.out.println("game receives: " + m.name + " " + m.json);
        }
    }
}
