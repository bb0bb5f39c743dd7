/*
 * Hosts the game and passes its lifecycle on to two helpers. onCreate builds them, and each later
 * callback calls the base class first, then the helpers. Only the SDK helper gets resume, pause,
 * destroy and activity results. The ad helper also gets start and stop.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;

/**
 * The app's start: the game's activity, with the SDK and ad helpers the game calls. It hands its
 * lifecycle and activity results on to them.
 */
public class AppActivity extends CocosActivity {
    MFSDKHelper sdkHelper;
    MFADHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are set only here, and every later callback dereferences them, so those
        // callbacks rely on onCreate having run first.
        sdkHelper = new MFSDKHelper(this);
        adHelper = new MFADHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkHelper.onResume();
        adHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkHelper.onPause();
        adHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkHelper.onDestroy();
        adHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the SDK helper sees activity results; the ad helper is not told.
        sdkHelper.onActivityResult(requestCode, resultCode, data);
    }
}
