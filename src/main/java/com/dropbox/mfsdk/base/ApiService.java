/*
 * Static entry points that turn SDK operations into NoHttp string requests and queue them on the
 * shared CallServer. These operations cover password reset, account switch and bind, push token
 * upload, purchase notices, orders, purchase logs, analytics events, phone verification, game-data
 * sync and configuration downloads. The signed calls follow one path. They fill a HashMap from the
 * caller's arguments and MFContext statics, append a signature computed from that map, attach the
 * map to a request, and hand it to CallServer with an integer tag and a listener that wraps the
 * caller's callback. State is shared through MFContext statics and ECache, which holds the login
 * token and the analytics token; XTJ_Init stores the analytics token that the later event methods
 * send. Every method is void, so results arrive only through the listeners.
 */
package com.dropbox.mfsdk.base;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dropbox.mfsdk.entry.GameCacheData;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.enums.MFSort;
import com.dropbox.mfsdk.net.CallServer;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.response.BaseResponse;
import com.dropbox.mfsdk.response.INosignResponse;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.response.MFOnResponseListener;
import com.dropbox.mfsdk.response.MFOnResponseListener2;
import com.dropbox.mfsdk.response.MFOnResponseListener3;
import com.dropbox.mfsdk.utils.AndroidUtil;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiService
{

    /**
     * 忘记密码
     * @param email
     * @param response
     */
    public static void forgotPassword(String email, IResponse response)
    {
        final Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        // The signature is computed over the map as it stands here, so it must be the last entry
        // put; any field added after this call would not be covered by it.
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.ForgotPassword(), RequestMethod.POST);
        request.add(params);
        // The first argument to CallServer.add is the request tag, and MFOnResponseListener wraps
        // the caller's IResponse to receive the reply.
        CallServer.getInstance().add(3, request, new MFOnResponseListener(response));
    }

    /**
     *
     * @param account
     * @param password
     * @param email
     * @param response
     */
    public static void mfSwitch(String platform, String account, String password, String email, String nickName, IResponse<User> response){
        // Sends the same fields as mfBind, but posts to the switch URL under tag 2; dv_type is the
        // integer 0 here, while the purchase calls send the string "0".
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        params.put("app_id", MFContext.appid);
        params.put("dv_id", MFContext.androidId);
        params.put("dv_type", 0);
        params.put("account", account);
        params.put("password", password);
        params.put("email", email);
        params.put("nickname", nickName);
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.mfSwitch(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(2, request, new MFOnResponseListener(response));

    }

    /**
     * 切换一个已经存在的绑定账号
     *
     * */
    public static void switchWithAccount(String platform,String account,String password,IResponse<User> response){
        // Unlike mfSwitch, no email or nickname is sent, and the request goes to the localAccount
        // URL under tag 5.
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        params.put("app_id", MFContext.appid);
        params.put("dv_id", MFContext.androidId);
        params.put("dv_type", 0);
        params.put("account", account);
        params.put("password", password);
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.localAccount(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(5, request, new MFOnResponseListener(response));

    }

    /**
     * 绑定平台账号
     * @param account
     * @param password
     * @param email
     * @param nickName
     * @param response
     */
    public static void mfBind(String platform, String account, String password, String email, String nickName, IResponse<User> response)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        params.put("app_id", MFContext.appid);
        params.put("dv_id", MFContext.androidId);
        params.put("dv_type", 0);
        params.put("account", account);
        params.put("password", password);
        params.put("email", email);
        params.put("nickname", nickName);
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.mfBind(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(4, request, new MFOnResponseListener(response));
    }

    /**
     * 上传fcm token
     * @param FCMToken
     * @param response
     */
    public static void fcmToken(String FCMToken, IResponse<String> response){
        // Signed with Crypto.MakeSignature rather than the MakeSignature2 used elsewhere in this
        // class; while MFContext.username is unset it sends its default, the empty string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", MFContext.appid);
        params.put("username", MFContext.username);
        params.put("fcm_token", FCMToken);
        params.put("signature", Crypto.MakeSignature(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.fcmToken(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(13, request, new MFOnResponseListener(response));
    }


    /**
     * The store's signature string goes under the plural key signatures, which is a separate field
     * from the signature key computed over the whole map below.
     */
    public static void googleNotify(String orginalJson, String sigature, String trade_order_id, IResponse response)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("originalJson", orginalJson);
        params.put("signatures", sigature);
        params.put("order_id", trade_order_id);
        params.put("s", MFContext.version);
        params.put("app_id", MFContext.appid);
        params.put("dv_id", MFContext.androidId);
        params.put("uuid", MFContext.UID);
        params.put("dv_type", "0");
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.googleNotify(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(9, request, new MFOnResponseListener3(response));
    }

    /**
     * Builds the same fields as googleNotify, but posts to the OneStoreNotify URL under tag 91 and
     * reads the reply through MFOnResponseListener2 instead of MFOnResponseListener3.
     */
    public static void OneStoreNotify(String orginalData, String signatures, String trade_order_id, IResponse response){
        Map<String, Object> params = new HashMap<>();
        params.put("originalJson", orginalData);
        params.put("signatures", signatures);
        params.put("order_id", trade_order_id);
        params.put("s", MFContext.version);
        params.put("app_id", MFContext.appid);
        params.put("dv_id", MFContext.androidId);
        params.put("uuid", MFContext.UID);
        params.put("dv_type", "0");
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.OneStoreNotify(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(91, request, new MFOnResponseListener2(response));
    }

    /**
     * 获取额外信息
     * @param response
     */
    public static void getExtInfo(IResponse response)
    {
        // An unsigned GET with no parameters.
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.extra(), RequestMethod.GET);
        CallServer.getInstance().add(8, request, new MFOnResponseListener(response));
    }

    /**
     * 获取当前支持的国家信息
     * @param response
     */
    public static void getLocalCountryData(INosignResponse response){
        // Takes an INosignResponse, which matches this unsigned GET.
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.localCountry(), RequestMethod.GET);
        CallServer.getInstance().add(12, request, new MFOnResponseListener2(response));
    }

    /**
     * 客服消息轮询
     * @param response
     */
    public static void CsMsg(INosignResponse response)
    {
        // Query parameters are joined by plain string concatenation, so an appid that was never
        // set shows up as the text null, while username and androidId default to the empty string.
        String url = RemoteRequestUrl.CsMsgNew() + "?app_id=" + MFContext.appid + "&username=" + MFContext.username + "&dv_id" +
                "=" + MFContext.androidId;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Tag 9 is also used by googleNotify.
        CallServer.getInstance().add(9, request, new MFOnResponseListener3(response));
    }

    /**
     * 创建订单
     * @param orderId
     * @param productId
     * @param tag
     * @param extInfo
     * @param response
     */
    public static void createOrder(String orderId, String productId, String token, String extInfo, String tag, IResponse response)
    {
        // Here uuid carries the caller's orderId, and dv_type is the configured PAY_CHANNEL
        // (default "0") instead of a fixed device type.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", MFContext.appid);
        params.put("uuid", orderId);
        params.put("extInfo", extInfo);
        params.put("product_id", productId);
        params.put("tag", tag);
        params.put("token", token);
        params.put("dv_type", MFContext.PAY_CHANNEL);
        params.put("dv_id", MFContext.androidId);
        params.put("v_sdk", MFContext.SDK_VERSION);
        params.put("v_app", MFContext.version);
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.createOrder(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(10, request, new MFOnResponseListener(response));
    }

    public static void Log(String errorMsg, String orderId, String amount, String purOrderId, long tradeTime, int errno,
                           String priceCurrCode, IResponse response)
    {

        // Formats the epoch-millisecond trade time in the device's default locale and time zone,
        // then delegates to the String overload; for example, 0 becomes "1970-01-01 00:00:00" on a
        // UTC device and "1970-01-01 08:00:00" at UTC+8.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        String time = simpleDateFormat.format(new Date(tradeTime));
        Log(errorMsg, orderId, amount, purOrderId, time, errno, priceCurrCode, response);

    }

    public static void Log(String errorMsg, String orderId, String amount, String purOrderId, String tradeTime, int errno,
                           String priceCurrCode, IResponse response)
    {
        {
            Map<String, Object> paramsMap = new HashMap<>();
            // errorMsg is sent under originalJson, the caller's orderId under orderId, and
            // purOrderId under order_id.
            paramsMap.put("originalJson", errorMsg);
            paramsMap.put("orderId", orderId);
            paramsMap.put("order_id", purOrderId);
            paramsMap.put("amount", amount);
            // priceCurrCode travels under the error key, and errno is sent as an int.
            paramsMap.put("error", priceCurrCode);
            paramsMap.put("errno", errno);
            paramsMap.put("trade_time", tradeTime);
            paramsMap.put("app_id", MFContext.appid);
            paramsMap.put("dv_type", "0");
            paramsMap.put("username", MFContext.username);
            paramsMap.put("uuid", MFContext.UID);
            paramsMap.put("v_sdk", MFContext.SDK_VERSION);
            paramsMap.put("v_app", MFContext.version);
            paramsMap.put("dv_id", MFContext.androidId);
            Request<String> stringRequest = NoHttp.createStringRequest(RemoteRequestUrl.Log(), RequestMethod.POST);
            stringRequest.add(paramsMap);
            CallServer.getInstance().add(11, stringRequest, new MFOnResponseListener3(response));
        }
    }


    /**
     * 新统计
     * @param context
     */
    public static void XTJ_Init(final Context context){

        // Each of the four analytics methods returns early when IS_STAT is false, so no request is
        // queued.
        if(!MFContext.IS_STAT){
            return;
        }
        // Once a token is cached, this returns at once, so the init request is sent only until one
        // call succeeds.
        String xtj_token = ECache.get(context).getAsString(MFContext.K_XTJ_Token);
        if(xtj_token != null){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", MFContext.appid);
        params.put("device_type", "0");
        params.put("device_id", AndroidUtil.getAndroidId(context));
        // The first true flag wins, checked in this order. For example, with IsUsEu and IsDebug
        // both true, platform is "6"; with all four false, it is "2".
        if(RemoteRequestUrl.IsChessClass){
            params.put("platform", "3");
        }else if(RemoteRequestUrl.IsUsEu){
            params.put("platform", "6");
        }else if(RemoteRequestUrl.IsDebug){
            params.put("platform", "-1");
        }else if(RemoteRequestUrl.IsKoLocal){
            params.put("platform", "5");
        }else {
            params.put("platform", "2");
        }

        Request<String> init = NoHttp.createStringRequest(RemoteRequestUrl.XTJ_Init(), RequestMethod.POST);
        init.add(params);
        CallServer.getInstance().add(112, init, new MFOnResponseListener3(new IResponse<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    SDKLogger.e("event", data);
                    JSONObject result = JSON.parseObject(data);
                    int messageCode = result.getIntValue("messageCode");
                    // A token is stored only when messageCode is 1200; any other code, or an
                    // exception caught below, leaves the cache without a token, so the next
                    // XTJ_Init call sends the request again.
                    if(messageCode == 1200){
                        JSONObject datas = result.getJSONObject("data");
                        String token = datas.getString("token");
                        ECache.get(context).put(MFContext.K_XTJ_Token, token);
                    }
                }catch (Exception e){

                }
            }
        }));
    }

    public static void XTJ_Event(Context context, String isNew){

        if(!MFContext.IS_STAT){
            return;
        }

        Map data = new HashMap();
        data.put("username", MFContext.username);
        data.put("server_id", MFContext.SID);
        data.put("server_name", MFContext.SNAME);
        // serv_new carries the caller's isNew string unchanged.
        data.put("serv_new", isNew);
        data.put("uuid", MFContext.UID);

        // The token is read fresh on each call and is null until XTJ_Init has stored one; it is
        // sent as it is.
        String xtj_token = ECache.get(context).getAsString(MFContext.K_XTJ_Token);

        Map params = new HashMap();
        params.put("event", "entered");
        // fastjson serializes the event details into one JSON string, which is sent as a single
        // form field next to the event name and token.
        params.put("data", JSON.toJSONString(data));
        params.put("token", xtj_token);

        Request<String> event = NoHttp.createStringRequest(RemoteRequestUrl.XTJ_Event(), RequestMethod.POST);
        event.add(params);
        CallServer.getInstance().add(113, event, new MFOnResponseListener3(new IResponse<String>() {
            @Override
            public void onSuccess(String data) {
                SDKLogger.e("Analytics", "Sync Enter Event Success:"  + data);
            }
        }));

    }

    /**
     * Follows the same flow as XTJ_Event, with the event name ad_start and the ad details added;
     * the ad_resource argument is sent under the key ad_source.
     */
    public static void adStartEvent(Context context, String ad_resource, String ad_type){
        if(!MFContext.IS_STAT){
            return;
        }
        Map data = new HashMap();
        data.put("username", MFContext.username);
        data.put("server_id", MFContext.SID);
        data.put("server_name", MFContext.SNAME);
        data.put("uuid", MFContext.UID);
        data.put("ad_source", ad_resource);
        data.put("ad_type", ad_type);

        String xtj_token = ECache.get(context).getAsString(MFContext.K_XTJ_Token);

        Map params = new HashMap();
        params.put("event", "ad_start");
        params.put("data", JSON.toJSONString(data));
        params.put("token", xtj_token);

        Request<String> event = NoHttp.createStringRequest(RemoteRequestUrl.XTJ_Event(), RequestMethod.POST);
        event.add(params);
        CallServer.getInstance().add(113, event, new MFOnResponseListener3(new IResponse<String>() {
            @Override
            public void onSuccess(String data) {
                SDKLogger.e("Analytics", "Sync Ad Start Event Success:"  + data);
            }
        }));

    }

    /**
     * Mirrors adStartEvent, differing only in the event name ad_complete and the logged text.
     */
    public static void adCompleteEvent(Context context, String ad_resource, String ad_type){
        if(!MFContext.IS_STAT){
            return;
        }
        Map data = new HashMap();
        data.put("username", MFContext.username);
        data.put("server_id", MFContext.SID);
        data.put("server_name", MFContext.SNAME);
        data.put("uuid", MFContext.UID);
        data.put("ad_source", ad_resource);
        data.put("ad_type", ad_type);

        String xtj_token = ECache.get(context).getAsString(MFContext.K_XTJ_Token);

        Map params = new HashMap();
        params.put("event", "ad_complete");
        params.put("data", JSON.toJSONString(data));
        params.put("token", xtj_token);

        Request<String> event = NoHttp.createStringRequest(RemoteRequestUrl.XTJ_Event(), RequestMethod.POST);
        event.add(params);
        CallServer.getInstance().add(113, event, new MFOnResponseListener3(new IResponse<String>() {
            @Override
            public void onSuccess(String data) {
                SDKLogger.e("Analytics", "Sync Ad Complete Event Success:"  + data);
            }
        }));

    }


    /**
     * 发送短信验证码
     * @param context
     * @param dialCode
     * @param phone
     * @param listener
     */
    public static void sendVerificationCode(Context context, String dialCode, String phone, MFOnResponseListener listener)
    {
        // Reads the login token cached under K_Token. The signature covers dialcode, phone,
        // username and token, and the caller's own listener is passed straight to CallServer.
        String token = ECache.get(context).getAsString(MFContext.K_Token);
        Map<String, Object> params = new HashMap<>();
        params.put("dialcode", dialCode);
        params.put("phone", phone);
        params.put("username", MFContext.username);
        params.put("token", token);
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.sendCode(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(14, request, listener);
    }

    /**
     * 绑定手机号码
     * @param context
     * @param code
     * @param listener
     */
    public static void associatePhone(Context context, String code, MFOnResponseListener listener)
    {
        // Sends the same cached K_Token as sendVerificationCode, together with the code the user
        // entered.
        String token = ECache.get(context).getAsString(MFContext.K_Token);
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("token", token);
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.associatePhone(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(15, request, listener);
    }

    /**
     * 拉取插件或者外挂包名
     * @param listener
     */
    public static void forBiddenPackageNameList(OnResponseListener listener)
    {
        // Takes a raw NoHttp listener, so the caller parses the reply itself; tag 99 is shared
        // with getAgreement.
        String url = RemoteRequestUrl.plugin() + "?app_id=" + MFContext.appid;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().add(99, request, listener);
    }

    /**
     *获取各个平台协议数据
     * @param agreementName 协议名称
     * @param response
     */
    public static void getAgreement(String agreementName, IResponse response)
    {
        // The agreement name becomes a path segment, followed by appid and both version values as
        // query parameters.
        String url = RemoteRequestUrl.agreement()  + "/" + agreementName  + "?app_id=" + MFContext.appid+"&v_sdk="+MFContext.SDK_VERSION+"&v_app="+MFContext.version ;
        Request<String> request = NoHttp.createStringRequest(url);
        CallServer.getInstance().add(99, request, new MFOnResponseListener2(response));
    }

    /**
     * 游戏数据上传
     * @param devId
     * @param cacheId
     * @param data
     * @param response
     */
    public static void pushGameData(String devId, String cacheId, String data, INosignResponse<BaseResponse> response)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", MFContext.appid);
        // A null or empty devId falls back to MFContext.androidId; pullGameData uses the same
        // rule.
        params.put("device_id", devId == null || devId.isEmpty() ? MFContext.androidId : devId);
        params.put("cache_id", cacheId);
        params.put("data", data);
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.setGameData(), RequestMethod.POST);
        request.add(params);
        CallServer.getInstance().add(16, request, new MFOnResponseListener(response));
    }

    /**
     * 游戏数据拉取
     * @param devId
     * @param cacheId
     * @param page
     * @param sort
     * @param response
     */
    public static void pullGameData(String devId, String cacheId, int page, MFSort sort, final INosignResponse<GameCacheData> response)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", MFContext.appid);
        params.put("device_id", devId == null || devId.isEmpty() ? MFContext.androidId : devId);
        params.put("query", cacheId);
        params.put("page", page);
        // Page size is fixed at 20. sort must be non-null, because calling toString on null throws
        // NullPointerException before any request is queued.
        params.put("size", 20);
        params.put("sort", sort.toString());
        params.put("signature", Crypto.MakeSignature2(params));
        Request<String> request = NoHttp.createStringRequest(RemoteRequestUrl.getGameData(), RequestMethod.POST);
        request.add(params);
        // The reply is handled inline, not through MFOnResponseListener, so the body can be parsed
        // into the typed BaseResponse<GameCacheData>.
        CallServer.getInstance().add(17, request, new OnResponseListener<String>()
        {
            @Override
            public void onStart(int what)
            {

            }

            @Override
            public void onSucceed(int what, Response<String> httpResponse)
            {
                // The anonymous TypeReference keeps the generic argument, so data is built as
                // GameCacheData rather than as a plain JSONObject.
                BaseResponse<GameCacheData> gameDataBaseResponse = JSONObject.parseObject(httpResponse.get(),
                        new TypeReference<BaseResponse<GameCacheData>>()
                        {
                        });
                // An empty body parses to null and is reported as unparsable.
                if (gameDataBaseResponse == null) {
                    response.onFailed(-99, "empty response");
                    return;
                }
                // Only a status of exactly "success" counts as success; a null or any other status
                // passes the server's messageCode and message through to onFailed.
                if (gameDataBaseResponse.status != null && gameDataBaseResponse.status.equals("success"))
                {
                    response.onSuccess(gameDataBaseResponse.data);
                } else
                {
                    response.onFailed(gameDataBaseResponse.messageCode, gameDataBaseResponse.message);
                }
            }

            @Override
            public void onFailed(int what, Response httpResponse)
            {
                // Transport failures are reported with the fixed code 201, whatever the HTTP
                // response holds.
                response.onFailed(201, "network exception!");
            }

            @Override
            public void onFinish(int what)
            {

            }
        });
    }


}
