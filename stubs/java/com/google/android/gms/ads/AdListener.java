// Stand-in for Google Mobile Ads' AdListener: an ad's callbacks, each empty until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
