// Stand-in for the ad quality SDK's AdContext: the ad request a created object belongs to.
package com.ironsource.adqualitysdk.sdk.i;

public class AdContext {
}
