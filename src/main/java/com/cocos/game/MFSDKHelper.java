package com.cocos.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.lib.JsbBridge;
import com.dorvafen.cjqstw.R;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.enums.AgreementType;
import com.dropbox.mfsdk.enums.GroupType;
import com.dropbox.mfsdk.google.GameDataManager;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.myinterface.OnReceiveMessageListener;
import com.dropbox.mfsdk.myinterface.ShareCallback;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.view.AgreementDialog;
import com.dropbox.mfsdk.view.AssociatePhoneDialog;
import com.dropbox.mfsdk.view.MFActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridge between the game activity and the SDK. The game calls these methods; every result goes
 * back to it through sendResult, named after the helper method it answers.
 */
public class MFSDKHelper {
    AppActivity mActivity;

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
     * The Facebook share in progress: shareDialog's callback hands its result on to it.
     */
    private ShareCallback facebookShare;

    /**
     * The share grid, and the content the last shareSheet gave it.
     */
    private Dialog shareSheetDialog;
    private String shareContent;
    private String shareType;

    /**
     * The picker a photo permission request is for.
     */
    private int pickRequestCode;

    /**
     * The last game data entry's id, so that each setGameData stores a new one.
     */
    private long lastCacheId;

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when the constructor registers it. New customer-service replies (the SDK lights the float
     * menu's dot) reach the game under openFeedback, where the player reads them.
     */
    private final OnReceiveMessageListener receiveMessageListener = new OnReceiveMessageListener() {
        @Override
        public void onReceiveMessage(int newMessage, int messageIndex) {
            JSONObject messages = new JSONObject(true);
            messages.put("newMessage", newMessage);
            messages.put("messageIndex", messageIndex);
            sendResult("openFeedback", 0, "new messages", messages);
        }
    };

    /**
     * The Play Games sign-in that a save or load started when the player was signed out; the player
     * hears how it went.
     */
    final GameDataManager.MGoogleGameSignInCallBack signInCallBack = new GameDataManager.MGoogleGameSignInCallBack() {
        @Override
        public void onFailure(String message) {
            showMessage(message);
        }

        @Override
        public void onSuccess() {
            showMessage(mActivity.getString(R.string.mf_games_signed_in));
        }
    };

    /**
     * Unlike the two listeners above, this field is not final and can be reassigned.
     */
    private AssociatePhoneDialog.OnAssociatePhoneListener associatePhoneListener = new AssociatePhoneDialog.OnAssociatePhoneListener() {
        @Override
        public void onFailed(String message) {
            sendResult("bindAccount", 1, message, null);
        }

        @Override
        public void onSuccess() {
            sendResult("bindAccount", 0, "phone bound", null);
        }
    };

    public MFSDKHelper(AppActivity activity) {
        mActivity = activity;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        // The share grid: Facebook, LINE and the system share sheet in three columns.
        final int[] targets = {R.string.mf_share_facebook, R.string.mf_share_line, R.string.mf_share_more};
        RecyclerView grid = new RecyclerView(mActivity);
        grid.setLayoutManager(gridLayoutManager);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 40, 0, 40);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(targets[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareSheetDialog.dismiss();
                        onItemClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return targets.length;
            }
        });
        shareSheetDialog = new Dialog(mActivity);
        shareSheetDialog.setContentView(grid);



        // The Facebook SDK delivers share results through this manager. It must exist before
        // registerCallback and must receive the activity results.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mActivity);

