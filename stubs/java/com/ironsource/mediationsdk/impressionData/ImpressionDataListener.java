// Stand-in for ironSource's ImpressionDataListener: hears each ad impression with its revenue data.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
