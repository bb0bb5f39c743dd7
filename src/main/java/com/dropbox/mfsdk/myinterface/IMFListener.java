/*
 * The single callback surface through which the SDK reports back to the game. Purchases arrive
 * separately, as Play Billing Purchase objects through onPurchasesUpdate.
 */
package com.dropbox.mfsdk.myinterface;

import com.android.billingclient.api.Purchase;

/**
 * The game's SDK listener. code is the kind of result: 1 init/auto-login, 2 switch, 3 payment,
 * 4 bind.
 */
public interface IMFListener {
    void onSuccess(int code, String data);

    void onFailed(int code, int errorCode, String data);

    void onQuit(int code, String data);

    /**
     * Takes the billing library's Purchase as it is, rather than a code and a text.
     */
    void onPurchasesUpdate(Purchase purchase);
}
