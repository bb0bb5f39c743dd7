package com.cocos.game;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.myinterface.IMFListener;

/**
 * Listener for SDK init, held by AppInitTask as owner. Besides the init outcomes, it also receives
 * purchase updates through onPurchasesUpdate. Each result reaches the game under the helper method
 * it answers (kind 1 init, 2 switchAccount, 3 openPayCenter, 4 bindAccount; a quit answers init);
 * a purchase update, before the server verifies it, as startPaymentResult.
 */
class AppInitListener implements IMFListener {
    final AppInitTask owner;

    AppInitListener(AppInitTask owner) {
        this.owner = owner;
    }

    private static String name(int kind) {
        switch (kind) {
            case 2:
                return "switchAccount";
            case 3:
                return "openPayCenter";
            case 4:
                return "bindAccount";
            default:
                return "init";
        }
    }

    /**
     * A login (1, 2, 4) carries the user, a payment (3) the server's delivery. Once logged in,
     * the player's push token is uploaded; after the first login the float menu shows and the
     * installed packages are checked.
     */
    @Override
    public void onSuccess(int code, String message) {
        MFSDKHelper helper = owner.helper;
        if (code == 3) {
            MFSDKHelper.sendResult(name(code), 0, "success", message);
            return;
        }
        MFSDKHelper.sendResult(name(code), 0, "success", JSON.parse(message));
        helper.uploadToken();
        if (code == 1) {
            helper.showFloat();
            helper.startCheckPackage();
        }
    }

    @Override
    public void onQuit(int code, String message) {
        MFSDKHelper.sendResult(name(code), code, message, null);
    }

    /** A failure whose SDK code is 0 (such as billing's empty product list) reaches the game as 1. */
    @Override
    public void onFailed(int type, int code, String message) {
        MFSDKHelper.sendResult(name(type), code == 0 ? 1 : code, message, null);
    }

    @Override
    public void onPurchasesUpdate(Purchase purchase) {
        owner.helper.startPaymentResult(purchase.getOriginalJson());
    }
}
