/*
 * Passes CocosCreatorProxyApi the JSON strings the game sends and checks the events TDAnalytics
 * recorded. Properties merge from the super, dynamic super and event properties, and the account
 * id comes from login.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import cn.thinkingdata.analytics.TDAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CocosCreatorProxyApiTest {

    /**
     * Returns the first recorded event with this app id and name; if there is none, the test fails
     * with the name in the message.
     */
    private static TDAnalytics.TrackedEvent event(String appId, String name) {
        for (TDAnalytics.TrackedEvent e : TDAnalytics.trackedEvents()) {
            if (e.appId.equals(appId) && name.equals(e.name)) {
                return e;
            }
        }
        throw new AssertionError("no " + name + " for " + appId);
    }

    @Test
    public void eventCarriesSuperAndDynamicPropertiesAndAutoTrackItsType() {
        CocosCreatorProxyApi.initWithConfig("{\"appId\":\"td-bridge\",\"autoTrack\":{\"appStart\":true}}");
        CocosCreatorProxyApi.setSuperProperties("td-bridge", "{\"channel\":\"gp\",\"level\":1}");
        // Dynamic level 7 must win over super level 1 in the merged event.
        CocosCreatorProxyApi.setDynamicSuperProperties("td-bridge", "{\"level\":7}");
        CocosCreatorProxyApi.login("td-bridge", "player-9");

        CocosCreatorProxyApi.track("td-bridge", "{\"eventName\":\"buy\",\"properties\":{\"item\":\"sword\"}}", "", "");

        TDAnalytics.TrackedEvent buy = event("td-bridge", "buy");
        assertEquals("sword", buy.properties.optString("item"));
        assertEquals("gp", buy.properties.optString("channel"));
        assertEquals(7, buy.properties.optInt("level"));
        assertEquals("player-9", buy.accountId);
        // Turning on appStart in the config makes init record ta_app_start with the APP_START
        // type.
        assertEquals(TDAnalytics.TDAutoTrackEventType.APP_START,
                event("td-bridge", "ta_app_start").properties.optInt("auto_track_type"));
    }
}
