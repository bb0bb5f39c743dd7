package com.cocos.game;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;

/**
 * Three outcomes of the rating dialog: onUnopened, onEvaluat with a float rating, and onCancel.
 * Also holds the activity. The game hears which (the SDK itself opens the store or feedback page).
 */
class EvaluationDialogCallback implements OnEvaluationDialogClickListener {
    final MFSDKHelper helper;
    final AppActivity activity;

    EvaluationDialogCallback(MFSDKHelper helper, AppActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onUnopened() {
        MFSDKHelper.sendResult("showEvaluate", 1, "not opened", null);
    }

    @Override
    public void onEvaluat(float rating) {
        MFSDKHelper.sendResult("showEvaluate", 0, "rated", new JSONObject().fluentPut("rating", rating));
    }

    @Override
    public void onCancel() {
        MFSDKHelper.sendResult("showEvaluate", 2, "cancelled", null);
    }
}
