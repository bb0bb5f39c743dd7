/*
 * Builds, for a registry callback, the owning factory's AdListenerWrapper around an AdListener
 * taken from the argument list, paired with the given ad context.
 */
package com.ironsource.adqualitysdk.sdk.i;

import com.google.android.gms.ads.AdListener;

import java.util.List;

final class AdRequestFactory$1 implements FactoryRegistry.AdCallback {
    private AdRequestFactory owner;

    AdRequestFactory$1(AdRequestFactory owner) {
        this.owner = owner;
    }

    @Override
    public final Object create(List<Object> list, AdContext adContext) {
        // The wrapper is an inner instance bound to owner; a lookup result that is not an
        // AdListener throws ClassCastException at the cast.
        return owner.new AdListenerWrapper((AdListener) AdRequestFactory.access$36400(list, AdListener.class), adContext);
    }
}
