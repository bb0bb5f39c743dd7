/*
 * A web page view that loads url as soon as it is built. The context must be an Activity; any
 * other context makes the cast throw ClassCastException.
 */
package com.dropbox.mfsdk.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.dropbox.mfsdk.view.MFWebView;

/**
 * The float menu's pages (user centre, customer service) in MFActivity.
 */
public class FloatShowView extends MFWebView {

    public FloatShowView(Context context, String url) {
        // Activity is passed as the second argument, so this page is tied to the activity that
        // hosts it.
        super(context, (Activity) context);
        webView.loadUrl(url);
    }
}
