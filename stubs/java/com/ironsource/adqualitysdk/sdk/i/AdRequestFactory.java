// Stand-in for the ad quality SDK's AdRequestFactory: the AdListener wrapper and argument lookup that
// AdRequestFactory$1 uses (no anonymous classes here: AdRequestFactory$1 is taken).
package com.ironsource.adqualitysdk.sdk.i;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public class AdRequestFactory {

    /** The first argument that is an instance of type, or null when none is. */
    static Object access$36400(List<Object> arguments, Class<?> type) {
        for (Object argument : arguments) {
            if (type.isInstance(argument)) return argument;
        }
        return null;
    }

    /** Hands each callback on to the wrapped listener, for the ad request in adContext. */
    public class AdListenerWrapper extends AdListener {
        private final AdListener listener;
        private final AdContext adContext;

        public AdListenerWrapper(AdListener listener, AdContext adContext) {
            this.listener = listener;
            this.adContext = adContext;
        }

        @Override
        public void onAdLoaded() {
            if (listener != null) listener.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            if (listener != null) listener.onAdOpened();
        }

        @Override
        public void onAdImpression() {
            if (listener != null) listener.onAdImpression();
        }

        @Override
        public void onAdClicked() {
            if (listener != null) listener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            if (listener != null) listener.onAdClosed();
        }
    }
}
