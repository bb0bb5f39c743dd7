// Stand-in for ironSource's banner view: shows a plain "Ad" strip of the banner's size once loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private LevelPlayBannerListener listener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    LevelPlayBannerListener listener() {
        return listener;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /** Puts the loaded ad in place: a dark strip with the word "Ad". */
    void showAd() {
        // Draws no network creative, unlike ironSource's banner, which shows the mediated ad; only
        // this placeholder strip is added.
        float dp = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        int width = size.adaptive ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (size.width * dp);
        removeAllViews();
        addView(ad, new LayoutParams(width, (int) (size.height * dp), Gravity.CENTER));
    }

    void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
