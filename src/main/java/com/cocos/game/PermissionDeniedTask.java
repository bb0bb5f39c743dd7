package com.cocos.game;

import com.dorvafen.cjqstw.R;

/**
 * Counterpart of PermissionGrantedTask. It also reaches the helper and activity only through
 * owner. Photo access denied: the player and the game are told.
 */
class PermissionDeniedTask implements Runnable {
    final PermissionCallback owner;

    PermissionDeniedTask(PermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String message = owner.activity.getString(R.string.mf_permission_denied);
        owner.helper.showMessage(message);
        MFSDKHelper.sendResult(owner.helper.pickName(), 2, message, null);
    }
}
