package com.cocos.game;

import com.dropbox.mfsdk.myinterface.OnPullDataListener;

/**
 * totalData is the caller's StringBuilder itself, not a copy, so anything the callback writes is
 * visible to whoever passed it. Each page's entries are appended a line each; while more pages
 * follow (code 1) the next is pulled, and after the last the game gets them all.
 */
class PullDataListener implements OnPullDataListener {
    final MFSDKHelper helper;
    final StringBuilder totalData;

    PullDataListener(MFSDKHelper helper, StringBuilder totalData) {
        this.helper = helper;
        this.totalData = totalData;
    }

    @Override
    public void onSuccess(int code, Object[] data) {
        for (Object entry : data) {
            if (totalData.length() > 0) {
                totalData.append('\n');
            }
            totalData.append(entry);
        }
        if (code == 1) {
            helper.getData(totalData);
        } else {
            MFSDKHelper.sendResult("getGameData", 0, "success", totalData.toString());
        }
    }

    @Override
    public void onFailure(int code, String message) {
        MFSDKHelper.sendResult("getGameData", code, message, null);
    }
}
