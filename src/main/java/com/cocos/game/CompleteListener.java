package com.cocos.game;

import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.utils.ECache;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listener for a Task<Void>, so completion carries no result value. onComplete fires on both
 * success and failure. The push token's deletion: the uploaded token is forgotten and the game
 * told.
 */
class CompleteListener implements OnCompleteListener<Void> {
    final MFSDKHelper helper;
    final AppActivity activity;

    CompleteListener(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            ECache.get(activity).remove(MFContext.FCM_TOKEN);
            MFSDKHelper.sendResult("deleteToken", 0, "success", null);
        } else {
            MFSDKHelper.sendResult("deleteToken", 1, task.getException().getMessage(), null);
        }
    }
}
