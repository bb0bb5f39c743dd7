/*
 * Wraps a WebView with JavaScript and DOM storage turned on, plus a close button pinned top-end
 * that calls the host's back press. Http and https navigations stay inside the view; any other
 * scheme is handed to the system as a view intent from the host. A file input stores its callback
 * in the static mUMA and starts an image picker from the host, which must pass the picked file
 * back to that callback.
 */
package com.dropbox.mfsdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.SDKLogger;

/**
 * An SDK web page inside the activity that shows it, with a close button. Links of other schemes
 * open outside; a file input asks the activity for a picked file.
 */
public class MFWebView extends FrameLayout {
    /**
     * The page's pending file chooser, answered once by MFActivity with the picked file.
     */
    public static ValueCallback<Uri[]> mUMA;

    /**
     * Protected so that subclasses can load their own page after this constructor has configured
     * the view.
     */
    protected final WebView webView;

    public MFWebView(Context context, final Activity host) {
        super(context);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Example: an https link returns false and loads in place. A mailto: or tel: link
                // goes to an outside app and returns true even when no app exists, so the page
                // never tries to load it itself.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    return false;
                }
                try {
                    host.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    SDKLogger.w("MFWebView", "no app for " + uri);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser that is still pending is answered with null first, so the earlier
                // input is not left waiting when a new one replaces it.
                if (mUMA != null) {
                    mUMA.onReceiveValue(null);
                }
                mUMA = callback;
                // Only images are offered, whatever accept types the page's params ask for.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
                // MFActivity hands request code 9001 back to mUMA.
                host.startActivityForResult(pick, 9001);
                // Returning true tells the WebView that this code now owns the callback and will
                // answer it.
                return true;
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button close = new Button(context);
        close.setText(ResourceUtils.getStringText(context, "mf_web_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });
        // Added after the web view, so it is drawn on top of it.
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
