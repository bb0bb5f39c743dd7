/*
 * Sends each answer body one of two ways. A body whose first non-blank character is not "{" goes
 * whole to IResponse.onSuccess(String). Otherwise, including a null body, the inherited parsing
 * applies.
 */
package com.dropbox.mfsdk.response;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * As MFOnResponseListener for BaseResponse bodies; a body that is no JSON object (an agreement
 * page) goes whole to onSuccess.
 */
public class MFOnResponseListener2 extends MFOnResponseListener {
    private final IResponse iResponse;

    public MFOnResponseListener2(IResponse iResponse) {
        super(iResponse);
        this.iResponse = iResponse;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String body = response.get();
        // trim() lets a "{" after leading whitespace still be parsed. A JSON array body, starting
        // with "[", also counts as a page and goes through whole.
        if (body != null && !body.trim().startsWith("{")) {
            iResponse.onSuccess(body);
        } else {
            super.onSucceed(what, response);
        }
    }
}
