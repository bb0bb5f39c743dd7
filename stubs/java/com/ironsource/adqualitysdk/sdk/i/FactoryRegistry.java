// Stand-in for the ad quality SDK's FactoryRegistry: the callback type its factories register.
package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

public class FactoryRegistry {
    public interface AdCallback {
        /** Makes the SDK's object from an ad call's arguments. */
        Object create(List<Object> arguments, AdContext adContext);
    }
}
