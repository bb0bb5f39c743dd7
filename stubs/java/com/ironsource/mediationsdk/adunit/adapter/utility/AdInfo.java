// Stand-in for ironSource's AdInfo: the ad an ad callback is about (the callers read nothing from it).
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Has no members here, unlike ironSource's AdInfo, which reports the ad's network and revenue.
 */
public class AdInfo {
}
