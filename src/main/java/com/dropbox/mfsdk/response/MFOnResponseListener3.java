/*
 * Passes every successful body on as text, and never looks at its status.
 */
package com.dropbox.mfsdk.response;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * As MFOnResponseListener, but the whole body goes to onSuccess, unparsed (the caller reads it:
 * "ok", a log answer, the statistics answer).
 */
public class MFOnResponseListener3 extends MFOnResponseListener {
    private final IResponse iResponse;

    public MFOnResponseListener3(IResponse iResponse) {
        super(iResponse);
        this.iResponse = iResponse;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // No status check here: a body carrying "fail" still arrives as a success. The text then
        // goes through IResponse.onSuccess(String), so with T as String it reaches the caller
        // unchanged.
        iResponse.onSuccess(response.get());
    }
}
