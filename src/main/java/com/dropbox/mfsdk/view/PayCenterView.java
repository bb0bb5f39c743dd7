/*
 * Opens the pay centre page: a GET of the url when params is null, otherwise a POST whose body is
 * params encoded as UTF-8 bytes.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The web pay centre in MFActivity: the url is posted with params (a form query), when given.
 */
public class PayCenterView extends MFWebView {

    public PayCenterView(Context context, MFActivity activity, String url, String params) {
        super(context, activity);
        if (params == null) {
            webView.loadUrl(url);
        } else {
            // An empty params string still takes this branch and posts an empty body.
            webView.postUrl(url, params.getBytes(StandardCharsets.UTF_8));
        }
    }
}
