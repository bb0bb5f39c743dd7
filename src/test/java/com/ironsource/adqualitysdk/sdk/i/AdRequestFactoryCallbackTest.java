/*
 * Checks that AdRequestFactory$1.create finds the AdListener in a mixed argument list, skipping
 * the string and the number, and returns an AdRequestFactory.AdListenerWrapper. A call to
 * onAdClosed on that wrapper reaches the wrapped listener exactly once.
 */
package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdRequestFactoryCallbackTest {

    @Test
    public void createWrapsTheAdListenerFoundAmongTheArguments() {
        AdRequestFactory$1 callback = new AdRequestFactory$1(new AdRequestFactory());
        // A one-element array lets the anonymous listener change a count that the test can still
        // read.
        int[] closed = {0};
        AdListener listener = new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        };

        Object wrapper = callback.create(Arrays.asList("ad-unit", 3, listener), new AdContext());
        assertTrue(wrapper instanceof AdRequestFactory.AdListenerWrapper);
        ((AdListener) wrapper).onAdClosed();
        assertEquals(1, closed[0]);
    }
}
