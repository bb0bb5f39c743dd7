package com.dropbox.mfsdk.response;

import com.dropbox.mfsdk.utils.SDKLogger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Hands the whole body to onSuccess, unparsed (the caller reads it: "ok", a log answer, the
 * statistics answer); transport failures go to onFailed.
 */
public class MFOnResponseListener3 implements OnResponseListener<String> {
    private final IResponse iResponse;

    public MFOnResponseListener3(IResponse iResponse) {
        this.iResponse = iResponse;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        iResponse.onSuccess(response.get());
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        SDKLogger.e("onFailed:", what + "--------" + response.get());
        iResponse.onFailed(what, response.get());
    }

    @Override
    public void onFinish(int what) {
    }
}
