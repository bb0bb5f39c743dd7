package com.cocos.game;

import android.provider.Settings;

import com.cocos.lib.JsbBridge;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

/**
 * The app's start under Robolectric (README, "Start"): the server stand-in, the game's activity,
 * init as the game calls it, and what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        SdkServer server = LocalServer.start();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "launcher-device");
            Robolectric.setupContentProvider(FirebaseInitProvider.class);
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            activity.sdkHelper.init("cjqstw", "cjqstw-app-key");
            LocalServer.until(() -> heard("init"));
            for (JsbBridge.Message m : JsbBridge.messages()) {
                System.out.println("game receives: " + m.name + " " + m.json);
            }
        } finally {
            server.stop();
        }
    }

    private static boolean heard(String name) {
        synchronized (JsbBridge.messages()) {
            for (JsbBridge.Message m : JsbBridge.messages()) {
                if (m.name.equals(name)) return true;
            }
        }
        return false;
    }
}
