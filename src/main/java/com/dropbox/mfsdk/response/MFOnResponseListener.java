/*
 * Turns each finished NoHttp string request into one IResponse callback, parsing the body with
 * fastjson into a BaseResponse whose data is kept as a raw String. onSucceed does the parsing and
 * status check, onFailed forwards transport errors, and onStart and onFinish do nothing. The
 * integer constants name request kinds. The what value a request carries is handed back to
 * onFailure and onFailed so the caller can tell which request ended.
 */
package com.dropbox.mfsdk.response;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Adapts NoHttp string responses to IResponse. A parsed body whose status is "success" goes to
 * onSuccess; any other parsed body goes to onFailure with the server's code and message.
 * Unparsable or empty bodies and transport failures go to onFailed.
 */
public class MFOnResponseListener implements OnResponseListener<String> {

    public static final int Init = 1;
    public static final int SWITCH_ACCT = 2;
    public static final int Register = 3;
    public static final int BIND_ACCT = 4;
    public static final int Login = 5;
    public static final int AutoLogin = 6;
    public static final int TryLogin = 7;
    public static final int GetOrder = 8;
    public static final int GPGPNotify = 9;
    public static final int CREATE_ORDER = 10;
    public static final int MFLog = 11;
    public static final int LOCAL_COUNTRY = 12;
    public static final int FCM_TOKEN = 13;
    public static final int VERIFICATION_CODE = 14;
    public static final int ASSOCIATE_PHONE = 15;
    public static final int PUSH_GAME_DATA = 16;
    public static final int PULL_GAME_DATA = 17;
    public static final int OneStoreNotify = 91;
    public static final int PasswordReset = 4;
    public static final int PLUGIN = 99;
    public static final int FBLogin = 70;

    public static final int XTJ_INIT = 112;

    public static final int XTJ_EVENT = 113;

    /**
     * Target of every routed result; only the one-argument constructor sets it.
     */
    private IResponse iResponse;
    public MFOnResponseListener(IResponse iResponse){
        this.iResponse = iResponse;
    }

    public MFOnResponseListener(){
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Logs the raw body before parsing, so malformed replies still appear in the log.
        SDKLogger.e("response: ",response.get());
        BaseResponse<String> baseResponse;
        try {
           // The anonymous TypeReference subclass keeps the generic argument at runtime, letting
           // fastjson bind data as String rather than as an untyped object.
           baseResponse =JSONObject.parseObject(response.get(),new TypeReference<BaseResponse<String>>(){});
        }catch (Exception e){
            // Parse errors use the fixed code -99 instead of the request's what, which keeps them
            // apart from the transport failures reported by onFailed.
            iResponse.onFailed(-99,e.getMessage());
            return;
        }
        // An empty or blank body parses to null; it is reported as unparsable too.
        if (baseResponse == null) {
            iResponse.onFailed(-99, "empty response");
            return;
        }
        // The check is case-sensitive, and a body with no status falls through to onFailure.
        if (baseResponse.status != null && baseResponse.status.equals("success")) {
            iResponse.onSuccess(baseResponse.data);
        }else {
            iResponse.onFailure(what,baseResponse.messageCode,baseResponse.data,baseResponse.message);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        SDKLogger.e("onFailed:",what+"--------"+response.get());
        // Unlike parse errors, transport failures report the request's own what code.
        iResponse.onFailed(what,response.get());

    }

    @Override
    public void onFinish(int what) {

    }
}
