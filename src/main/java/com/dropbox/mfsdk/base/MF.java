/*
 * Bridges the game to the SDK server, store billing and the SDK screens through static shared
 * state. AppInit stores the Application and ids, and init keeps the app key, version and listener
 * before starting host selection. Most calls then go through ApiService and answer through small
 * listener interfaces. Results for the game's IMFListener arrive either directly or as Messages on
 * mHandler, where arg2 picks the outcome and what the kind (1 login, 2 switch, 3 pay, 4 bind).
 * Login results also fill MFContext's user fields, which feedback and message polling read later.
 */
package com.dropbox.mfsdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.entry.CountryInfo;
import com.dropbox.mfsdk.entry.GameCacheData;
import com.dropbox.mfsdk.entry.OrderCache;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.enums.MFSort;
import com.dropbox.mfsdk.floatview.FloatManager;
import com.dropbox.mfsdk.google.BillingManagerNew;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.myinterface.IMFListener;
import com.dropbox.mfsdk.myinterface.NativeShareListener;
import com.dropbox.mfsdk.myinterface.OnCheckPackageListener;
import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;
import com.dropbox.mfsdk.myinterface.OnLocalCountryListener;
import com.dropbox.mfsdk.myinterface.OnPullDataListener;
import com.dropbox.mfsdk.myinterface.OnPushDataListener;
import com.dropbox.mfsdk.myinterface.OnReceiveMessageListener;
import com.dropbox.mfsdk.myinterface.ShareCallback;
import com.dropbox.mfsdk.request.AutoSelectHost;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.response.BaseResponse;
import com.dropbox.mfsdk.response.INosignResponse;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.response.MFOnResponseListener;
import com.dropbox.mfsdk.utils.AndroidUtil;
import com.dropbox.mfsdk.utils.AppUtils;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.OrderCacheManager;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.dropbox.mfsdk.utils.XPermissionUtils;
import com.dropbox.mfsdk.view.AssociatePhoneDialog;
import com.dropbox.mfsdk.view.EvaluationDialog;
import com.dropbox.mfsdk.view.MFActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's facade: holds the SDK context, the game's listener and the calls the game and the SDK
 * screens make.
 */
public abstract class MF {
    /**
     * Shared static context; the failure shortcuts, pay failures and the update notice's login
     * reach the game through its imfListener field.
     */
    public static MFContext mfContext = new MFContext();
    /**
     * Runs on the main looper and turns MFContext's messages into calls on the game's listener.
     */
    public static Handler mHandler;
    /**
     * Set by setListener. The handler reads this field each time a message arrives, so a later
     * setListener call redirects messages still queued to the new listener.
     */
    public static IMFListener imfListener;
    /**
     * Stays null until AppInit runs.
     */
    protected static Application application;
    /**
     * Read by the polling task on each answer that has new messages; while it is null, new
     * messages only light the float menu's dot.
     */
    protected static OnReceiveMessageListener onReceiveMessageListener;

    /**
     * Must run before anything that reads MFContext.appid or androidId, such as pushGameData,
     * pullGameData and the feedback address. It also stores the Firebase Analytics instance in
     * FBAppsflyer.
     */
    public void AppInit(Application app, String appId) {
        application = app;
        MFContext.appid = appId;
        MFContext.androidId = AndroidUtil.getAndroidId(app);
        FBAppsflyer.mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
    }

    /**
     * Store hooks for the Samsung and OneStore builds.
     */
    public abstract void requestSamSungPurchases();

    public abstract void loopRequestOneStorePurchases();

