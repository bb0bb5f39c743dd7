/*
 * Both values arrive as ints in one call: the count first, then the index.
 */
package com.dropbox.mfsdk.myinterface;

/**
 * Customer-service polling result: how many messages are new, and the index of the newest.
 */
public interface OnReceiveMessageListener {
    void onReceiveMessage(int newMessage, int messageIndex);
}
