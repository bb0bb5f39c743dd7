// Stand-in for the Cocos engine's JsbBridge: what would go to the game's script is logged and kept (messages()).
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsbBridge {
    private static final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

    public static class Message {
        public final String name;
        public final String json;

        Message(String name, String json) {
            this.name = name;
            this.json = json;
        }
    }

    /** Every message sent to the game so far, oldest first. */
    public static List<Message> messages() {
        return messages;
    }

    public static void sendToScript(String name, String json) {
        messages.add(new Message(name, json));
        Log.i("JsbBridge", "to game: " + name + " " + json);
    }
}
