/*
 * Checks two game-data round trips: a Play Games save loads back the logged-in user, and server
 * game data spread over pages comes back as every entry.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Play Games saves and the server's game data, as the game asks for them.
@RunWith(RobolectricTestRunner.class)
public class DataBridgeTest extends GameRun {
    @Test
    public void savedGameLoadsBack() {
        String username = init().getJSONObject("data").getString("username");
        helper.saveGameData();
        JSONObject saved = heard("saveGameData");
        assertEquals(0, saved.getIntValue("code"));
        assertEquals("Game progress", saved.getJSONObject("data").getString("description"));
        helper.loadGameData();
        // The loaded data is itself a JSON string holding the username of the player who saved it.
        assertEquals(username, JSON.parseObject(heard("loadGameData").getString("data")).getString("username"));
    }

    @Test
    public void gameDataPushedOverSeveralPagesComesBackWhole() {
        init();
        // A page holds 20 entries.
        for (int i = 0; i < 21; i++) {
            helper.setGameData();
            assertEquals(0, heard("setGameData").getIntValue("code"));
        }
        helper.getGameData();
        // Entries come back separated by newlines; comparing the first and last times shows the
        // oldest comes first.
        String[] entries = heard("getGameData").getString("data").split("\n");
        assertEquals(21, entries.length);
        assertTrue(JSON.parseObject(entries[20]).getLongValue("time") >= JSON.parseObject(entries[0]).getLongValue("time"));
    }
}
