package com.dropbox.mfsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.myinterface.IMFListener;
import com.dropbox.mfsdk.myinterface.OnReceiveMessageListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * The SDK's facade: holds the SDK context, the game's listener and the calls the game and the SDK
 * screens make.
 */
public abstract class MF {
    public static MFContext mfContext = new MFContext();
    /**
     * Runs on the main looper and turns MFContext's messages into calls on the game's listener.
     */
    public static Handler mHandler;
    public static IMFListener imfListener;
    protected static Application application;
    protected static OnReceiveMessageListener onReceiveMessageListener;

    public void AppInit(Application app, String appId) {
        application = app;
        MFContext.appid = appId;
        MFContext.androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        FBAppsflyer.mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
    }

    /**
     * Store hooks for the Samsung and OneStore builds.
     */
    public abstract void requestSamSungPurchases();

    public abstract void loopRequestOneStorePurchases();

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /**
     * Sets the game's listener and the handler that delivers MFContext's messages to it.
     */
    protected static void setListener(IMFListener listener) {
        imfListener = listener;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.arg2) {
                        case MFContext.SUCCESS:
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
        if (kind != 1 && kind != 2 && kind != 4) {
            return;
        }
        JSONObject user = JSONObject.parseObject(data);
        MFContext.UID = user.getString("uid");
        MFContext.username = user.getString("username");
        MFContext.userType = user.getString("userType");
        MFContext.IS_LOGIN = true;
    }

    /**
     * Hides the navigation bar when the game asks for it.
     */
    public static void hideNav(Activity activity) {
        if (!MFContext.IsNeedHideNav) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public interface OnExtInfoCallback {
        void onGetExtInfoSuccess(String extInfo);
    }

    public interface OnOpenGameHubListener {
        void onSuccess();

        void onFailed(int code, String message);
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();

        void onAlwaysDeniedAndCancel();
    }

    public interface OnSkuPriceInfoCallback {
        void onSuccess(Map<String, String> priceInfo);

        void onField(Throwable throwable);
    }
}