        // Every Facebook share goes through shareDialog, so this one callback hears them all and
        // hands each result to the share in progress.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                facebookShare.onSuccess();
            }

            @Override
            public void onCancel() {
                facebookShare.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                facebookShare.onFailure(exception.getMessage());
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIMER_ACTION");

        // The SDK instance is shared across the process, so every MFSDKHelper built here registers
        // its own listener again.
        MFSdk.getInstance().setOnReceiveMessageListener(receiveMessageListener);

    }

    /**
     * Hands a helper call's outcome to the game: code 0 when it worked, else the SDK's error code,
     * or 1 (failed) / 2 (cancelled, denied, signed out); data when there is any.
     */
    static void sendResult(String name, int code, String message, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        if (data != null) {
            json.put("data", data);
        }
        JsbBridge.sendToScript(name, json.toJSONString());
    }

    /**
     * Hands a purchase update from Google Play (its JSON; purchaseState tells paid from pending) to
     * the game as "startPaymentResult". Only the server's verified delivery is openPayCenter code 0.
     */
    void startPaymentResult(String result) {
        sendResult("startPaymentResult", 0, "purchase update", JSON.parse(result));
    }

    /**
     * The share grid's tap: 0 Facebook, 1 LINE, 2 the system share sheet, for the last shareSheet
     * content (an image file's path when its type is "image", else a text or link).
     */
    public void onItemClick(int position) {
        boolean image = "image".equals(shareType);
        switch (position) {
            case 0:
                if (image) {
                    shareImageToFacebook(getDiskBitmap(shareContent));
                } else {
                    shareLinkToFaceBook(shareContent);
                }
                break;
            case 1:
                if (image) {
                    shareImageToLine(shareImageUri());
                } else {
                    shareTextToLine();
                }
                break;
            case 2:
                if (image) {
                    shareSheetImage();
                } else {
                    MFSdk.getInstance().nativeShare(mActivity, shareContent, null, new TextShareSheetListener(this));
                }
                break;
        }
    }

    /**
     * The game closes: the float menu and the share grid go with it.
     */
    protected void onDestroy() {
        hideFloat();
        shareSheetDialog.dismiss();
    }

    /**
     * The float menu hides while the game is in the background.
     */
    protected void onPause() {
        hideFloat();
    }

    /**
     * The picture at path, or null when there is none.
     */
    public Bitmap getDiskBitmap(String path) {
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Runs once the player is logged in: a forbidden package installed tells the game and closes
     * it.
     */
    void startCheckPackage() {
        MFSdk.getInstance().checkPackage(mActivity, new LoginCheckPackageListener(this, mActivity));
    }

    private void hideFloat() {
        mActivity.runOnUiThread(new HideFloatRunnable(this, mActivity));
    }

    void showFloat() {
        mActivity.runOnUiThread(new ShowFloatRunnable(this, mActivity));
    }

    /**
     * Deletes this device's push token; CompleteListener tells the game.
     */
    void deleteToken() {
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new CompleteListener(this, mActivity));
    }

    /**
     * Uploads this device's push token for the logged-in player.
     */
    void uploadToken() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(final String token) {
                ApiService.fcmToken(token, new IResponse<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ECache.get(mActivity).put(MFContext.FCM_TOKEN, token);
                    }
                });
            }
        });
    }

    /**
     * Back in the game: the navigation bar hides again and, for a logged-in player, the float
     * menu shows and the installed packages are checked again (the game hears of a forbidden one).
     */
    protected void onResume() {
        MF.hideNav(mActivity);
        if (MFContext.IS_LOGIN) {
            showFloat();
            MFSdk.getInstance().checkPackage(mActivity, new ResumeCheckPackageListener(this));
        }
    }

    /**
     * Starts the SDK on the UI thread with the game's app id and app key; the login result
     * reaches the game as "init".
     */
    public void init(String appID, String appKey) {
        mActivity.runOnUiThread(new AppInitTask(this, appID, appKey, this));
    }

    public void logEvent(String eventName, Bundle bundle) {
        FBAppsflyer.getInstance().logEvent(mActivity, eventName, bundle);
    }

    /**
     * A toast for the player.
     */
    void showMessage(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes a caller-owned StringBuilder, the same type PullDataListener keeps as totalData.
     * Pulls the next page of the game data; PullDataListener appends it and asks for the next.
     */
    void getData(StringBuilder totalData) {
        MFSdk.getInstance().pullGameData(uuid, page++, new PullDataListener(this, totalData));
    }

    /**
     * Fetches the order ext info the server keeps for this app, which the game hands to
     * openPayCenter.
     */
    void startPayment() {
        MFSdk.getInstance().getExtInfo(new MFSDKHelperExtInfoCallback(this));
    }

    void openGameHub() {
        MFSdk.getInstance().openGameHub(mActivity, new OpenGameHubCallback(this));
    }

    /**
     * The fan page (the config's facebook_page) in the browser.
     */
    private void openFans() {
        openPage(RemoteRequestUrl.FB_Page, RemoteRequestUrl.FB_Page);
    }

    void openFeedback() {
        MF.feedback(mActivity);
    }

    /**
     * The user centre page (the config's user_center) in MFActivity, as the float menu opens it.
     */
    void openUserCenter() {
        if (RemoteRequestUrl.User_Center.isEmpty()) {
            showMessage(mActivity.getString(R.string.mf_not_available));
            return;
        }
        Intent intent = new Intent(mActivity, MFActivity.class);
        intent.putExtra("V", MFActivity.V_FBView);
        intent.putExtra("R", RemoteRequestUrl.User_Center + "?token=" + ECache.get(mActivity).getAsString(MFContext.K_Token)
                + "&dv_type=0&app_id=" + MFContext.appid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Opens url in the browser, or tells the player there is none when the configured base is
     * empty.
     */
    private void openPage(String url, String base) {
        if (base == null || base.isEmpty()) {
            showMessage(mActivity.getString(R.string.mf_not_available));
            return;
        }
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void shareSheetImage() {
        MFSdk.getInstance().nativeShare(mActivity, null, shareImageUri(), new ImageShareSheetListener(this));
    }

    /**
     * The shared image file as a content:// URI that this app's FileProvider serves; a file:// URI
     * may not leave the app.
     */
    private Uri shareImageUri() {
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", new File(shareContent));
    }

    private void shareImageToFaceBook(Uri uri) {
        shareToFacebook(new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder().setImageUrl(uri).build()).build(),
                new FacebookPhotoShareCallback(this, mActivity));
    }

    private void shareTextToLine() {
        MFSdk.getInstance().share(mActivity, shareContent, null, new LineTextShareCallback(this, mActivity));
    }

    private void shareImageToFacebook(Bitmap bitmap) {
        shareToFacebook(new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build()).build(),
                new FacebookBitmapShareCallback(this, mActivity));
    }

    /**
     * Shows content in the Facebook share dialog; callback hears the result.
     */
    private void shareToFacebook(ShareContent content, ShareCallback callback) {
        facebookShare = callback;
        shareDialog.show(content);
    }

    /**
     * Opens the photo picker for the picker asked for; the pick comes back to onActivityResult.
     */
    void pickMedia() {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        mActivity.startActivityForResult(intent, pickRequestCode);
    }

    private void shareImageToLine(Uri uri) {
        MFSdk.getInstance().share(mActivity, null, uri, new LineImageShareCallback(this, mActivity));
    }

    /**
     * Saves the game data to Play Games under uuid, with a screenshot as its cover.
     */
    public void saveGameData() {
        GameDataManager.getInstance().saveGameData(mActivity, uuid, mActivity.getString(R.string.mf_saves_description),
                gameData(), getScreenShot(), new SaveGameDataCallback(this, mActivity));
    }

    public void loadGameData() {
        GameDataManager.getInstance().loadGameData(mActivity, uuid, new LoadGameDataCallback(this, mActivity));
    }

    /**
     * The game data saved and pushed: who plays, and when.
     */
    private String gameData() {
        JSONObject data = new JSONObject(true);
        data.put("uid", MFContext.UID);
        data.put("username", MFContext.username);
        data.put("time", System.currentTimeMillis());
        return data.toJSONString();
    }

    /**
     * The role the player entered: server id, server name and role, which statistics and customer
     * service carry, and whether the role is new on that server (the "entered" statistics event).
     */
    public void updateUserInfo(Context context, String userPlatform, String userId, String userIcon, boolean landscape) {
        MFContext.SID = userPlatform;
        MFContext.SNAME = userId;
        MFContext.ROLE = userIcon;
        ApiService.XTJ_Event(context, landscape ? "1" : "0");
    }

    public void showEvaluate() {
        MFSdk.getInstance().showEvaluationDialog(mActivity, new EvaluationDialogCallback(this, mActivity));
    }

    /**
     * A visitor binds an account; an account already bound binds a phone number.
     */
    public void bindAccount() {
        if ("Visitor".equals(MFContext.userType)) {
            MF.bindMFAccount(mActivity);
        } else {
            MFSdk.getInstance().showAssociatePhoneDialog(mActivity, associatePhoneListener);
        }
    }

    public void switchAccount() {
        MF.switchMFAccount(mActivity);
    }

    public void showRules() {
        new AgreementDialog(mActivity, AgreementType.rules).show();
    }

    public void showPolicy() {
        new AgreementDialog(mActivity, AgreementType.policy).show();
    }

    public void showTerms() {
        new AgreementDialog(mActivity, AgreementType.terms).show();
    }

    /**
     * Buys skuId with Google Play: each purchase update reaches the game as "startPaymentResult", the
     * server's verified delivery (code 0) or the failure as "openPayCenter".
     */
    public void openPayCenter(Context context, String cpOrderId, String skuId, String extData) {
        MFSdk.getInstance().pay((Activity) context, cpOrderId, skuId, extData);
    }

    /**
     * The Play Games saved-games picker; the picked save reaches the game.
     */
    public void openGameDataUi(View view) {
        GameDataManager.getInstance().showSavedGamesUI(mActivity, mActivity.getString(R.string.mf_saves_title), 5,
                new GameDataSelectedCallback(this));
    }

    public void pickImageForFaceBook() {
        pickImage(PICK_IMAGE_FACEBOOK);
    }

    public void pickImageForLine() {
        pickImage(PICK_IMAGE_LINE);
    }

    /**
     * Asks for photo access (READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE below it),
     * then opens the picker (PermissionCallback).
     */
    private void pickImage(int requestCode) {
        pickRequestCode = requestCode;
        String photos = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        MFSdk.getInstance().requestPermissions(mActivity, new String[]{photos},
                new PermissionCallback(this, mActivity));
    }

    /**
     * The name a photo pick's result reaches the game under.
     */
    String pickName() {
        return pickRequestCode == PICK_IMAGE_FACEBOOK ? "pickImageForFaceBook" : "pickImageForLine";
    }

    /**
     * All the game data stored under uuid, page by page.
     */
    public void getGameData() {
        page = 1;
        getData(new StringBuilder());
    }

    /**
     * Stores the game data as a new entry under uuid.
     */
    public void setGameData() {
        long cacheId = Math.max(System.currentTimeMillis(), lastCacheId + 1);
        lastCacheId = cacheId;
        MFSdk.getInstance().pushGameData(uuid + cacheId, gameData(), new PushDataListener(this, cacheId));
    }

    public void tutorialCompletion() {
        FBAppsflyer.getInstance().tutorialCompletionEvent(mActivity);
    }

    /**
     * The Facebook group is the config's fan page.
     */
    public void openGroupPage(GroupType groupType) {
        if (groupType == GroupType.Facebook) {
            openFans();
        }
    }

    public void shareLinkToFaceBook(String shareUrl) {
        shareToFacebook(new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl)).build(), new FacebookLinkShareCallback(this));
    }

    /**
     * Keeps content (type "image": an image file's path) for the share grid and shows it.
     */
    public void shareSheet(String content, String type) {
        shareContent = content;
        shareType = type;
        shareSheetDialog.show();
    }

    public void localCountry() {
        MFSdk.getInstance().getLocalCountry(new LocalCountryListener(this));
    }

    /**
     * Google Play's prices of the product ids in skuIds.
     */
    public void priceInfo(JSONArray skuIds) {
        List<String> productIds = new ArrayList<>();
        for (int i = 0; i < skuIds.length(); i++) {
            productIds.add(skuIds.optString(i));
        }
        MFSdk.getInstance().getSkuPriceInfo(mActivity, productIds, new SkuPriceInfoCallback(this));
    }

    public void setHideVirtualKey(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Returns a plain boolean, so the caller gets no detail about why a signature did not match.
     * data is JSON text (e.g. the user the game got at login) whose "signature" must be
     * Crypto.MakeSignature of its other fields.
     */
    public boolean verifySignature(String data) {
        try {
            JSONObject json = JSON.parseObject(data);
            Object signature = json.remove("signature");
            return signature != null && signature.equals(Crypto.MakeSignature(json));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void function_ad_event(View view) {
        FBAppsflyer.getInstance().logEvent(mActivity, "function_ad_event");
    }

    /**
     * What the game shows now, or null before it is laid out.
     */
    private Bitmap getScreenShot() {
        View view = mActivity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Activity results arrive here, including those carrying the picker request codes declared
     * above. Facebook share results go to callbackManager, a picked photo to its share, the rest
     * (the saved-games picker) to GameDataManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == PICK_IMAGE_FACEBOOK || requestCode == PICK_IMAGE_LINE) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                sendResult(pickName(), 2, "cancelled", null);
            } else if (requestCode == PICK_IMAGE_FACEBOOK) {
                shareImageToFaceBook(data.getData());
            } else {
                shareImageToLine(data.getData());
            }
            return;
        }
        mActivity.runOnUiThread(new GameDataResultRunnable(this, requestCode, resultCode, data, mActivity));
    }
}
