package com.cocos.game;

import android.app.AlertDialog;

/**
 * Carries the helper, activity and text into a Runnable that shows text in an alert; all three are
 * fixed at construction.
 */
class MFADHelper$1 implements Runnable {

    final MFADHelper helper;
    final AppActivity activity;
    final String text;

    MFADHelper$1(MFADHelper helper, AppActivity activity, String text) {
        this.helper = helper;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
