package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.enums.GroupType;
import com.dropbox.mfsdk.google.GameDataManager;
import com.dropbox.mfsdk.myinterface.OnReceiveMessageListener;
import com.dropbox.mfsdk.view.AssociatePhoneDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;

import java.lang.invoke.MethodHandles;

import tbgwcnm0.hidden.Hidden0;
import jvmbridge.NativeRegistrar;

/**
 * Bridge between the game activity and the SDK. Nearly every method is native and gets its body
 * only from the static block, so if that binding fails, calling any of them throws
 * UnsatisfiedLinkError.
 */
public class MFSDKHelper {
    private AppActivity mActivity;

    private String uuid = "4def271550664163b24e03771387512c";


    /**
     * Request codes for the two image pickers. They must stay distinct from each other and from
     * any other code onActivityResult receives.
     */
    private static final int PICK_IMAGE_FACEBOOK = 2002;
    private static final int PICK_IMAGE_LINE = 2003;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    private int page;

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when the constructor registers it.
     */
    private final OnReceiveMessageListener receiveMessageListener = new OnReceiveMessageListener() {
        // Anonymous classes bind their natives through their own class object.
        static {
            NativeRegistrar.registerNativesForClass(35, MethodHandles.lookup().lookupClass());
            Hidden0.special_clinit_35_20(MethodHandles.lookup().lookupClass());
        }

        @Override
        public native void onReceiveMessage(int newMessage, int messageIndex);
    };

    /**
     * Follows the same binding pattern as the listener above. Its onFailure and onSuccess have
     * bodies only after this anonymous class initializes.
     */
    private final GameDataManager.MGoogleGameSignInCallBack signInCallBack = new GameDataManager.MGoogleGameSignInCallBack() {
        static {
            NativeRegistrar.registerNativesForClass(27, MethodHandles.lookup().lookupClass());
            Hidden0.special_clinit_27_30(MethodHandles.lookup().lookupClass());
        }

        @Override
        public native void onFailure(String message);

        @Override
        public native void onSuccess();
    };

    /**
     * Unlike the two listeners above, this field is not final and can be reassigned.
     */
    private AssociatePhoneDialog.OnAssociatePhoneListener associatePhoneListener = new AssociatePhoneDialog.OnAssociatePhoneListener() {
        static {
            NativeRegistrar.registerNativesForClass(33, MethodHandles.lookup().lookupClass());
            Hidden0.special_clinit_33_30(MethodHandles.lookup().lookupClass());
        }

        @Override
        public native void onFailed(String message);

        @Override
        public native void onSuccess();
    };

    // Binds the native method implementations for this class.
    static {
        NativeRegistrar.registerNativesForClass(44, MFSDKHelper.class);
        Hidden0.special_clinit_44_600(MFSDKHelper.class);
    }

    public MFSDKHelper(AppActivity activity) {
        mActivity = activity;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);



        // The Facebook SDK delivers share results through this manager. It must exist before
        // registerCallback and must receive the activity results.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);

        // The natives of this anonymous callback are bound when its class first initializes, which
        // happens on the first constructor call.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            static {
                NativeRegistrar.registerNativesForClass(23, MethodHandles.lookup().lookupClass());
                Hidden0.special_clinit_23_50(MethodHandles.lookup().lookupClass());
            }

            @Override
            public native void onSuccess(Sharer.Result result);

            @Override
            public native void onCancel();

            @Override
            public native void onError(FacebookException exception);
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIMER_ACTION");

        // The SDK instance is shared across the process, so every MFSDKHelper built here registers
        // its own listener again.
        MFSdk.getInstance().setOnReceiveMessageListener(receiveMessageListener);

    }

    native void startPaymentResult(String result);

    public native void onItemClick(int view);

    protected native void onDestroy();

    protected native void onPause();

    public native Bitmap getDiskBitmap(String path);

    private native void startCheckPackage();

    private native void hideFloat();

    private native void showFloat();

    private native void deleteToken();

    protected native void onResume();

    public native void init(String appID, String sign);

    public native void logEvent(String result, Bundle bundle);

    private native void showMessage(String message);

    /**
     * Takes a caller-owned StringBuilder, the same type PullDataListener keeps as totalData.
     */
    private native void getData(StringBuilder totalData);

    private native void startPayment();

    private native void openGameHub();

    private native void openFans();

    private native void openFeedback();

    private native void openUserCenter();

    private native void shareSheetImage();

    private native void shareImageToFaceBook(Uri uri);

    private native void shareTextToLine();

    private native void shareImageToFacebook(Bitmap bitmap);

    private native void pickMedia();

    private native void shareImageToLine(Uri uri);

    public native void saveGameData();

    public native void loadGameData();

    public native void updateUserInfo(Context context, String userPlatform, String userId, String userIcon, boolean landscape);

    public native void showEvaluate();

    public native void bindAccount();

    public native void switchAccount();

    public native void showRules();

    public native void showPolicy();

    public native void showTerms();

    public native void openPayCenter(Context context, String cpOrderId, String skuId, String extData);

    public native void openGameDataUi(View view);

    public native void pickImageForFaceBook();

    public native void pickImageForLine();

    public native void getGameData();

    public native void setGameData();

    public native void tutorialCompletion();

    public native void openGroupPage(GroupType cocos2dxClassName);

    public native void shareLinkToFaceBook(String shareUrl);

    public native void shareSheet(String content, String type);

    public native void localCountry();

    public native void priceInfo(JSONArray japan);

    public native void setHideVirtualKey(Window window);

    /**
     * Returns a plain boolean, so the caller gets no detail about why a signature did not match.
     */
    public native boolean verifySignature(String data);

    public native void function_ad_event(View view);

    private native Bitmap getScreenShot();

    /**
     * Activity results arrive here, including those carrying the picker request codes declared
     * above.
     */
    public native void onActivityResult(int requestCode, int resultCode, Intent data);
}
