/*
 * Loads the given url into the inherited web view once the base constructor has set up its clients
 * and close button.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;

/**
 * The game hub (and other SDK pages) in MFActivity.
 */
public class GameHubView extends MFWebView {

    public GameHubView(Context context, MFActivity activity, String url) {
        super(context, activity);
        webView.loadUrl(url);
    }
}
