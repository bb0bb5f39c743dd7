/*
 * Picks the server host by sending the same signed entry request to every candidate host at once,
 * with one queue thread per host. The first response whose status is "success" wins. It sets the
 * host in RemoteRequestUrl, stores the returned config in the cache and in UpdateInfo's static
 * fields, caches the token and device accounts, reports the login to the SDK listener and cancels
 * the other requests. Static state (set, FailCount, requestQueue) is shared across rounds, and
 * failed responses start new rounds until the retry limit.
 */
package com.dropbox.mfsdk.request;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.DeviceUsers;
import com.dropbox.mfsdk.entry.Init;
import com.dropbox.mfsdk.entry.MFConfig;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.google.GameDataManager;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.response.BaseResponse;
import com.dropbox.mfsdk.utils.AppUtils;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoSelectHost {
    /**
     * Set by the first "success" response; later responses return early, and onFailed stops
     * retrying once it is true. Only AutoSelect with resetState true clears it.
     */
    private static boolean set = false;
    /**
     * Counts failed responses across all rounds; a failure from any host adds one, so with several
     * hosts one round can use several of the five retries.
     */
    private static int FailCount = 0;
    private static RequestQueue requestQueue;

    /**
     * Candidate hosts; each request's what code is its index in this list, which onSucceed uses to
     * find the host that answered.
     */
    private static List<String> mHosts = new ArrayList<String>() {{
        add("https://sdk.sdkvendor.example");
    }};

    /**
     * Runs one selection round. Pass resetState true to start fresh; retries pass false so the
     * failure count keeps growing. MF.mfContext must already be set, because the request reads
     * appid from it and the callbacks report through its listener.
     */
    public static void AutoSelect(Context context, boolean resetState) {
        if (resetState) {
            FailCount = 0;
            set = false;
        }


        // Once setHostType has chosen an environment, only that one host is tried.
        if (RemoteRequestUrl.IsDebug || RemoteRequestUrl.IsChessClass || RemoteRequestUrl.IsTwCheck || RemoteRequestUrl.IsKoLocal || RemoteRequestUrl.IsUsEu) {
            mHosts.clear();
            mHosts.add(RemoteRequestUrl.getHOST());
        }

        // One worker thread per host, so all entry requests run in parallel. The queue is made
        // once and reused by every retry.
        if (requestQueue == null) {
            requestQueue = NoHttp.newRequestQueue(mHosts.size());
        }
        for (int i = 0; i < mHosts.size(); i++) {

            String HOST = mHosts.get(i);

            SDKLogger.e("-",HOST);

            // The token cached by an earlier successful entry is sent so the server can return
            // that user; on a first run there is none and the key is left out.
            String token = ECache.get(context).getAsString("token");

            Map<String, Object> params = new HashMap<>();
            params.put("app_id", MF.mfContext.appid);
            params.put("dv_type", "0");
            params.put("v_app", AppUtils.getAppVersionName(context));
            params.put("v_sdk", MFContext.SDK_VERSION);
            params.put("dv_id", MFContext.androidId);
            if (token != null) {
                params.put("token", token);
            }

            // The signature is computed over the params put so far, so it has to be added last;
            // any field added after it is not covered.
            params.put("signature", Crypto.MakeSignature2(params));


            Request<String> stringRequest = NoHttp.createStringRequest(HOST + "/rest/v3/entry", RequestMethod.POST);
            stringRequest.add(params);

            // Index i doubles as the what code, tying the response back to mHosts.get(i).
            requestQueue.add(i, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {

                    // Another host has already won; its result stands.
                    if (set) {
                        return;
                    }

                    try {


                        // The answering host becomes the base for every RemoteRequestUrl path even
                        // if the body later turns out to be a failure.
                        RemoteRequestUrl.setHOST(mHosts.get(what));

                        String body = response.get();

                        // The body carries the user token, so it is not logged
                        SDKLogger.e("AutoSelectResponse", "response received");

                        TypeReference<BaseResponse<Init>> typeReference = new TypeReference<BaseResponse<Init>>() {
                        };
                        // Malformed JSON, or a null data, config or notice below, throws into the
                        // catch, which reports code 1002.
                        BaseResponse<Init> homeResponse = JSONObject.parseObject(body, typeReference);

                        if (homeResponse.status != null && homeResponse.status.equals("success")) {


                            // Latched before the config is applied, so an exception further down
                            // still ends the retries for this round.
                            set = true;

                            MFConfig mfConfig = homeResponse.data.config;
                            ECache.get(context).put("mf_config", mfConfig);

                            RemoteRequestUrl.FB_Page = mfConfig.getFacebook_page();
                            RemoteRequestUrl.Customer = mfConfig.getCustomer();
                            RemoteRequestUrl.User_Center = mfConfig.getUser_center();
                            if(mfConfig.getGamehub_url()!=null && !mfConfig.getGamehub_url().isEmpty()){
                                RemoteRequestUrl.gameHubUrl = mfConfig.getGamehub_url();
                            }



                            UpdateInfo.mContent = homeResponse.data.notice.content;
                            UpdateInfo.mHref = homeResponse.data.notice.href;
                            UpdateInfo.mForce = homeResponse.data.notice.force;
                            // Missing config switches fall back to "0" (and theme to ""), so
                            // UpdateInfo never holds null for these.
                            UpdateInfo.cs_ctrl = mfConfig.getCs_ctrl() == null ? "0" : mfConfig.getCs_ctrl();
                            UpdateInfo.assess_ctrl = mfConfig.getAssess_ctrl() == null ? "0" : mfConfig.getAssess_ctrl();
                            UpdateInfo.theme = mfConfig.getTheme() == null ? "" : mfConfig.getTheme();
                            UpdateInfo.with_messenger = mfConfig.getWith_messenger() == null ? "0" : mfConfig.getWith_messenger();

                            if(mfConfig.getDr_limit()!=null && !mfConfig.getDr_limit().isEmpty()){
                                try {
                                    // dr_limit is either a comma-separated list of thresholds or a single value
                                    if (mfConfig.getDr_limit().contains(",")) {
                                        String[] tokens = mfConfig.getDr_limit().split(",");
                                        Double[] thresholds = new Double[tokens.length];
                                        for (int ix = 0; ix < tokens.length; ix++) {
                                            thresholds[ix] = Double.parseDouble(tokens[ix]);
                                        }
                                        // Sorted highest first, e.g. "1,5,2.5" becomes [5.0, 2.5,
                                        // 1.0].
                                        Arrays.sort(thresholds, Collections.reverseOrder());
                                        UpdateInfo.LTV_THRESHOLD = thresholds;
                                    }else{
                                        // A single value gives a one-element array, e.g. "3"
                                        // becomes [3.0].
                                        double value = Double.parseDouble(mfConfig.getDr_limit());
                                        UpdateInfo.LTV_THRESHOLD = new Double[1];
                                        UpdateInfo.LTV_THRESHOLD[0] = value;
                                    }

                                } catch (NumberFormatException e) {
                                    // A malformed value or list entry leaves the previous
                                    // LTV_THRESHOLD in place.
                                    e.printStackTrace();
                                }
                            }

                            if (mfConfig.getPurchase_push_rate() != null && !mfConfig.getPurchase_push_rate().isEmpty()) {
                               // purchase_push_rate is a JSON object string; getIntValue yields 0
                               // for a missing key, so {"appsflyer":50} sets afRate to 50 and the
                               // other two rates to 0.
                               JSONObject json = JSONObject.parseObject(mfConfig.getPurchase_push_rate());
                                UpdateInfo.afRate = json.getIntValue("appsflyer");
                                UpdateInfo.fbRate = json.getIntValue("facebook");
                                UpdateInfo.firebaseRate = json.getIntValue("firebase");
                            }

                            SDKLogger.d("U:",UpdateInfo.string());

                            String loginPortalList = mfConfig.getLogin_portal();
                            // A plain substring test on the portal list; a null list throws into
                            // the catch. The display-name lookup casts context to Activity, so
                            // context must be one here.
                            if(loginPortalList.contains("playgame")){
                                PlayGamesSdk.initialize(context.getApplicationContext());
                                AutoSelectHost.getPlayGameDisplayName(context);
                            }

                            // Accounts are cached only when the list is non-empty, so an empty
                            // list keeps the previously cached ones.
                            if (homeResponse.data.device_users != null && !homeResponse.data.device_users.isEmpty()) {
                                ECache.get(context).put("mf_account", new DeviceUsers(homeResponse.data.device_users));
                            }


                            // The token is cached before the notice check, so the forced-update
                            // path keeps it too.
                            if (homeResponse.data.user != null) {
                                ECache.get(context).put("token", homeResponse.data.user.getToken());
                                // A non-empty notice routes the user to the forced update flow.
                                // The notice hands on the login and its events; the
                                // return skips the cancelAll below.
                                if (UpdateInfo.mContent != null && !UpdateInfo.mContent.isEmpty()) {


                                    MF.ForceUpdate(context, JSONObject.toJSONString(homeResponse.data.user));
                                    return;

                                } else {
                                    // The signature is attached to the user before it is
                                    // serialized for the listener.
                                    homeResponse.data.user.setSignature(Crypto.MakeSignature(homeResponse.data.user));
                                    MF.mfContext.imfListener.onSuccess(1, JSONObject.toJSONString(homeResponse.data.user));
                                    // For a new user, the register event is sent before the login
                                    // event.
                                    if(homeResponse.data.user.getNew()==1){
                                        FBAppsflyer.getInstance().registerEvent(context);
                                    }
                                    FBAppsflyer.getInstance().loginEvent(context);
                                }
                            } else {
                                // A success status without a user is reported as a quit with code
                                // 7; "" + turns a null message into the text "null".
                                MF.mfContext.imfListener.onQuit(7, "" + homeResponse.message);
                            }

                        } else {
                            // A non-success status passes the server's own messageCode to the
                            // listener.
                            MF.mfContext.imfListener.onFailed(1, homeResponse.messageCode, "" + homeResponse.message);
                        }

                        // Drops the requests still pending for the losing hosts.
                        requestQueue.cancelAll();

                    } catch (Exception e) {
                        SDKLogger.e("AutoSelectException",e.getMessage());

                        MF.mfContext.imfListener.onFailed(1, 1002, "fail config!");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response)         {

                    // While no host has won, failures one to five each start a full new round.
                    // With a single host that means six attempts in total: the sixth failure sets
                    // FailCount to 6 and reports 201.
                    FailCount += 1;
                    if (FailCount <= 5 && !set) {
                        AutoSelectHost.AutoSelect(context, false);
                    } else {
                        MF.mfContext.imfListener.onFailed(1, 201, "network exception!");
                    }
                }

                @Override
                public void onFinish(int what) {

                }

            });
        }
    }


    /**
     * Asks GameDataManager for the signed-in Play Games player. The callback is asynchronous, so
     * MFContext.playGameDisplayName stays unset until it runs, and it is never set if the lookup
     * does not succeed.
     */
    private static void getPlayGameDisplayName(Context context) {
        GameDataManager.getInstance().getCurrentPlayer((Activity) context, new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                MFContext.playGameDisplayName = player.getDisplayName();
            }
        });
    }
}
