// Stand-in for the ad quality SDK's AdRequestFactory: the AdListener wrapper and argument lookup AdRequestFactory$1 uses.
package com.ironsource.adqualitysdk.sdk.i;

import com.google.android.gms.ads.AdListener;

import java.util.List;

/** No anonymous classes here: their class file would clash with AdRequestFactory$1. */
public class AdRequestFactory {

    /** The first argument that is an instance of type, or null when none is. */
    static Object access$36400(List<Object> arguments, Class<?> type) {
        for (Object argument : arguments) {
            if (type.isInstance(argument)) return argument;
        }
        return null;
    }

    /** Hands each callback on to the wrapped listener. */
    public class AdListenerWrapper extends AdListener {
        private final AdListener listener;

        public AdListenerWrapper(AdListener listener, AdContext adContext) {
            this.listener = listener;
        }

        @Override
        public void onAdClosed() {
            if (listener != null) listener.onAdClosed();
        }
    }
}