    /**
     * Each call replaces the listener and restarts polling with an immediate first poll, so
     * calling it twice keeps one polling chain, not two.
     */
    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
        startMessagePolling();
    }

    /**
     * Starts the SDK for the game: keeps the app key and version and the game's listener, then
     * sends the entry request, which caches the config and logs the device's user in (kind 1).
     */
    public void init(Activity activity, String appKey, IMFListener listener) {
        MFContext.appkey = appKey;
        // The version is the installed package's version name, read from the activity.
        MFContext.version = AppUtils.getAppVersionName(activity);
        setListener(listener);
        AutoSelectHost.AutoSelect(activity, true);
    }

    /**
     * The extra order information the server keeps for this app, as JSON text.
     */
    public void getExtInfo(final OnExtInfoCallback callback) {
        // Only onSuccess is overridden, and OnExtInfoCallback has no failure method, so the caller
        // hears about success alone.
        ApiService.getExtInfo(new IResponse<String>() {
            @Override
            public void onSuccess(String extInfo) {
                callback.onGetExtInfoSuccess(extInfo);
            }
        });
    }

    public void getLocalCountry(final OnLocalCountryListener listener) {
        ApiService.getLocalCountryData(new INosignResponse<CountryInfo>() {
            @Override
            public void onSuccess(CountryInfo countryInfo) {
                listener.onSuccess(countryInfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only the message is passed on; the failure code is dropped.
                listener.onFailure(msg);
            }
        });
    }

    /**
     * Calls onDisable when a package of the server's forbidden list is installed.
     */
    public void checkPackage(final Context context, final OnCheckPackageListener listener) {
        ApiService.forBiddenPackageNameList(new MFOnResponseListener(new IResponse<List<String>>() {
            @Override
            public void onSuccess(List<String> packages) {
                if (packages == null) {
                    return;
                }
                // The loop stops at the first installed name, so onDisable fires at most once per
                // check. A null list or no installed name means no callback at all.
                for (String name : packages) {
                    try {
                        // getPackageInfo throws NameNotFoundException for an absent package, so
                        // reaching onDisable means this name was found.
                        context.getPackageManager().getPackageInfo(name, 0);
                        listener.onDisable();
                        return;
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed
                    }
                }
            }
        }));
    }

    /**
     * Opens the game hub page in MFActivity; onFailed when there is no hub address.
     */
    public void openGameHub(Activity activity, OnOpenGameHubListener listener) {
        // Null and empty addresses both fail with code -1 before any screen starts. onSuccess
        // means only that the screen was started.
        String url = RemoteRequestUrl.gameHub();
        if (url == null || url.isEmpty()) {
            listener.onFailed(-1, "no game hub url");
            return;
        }
        // "V" carries the screen constant and "R" the page address, the same pair feedback sets.
        Intent intent = new Intent(activity, MFActivity.class);
        intent.putExtra("V", MFActivity.V_GAME);
        intent.putExtra("R", url);
        activity.startActivity(intent);
        listener.onSuccess();
    }

    /**
     * Stores data on the server under cacheId for this device.
     */
    public void pushGameData(String cacheId, String data, final OnPushDataListener listener) {
        // Keyed by the Android id set in AppInit, so the data belongs to the device, not to the
        // logged-in account.
        ApiService.pushGameData(MFContext.androidId, cacheId, data, new INosignResponse<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.onSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    /**
     * Pulls one page (from 1) of this device's data whose cache id starts with cacheId, oldest
     * first. onSuccess gets 1 when more pages follow, else 0, and the page's data texts in order.
     */
    public void pullGameData(String cacheId, int page, final OnPullDataListener listener) {
        ApiService.pullGameData(MFContext.androidId, cacheId, page, MFSort.asc, new INosignResponse<GameCacheData>() {
            @Override
            public void onSuccess(GameCacheData data) {
                // A null list gives an empty array rather than a failure.
                Object[] args = new Object[data.list == null ? 0 : data.list.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = data.list.get(i).data;
                }
                // More pages follow while the rows up to this page are fewer than the total. Page
                // 2 of size 10 with total 25 gives 20 < 25, so 1; page 3 gives 30 < 25, which is
                // false, so 0.
                listener.onSuccess(data.page * data.size < data.total ? 1 : 0, args);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    /**
     * Opens the switch account (login) screen.
     */
    public static void switchMFAccount(Context context) {
        Intent intent = new Intent(context, MFActivity.class);
        intent.putExtra("V", MFActivity.V_SWITCH);
        // From an Activity, SINGLE_TOP reuses an MFActivity already on top. Any other Context
        // needs NEW_TASK to start an activity at all, and setFlags replaces any flags set before.
        intent.setFlags(context instanceof Activity ? Intent.FLAG_ACTIVITY_SINGLE_TOP : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the bind account screen.
     */
    public static void bindMFAccount(Context context) {
        Intent intent = new Intent(context, MFActivity.class);
        intent.putExtra("V", MFActivity.V_BIND);
        // Same flag choice as switchMFAccount.
        intent.setFlags(context instanceof Activity ? Intent.FLAG_ACTIVITY_SINGLE_TOP : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tells the game that switching account failed (kind 2).
     */
    public static void switchFailed(int code, String msg) {
        // Called straight on the listener, not through mHandler, so it runs on the caller's thread
        // and skips onLogin.
        mfContext.imfListener.onFailed(2, code, msg);
    }

    /**
     * Tells the game that binding account failed (kind 4).
     */
    public static void bindFailed(int code, String msg) {
        // Like switchFailed, this runs directly on the caller's thread.
        mfContext.imfListener.onFailed(4, code, msg);
    }

    /**
     * Opens the customer service page in MFActivity.
     */
    public static void feedback(Context context) {
        // An empty address stops here with only a warning log; the caller is not told.
        if (RemoteRequestUrl.customerUrl().isEmpty()) {
            SDKLogger.w("MF", "no customer service url");
            return;
        }
        Intent intent = new Intent(context, MFActivity.class);
        intent.putExtra("V", MFActivity.V_FBView_Customer);
        try {
            // Only app_name, sname and role go through URLEncoder: a role of "Lv 5" becomes
            // "Lv+5", while app_id, uid and username are appended as they stand.
            intent.putExtra("R", RemoteRequestUrl.customerUrl() + "?app_id=" + MFContext.appid + "&app_name="
                    + URLEncoder.encode(AppUtils.getAppName(context), "UTF-8") + "&sname="
                    + URLEncoder.encode(MFContext.SNAME, "UTF-8") + "&role="
                    + URLEncoder.encode(MFContext.ROLE, "UTF-8") + "&uid=" + MFContext.UID + "&username="
                    + MFContext.username);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            // If it were, the method would leave without opening the page.
            return;
        }
        // Flags are chosen as in switchMFAccount: SINGLE_TOP from an Activity, NEW_TASK otherwise.
        intent.setFlags(context instanceof Activity ? Intent.FLAG_ACTIVITY_SINGLE_TOP : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the entry notice (UpdateInfo) before the auto-login. Update opens mHref. When mForce is
     * "1" the notice can't be closed, so the game can't go on without updating; otherwise closing
     * it logs in the user of userJson (kind 1) with its login events.
     */
    public static void ForceUpdate(final Context context, final String userJson) {
        // Only the exact string "1" forces the update; null or any other value lets the player
        // close the notice.
        final boolean force = "1".equals(UpdateInfo.mForce);
        // setCancelable(!force) blocks the back key for a forced notice, and
        // setCanceledOnTouchOutside(false) below blocks outside taps in both cases.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(AndroidUtil.getStringResource(context, "mf_update_title"))
                .setMessage(UpdateInfo.mContent)
                .setCancelable(!force)
                .setPositiveButton(AndroidUtil.getStringResource(context, "mf_update_now"), null);
        if (!force) {
            // The later button keeps a null listener, so AlertDialog's default just dismisses,
            // which runs the dismiss listener and logs in.
            builder.setNegativeButton(AndroidUtil.getStringResource(context, "mf_update_later"), null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Set here so that a forced notice stays open after the click.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null or empty mHref the button does nothing for a forced notice
                        // and only dismisses an optional one.
                        if (UpdateInfo.mHref != null && !UpdateInfo.mHref.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateInfo.mHref));
                            // A non-Activity context needs NEW_TASK to start the browser or the
                            // store.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                        if (!force) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        if (!force) {
            // Every way of closing an optional notice (update, later, back) ends here, so it logs
            // in once per shown notice. A forced notice has no dismiss listener and never logs in
            // from this dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // userJson is parsed only at dismissal, so its content matters only once the
                    // notice closes.
                    User user = JSON.parseObject(userJson, User.class);
                    // The signature is computed from the parsed user before it is turned back into
                    // JSON for the game.
                    user.setSignature(Crypto.MakeSignature(user));
                    mfContext.imfListener.onSuccess(1, JSON.toJSONString(user));
                    // A getNew() of 1 also sends the register event, before the login event.
                    if (user.getNew() == 1) {
                        FBAppsflyer.getInstance().registerEvent(context);
                    }
                    FBAppsflyer.getInstance().loginEvent(context);
                }
            });
        }
        dialog.show();
    }

    /**
     * Sets the game's listener and the handler that delivers MFContext's messages to it.
     */
    protected static void setListener(IMFListener listener) {
        imfListener = listener;
        // The handler is built once. Later calls only swap imfListener, which the handler reads
        // each time a message arrives.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // arg2 picks the outcome, what carries the kind and arg1 the failure code. obj
                    // is JSON text, or a Purchase for purchase updates, and unknown arg2 values
                    // are dropped.
                    switch (msg.arg2) {
                        case MFContext.SUCCESS:
                            // onLogin runs first, so MFContext already names the user when the
                            // game's onSuccess runs.
                            onLogin(msg.what, (String) msg.obj);
                            imfListener.onSuccess(msg.what, (String) msg.obj);
                            break;
                        case MFContext.FAILURE:
                            imfListener.onFailed(msg.what, msg.arg1, (String) msg.obj);
                            break;
                        case MFContext.QUIT:
                            imfListener.onQuit(msg.what, (String) msg.obj);
                            break;
                        case MFContext.PURCHASES_UPDATE:
                            imfListener.onPurchasesUpdate((Purchase) msg.obj);
                            break;
                    }
                }
            };
        }
    }

    /**
     * Login results (1 auto-login, 2 switch, 4 bind) carry the user: keep who is logged in.
     */
    private static void onLogin(int kind, String data) {
        // Other kinds, such as 3 for pay, pass through without touching MFContext.
        if (kind != 1 && kind != 2 && kind != 4) {
            return;
        }
        // Missing keys leave fields null: {"uid":"42"} sets UID to "42", username and userType to
        // null, and still sets IS_LOGIN.
        JSONObject user = JSONObject.parseObject(data);
        MFContext.UID = user.getString("uid");
        MFContext.username = user.getString("username");
        MFContext.userType = user.getString("userType");
        MFContext.IS_LOGIN = true;
    }

    /**
     * Google Play payment: the server creates the order, which is kept under "Google" + productId
     * for BillingManagerNew, then GPBridgeActivity runs the purchase. Results reach the game's
     * listener as kind 3.
     */
    public void pay(final Activity activity, String cpOrderId, final String productId, final String extInfo) {
        // The token is read from the ECache store under K_Token and passed to createOrder with the
        // channel "Google".
        String token = ECache.get(activity).getAsString(MFContext.K_Token);
        ApiService.createOrder(cpOrderId, productId, token, extInfo, "Google", new IResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject order) {
                // The order's price, when the server gives one, feeds the pay event and the failure log.
                String price = order.getString("price") == null ? "0" : order.getString("price");
                MFContext.PRODUCT_PRICE = price;
                OrderCache cache = new OrderCache.Builder().setOrderId(order.getString("order_id"))
                        .setUuid(MFContext.UID).setProductId(productId).setExtInfo(extInfo).setPrice(price)
                        .setChannel("Google").setCreateTime(System.currentTimeMillis()).build();
                // For product gems_100 the key is "Googlegems_100".
                OrderCacheManager.writeOrderInfo(activity, "Google" + productId, cache);
                // GPBridgeActivity gets the sku, extInfo, price and the server's order id as
                // extras. pay returns before the purchase itself starts.
                Intent intent = new Intent(activity, GPBridgeActivity.class);
                intent.putExtra("sku", productId);
                intent.putExtra("extInfo", extInfo);
                intent.putExtra("price", price);
                intent.putExtra("orderId", cache.getOrderId());
                activity.startActivity(intent);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Order creation failures reach the game directly as kind 3 with the server's
                // code, without going through mHandler.
                mfContext.imfListener.onFailed(3, code, msg);
            }
        });
    }

    /**
     * Google Play's formatted price of each product found, by product id.
     */
    public void getSkuPriceInfo(Activity activity, List<String> productIds, final OnSkuPriceInfoCallback callback) {
        BillingManagerNew.getInstance(activity).queryProductDetailsAsync(BillingClient.ProductType.INAPP, productIds,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        // Any non-OK code fails the whole query, with the code and debug message
                        // joined by a space: code 6 with message m gives "6 m".
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            callback.onField(new IllegalStateException(result.getResponseCode() + " " + result.getDebugMessage()));
                            return;
                        }
                        // Products Google Play did not return are absent from the map, and an id
                        // asked for twice appears once.
                        Map<String, String> prices = new HashMap<>();
                        for (ProductDetails details : list) {
                            prices.put(details.getProductId(), details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        }
                        callback.onSuccess(prices);
                    }
                });
    }

    /**
     * Hides the navigation bar when the game asks for it.
     */
    public static void hideNav(Activity activity) {
        // Does nothing unless MFContext.IsNeedHideNav is set. The flags hide navigation and the
        // status bar, and sticky immersion lets a swipe show the bars only briefly.
        if (!MFContext.IsNeedHideNav) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Asks for permissions through RequestPermissionActivity. A denial the system will no longer
     * ask about shows an alert: settings opens the app's settings (still denied), cancel reports
     * onAlwaysDeniedAndCancel.
     */
    public void requestPermissions(final Activity activity, String[] permissions, final OnPermissionListener listener) {
        // 1001 is the request code handed to XPermissionUtils; the outcome arrives later through
        // the listener, not as a return value.
        XPermissionUtils.requestPermissions(activity, 1001, permissions, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                listener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                // An ordinary denial is reported at once, with no dialog.
                if (!alwaysDenied) {
                    listener.onPermissionDenied();
                    return;
                }
                XPermissionUtils.showPermissionAlertDialog(activity, ResourceUtils.getStringText(activity, "mf_permission_always_denied"),
                        "mf_permission_settings", "mf_permission_cancel", new XPermissionUtils.PermissionAlertClickListener() {
                            @Override
                            public void onConfirm() {
                                // Opening settings counts as denied: onPermissionDenied fires
                                // right after the settings screen starts, without waiting for the
                                // player's choice there.
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                                listener.onPermissionDenied();
                            }

                            @Override
                            public void onCancel() {
                                listener.onAlwaysDeniedAndCancel();
                            }
                        });
            }
        });
    }

    public void showAssociatePhoneDialog(Activity activity, AssociatePhoneDialog.OnAssociatePhoneListener listener) {
        new AssociatePhoneDialog(activity, listener).show();
    }

    /**
     * Shares the image, else the text, to LINE through its app; without LINE the share fails.
     * (Facebook shares go through the game's own share dialog.)
     */
    public void share(Activity activity, String text, Uri image, final ShareCallback callback) {
        // setPackage limits the intent to that one app, so without it installed startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("jp.naver.line.android");
        if (image != null) {
            // An image wins over text, and the read grant lets the receiving app open the content
            // URI.
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onFailure("LINE is not installed");
            return;
        }
        // onSuccess means only that the app was opened, not that anything was posted; this method
        // never calls onCancel.
        callback.onSuccess();
    }

    /** The share sheet's pending answer; a new sheet replaces it. */
    private static BroadcastReceiver shareReceiver;

    /**
     * Opens the system share sheet for the image, else the text: onSuccess once it is shown,
     * onShared with the target the player picks (the sheet reports it to a broadcast).
     */
    public void nativeShare(Activity activity, String text, Uri image, final NativeShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (image != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        final Context app = activity.getApplicationContext();
        // The package prefix makes the action this app's own: package a.b gives
        // "a.b.SHARE_CHOSEN".
        String action = app.getPackageName() + ".SHARE_CHOSEN";
        // An earlier sheet's unanswered receiver is removed first, so only the newest sheet's
        // listener can hear a choice.
        if (shareReceiver != null) {
            app.unregisterReceiver(shareReceiver);
        }
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself after one answer and clears the field, so the next
                // sheet does not unregister it again.
                app.unregisterReceiver(this);
                shareReceiver = null;
                listener.onShared(intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT));
            }
        };
        // The export flag exists from Android 13; RECEIVER_NOT_EXPORTED accepts only broadcasts
        // from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(shareReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(shareReceiver, new IntentFilter(action));
        }
        // FLAG_MUTABLE lets the chooser add EXTRA_CHOSEN_COMPONENT to the broadcast. Request code
        // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across sheets.
        PendingIntent chosen = PendingIntent.getBroadcast(app, 0, new Intent(action).setPackage(app.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        activity.startActivity(Intent.createChooser(send, null, chosen.getIntentSender()));
        // onSuccess fires right after the sheet starts, before any choice. Closing the sheet
        // without choosing gives no further callback.
        listener.onSuccess();
    }

    /**
     * Shows the rating dialog when the server's config turns it on (assess_ctrl "1"), else calls
     * onUnopened. Five stars opens the store page, fewer the customer service page.
     */
    public void showEvaluationDialog(Activity activity, OnEvaluationDialogClickListener listener) {
        // Null or any value other than "1" counts as off.
        if (!"1".equals(UpdateInfo.assess_ctrl)) {
            listener.onUnopened();
            return;
        }
        new EvaluationDialog.Builder(activity).setPackageName(activity.getPackageName())
                .setOnEvaluationDialogClickListener(listener).build().show();
    }

    /**
     * Opens this app's page in the store app, or on the Play web site when no store app handles it.
     */
    public static void evaluateByCore(Context context) {
        String id = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * One minute between polls.
     */
    private static final long MESSAGE_POLL_MS = 60000;
    /**
     * Created by startMessagePolling on the main looper; pollMessages posts itself back onto it.
     */
    private static Handler messageHandler;

    /**
     * Polls the customer-service messages (ApiService.CsMsg) every minute while a user is logged
     * in: new ones are told to the game's OnReceiveMessageListener and light the float menu's dot.
     */
    private static final Runnable pollMessages = new Runnable() {
        @Override
        public void run() {
            // The next poll is scheduled before the login check, so polling keeps running while
            // logged out and starts asking the server once IS_LOGIN is true.
            messageHandler.postDelayed(this, MESSAGE_POLL_MS);
            if (!MFContext.IS_LOGIN) {
                return;
            }
            ApiService.CsMsg(new INosignResponse<JSONObject>() {
                @Override
                public void onSuccess(JSONObject body) {
                    JSONObject data = body.getJSONObject("data");
                    // A missing data object or a newMessage of 0 or less ends the poll silently.
                    // {"data":{"newMessage":3,"messageIndex":7}} calls onReceiveMessage(3, 7).
                    int newMessage = data == null ? 0 : data.getIntValue("newMessage");
                    if (newMessage <= 0) {
                        return;
                    }
                    if (onReceiveMessageListener != null) {
                        onReceiveMessageListener.onReceiveMessage(newMessage, data.getIntValue("messageIndex"));
                    }
                    // The dot is lit even when no message listener is set.
                    FloatManager.getInstance().showRedDot(true, false);
                }
            });
        }
    };

    /**
     * Starts the polling, or restarts it when a listener is set again.
     */
    private static void startMessagePolling() {
        // Removing the task from the old handler before making a new one keeps a single polling
        // chain. Without it, each listener change would add another minute loop.
        if (messageHandler != null) {
            messageHandler.removeCallbacks(pollMessages);
        }
        messageHandler = new Handler(Looper.getMainLooper());
        // post runs the first poll at once rather than after a minute.
        messageHandler.post(pollMessages);
    }

    /**
     * Receives the server's extra order text from getExtInfo; there is no failure method.
     */
    public interface OnExtInfoCallback {
        void onGetExtInfoSuccess(String extInfo);
    }

    /**
     * Used by openGameHub, whose onFailed gets -1 when there is no hub address.
     */
    public interface OnOpenGameHubListener {
        void onSuccess();

        void onFailed(int code, String message);
    }

    /**
     * Outcomes of requestPermissions. onAlwaysDeniedAndCancel comes only when the player cancels
     * the settings alert after a permanent denial.
     */
    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();

        void onAlwaysDeniedAndCancel();
    }

    /**
     * Results of getSkuPriceInfo: onSuccess gets product id to formatted price, and onField gets
     * the exception built from a non-OK billing code.
     */
    public interface OnSkuPriceInfoCallback {
        void onSuccess(Map<String, String> priceInfo);

        void onField(Throwable throwable);
    }
}
