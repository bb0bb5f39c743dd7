// Stand-in for Tapjoy's TJPlacement: content is ready once Tapjoy is connected; showing it plays show, one reward, dismiss.
package com.tapjoy;

public class TJPlacement {
    /** What the stand-in's offer wall hands out per show. */
    private static final String REWARD_ITEM = "offerwall_reward";

    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        // Contacts no Tapjoy server: once connected, success and ready follow at once.
        Tapjoy.post(() -> {
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError("Tapjoy is not connected"));
                return;
            }
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Shown content is used up: request again for more. */
    public void showContent() {
        // Nothing is displayed; the three callbacks fire back to back.
        Tapjoy.post(() -> {
            if (!contentReady) {
                Tapjoy.log("showContent " + name + ": no content ready");
                return;
            }
            contentReady = false;
            listener.onContentShow(this);
            listener.onRewardRequest(this, new TJActionRequest() { }, REWARD_ITEM, 1);
            listener.onContentDismiss(this);
        });
    }
}
