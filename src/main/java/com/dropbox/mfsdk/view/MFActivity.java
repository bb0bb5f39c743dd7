/*
 * Hosts the SDK's screens in one full-screen activity, showing one view at a time inside a
 * FrameLayout. The screen is chosen by the int extra "V" of the intent, both at creation and when
 * a later intent arrives through onNewIntent. The pay, game-hub and float-show screens take a URL
 * from the extra "R". The switch and bind screens set up Google Sign-In and a Facebook
 * CallbackManager. onActivityResult routes results by request code, and switchAccount or
 * bindAccount call ApiService and report to MF.mfContext.imfListener with codes 2 and 4. viewCache
 * records every view shown so that back navigation can re-show the previous one.
 */
package com.dropbox.mfsdk.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.enums.Platform;
import com.dropbox.mfsdk.floatwindow.FloatShowView;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.AndroidUtil;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.dropbox.mfsdk.utils.UserCrypto;
import com.dropbox.mfsdk.utils.XPermissionUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MFActivity extends FragmentActivity{
    /**
     * These V_* codes are the values of the "V" extra that initView switches on. A missing or
     * unknown value finishes the activity.
     */
    public static final int V_SWITCH = 101;
    public static final int V_FBView = 102;
    public static final int V_Pay = 103;
    public static final int V_MPay = 104;
    public static final int V_GAME = 105;
    public static final int V_BIND = 106;
    public static final int V_FBView_Customer = 1021;
    public static final int V_OTHER = 109;

    public static final int LOGIN = 301;
    public static final int LOGIN_FORGET = 302;
    public static final int LOGIN_SERVICE = 303;

    private FrameLayout root;
    public CallbackManager fb_callbackManager;
    private RegistView registView;
    private LoginViewNew loginView;
    private ForgetView forgetView;
    /**
     * Holds the history of shown views in order: showView appends to it and onBackPressed pops
     * from it.
     */
    private List<View> viewCache = new ArrayList<>();
    private CProgressDialog mProgressDialog;
    public GoogleSignInClient client;
    /**
     * onActivityResult only passes a result to handleSignInResult when the sign-in intent was
     * started with this request code.
     */
    public static final int RC_SIGN_IN = 1009;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that carries "V" replaces the current screen. Otherwise the "message" query
        // parameter of its data URI is read: "success" closes the activity, and any other text is
        // shown as a toast.
        if (intent.getIntExtra("V", -1) != -1){
            initView(intent);
        } else {
            if(intent.getData() == null){
                return;
            }
            String message = intent.getData().getQueryParameter("message");
            if(message.equals("success")){
                finish();
            } else{
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the navigation bar again on every system UI visibility change, so it stays hidden
        // after the user reveals it.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                MF.hideNav(MFActivity.this);
            }
        });
        mProgressDialog = CProgressDialog.createDialog(this);
        root = new FrameLayout(this);
        root.setBackground(null);
        // Returning true consumes every touch that reaches the root frame unhandled by the child
        // view.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setContentView(root);
        AndroidBug5497Workaround.assistActivity(this);
        MF.hideNav(this);
        // onCreate and onNewIntent both go through initView, so the screen depends only on the
        // intent's extras.
        initView(getIntent());
    }

    private void initView(Intent intent) {
        // A missing extra gives -1, which falls to the default branch and finishes the activity.
        int type = intent.getIntExtra("V", -1);
        String url;
        switch (type) {
            case V_Pay:
            case V_MPay:
                url = intent.getStringExtra("R");
                String params = intent.getStringExtra("P");
                SDKLogger.d("MFActivity", url);
                showView(new PayCenterView(this, this, url,params));
                break;
            case V_GAME:
            case V_OTHER:
                url = intent.getStringExtra("R");
                SDKLogger.d("MFActivity", url);
                showView(new GameHubView(this, this, url));
                break;
            case V_FBView:
            case V_FBView_Customer:
                url = intent.getStringExtra("R");
                SDKLogger.d("MFActivity", url);
                showView(new FloatShowView(this, url));
                break;
            // Both login screens create the Google client and the CallbackManager first, because
            // onActivityResult sends non-Google results on only when fb_callbackManager is
            // non-null. loginView and registView are kept so the failure callbacks can show errors
            // on them.
            case V_SWITCH:
                initGoogleClient();
                fb_callbackManager = CallbackManager.Factory.create();
                loginView = new LoginViewNew(this);
                showView(loginView);
                break;
            case V_BIND:
                initGoogleClient();
                fb_callbackManager = CallbackManager.Factory.create();
                registView = new RegistView(this);
                showView(registView);
                break;
                default:
                    finish();
                    break;
        }
    }

    public void initGoogleClient(){
        // Requests the email and an ID token for the client id read from the string resource
        // "default_web_client_id". The client is kept in a public field for the views.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AndroidUtil.getStringResource(this, "default_web_client_id"))
                .build();
        client = GoogleSignIn.getClient(this, gso);
    }

    public void showView(View view){
        // After this only one child remains, so root.getChildAt(0) is the current screen, and
        // handleSignInResult and onActivityResult rely on that.
        root.removeAllViews();
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewCache.add(view);
    }

    public ForgetView getForgetView() {
        // Created lazily and reused; setting it to null makes the next call build a new one.
        if(forgetView == null){
            forgetView = new ForgetView(this);
        }
        return forgetView;
    }

    public void setForgetView(ForgetView forgetView) {
        this.forgetView = forgetView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to XPermissionUtils before the framework handles them.
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        // The progress dialog is closed first so it does not outlive the activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.finish();
    }

    public void showProgress() {
        // The isShowing checks make repeated show or dismiss calls do nothing.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With views [A, B, C], C is dropped, then B is removed and re-added by showView, leaving
        // [A, B]. With one view or none, back closes the activity.
        if(viewCache.size() > 1){
            viewCache.remove(viewCache.size() - 1);
            // showView pushes the screen again, so it leaves the history first.
            showView(viewCache.remove(viewCache.size() - 1));
        } else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled. That case is
                // only logged, and the listener is not called.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                SDKLogger.d("Google login","firebaseAuthWithGoogle:" + (account == null ? "null" : account.getId()));
                if(account != null){
                    handleSignInResult(account);
                }
            } catch (ApiException e) {
                SDKLogger.w("Google login","Google sign in failed" + e.getMessage());
            }
        } else if(requestCode == 9001){
            handleWebViewUpload(requestCode, resultCode, data);
        } else {
            try {
                if(fb_callbackManager != null){
                    fb_callbackManager.onActivityResult(requestCode, resultCode, data);
                    if(data != null && data.getExtras() != null
                            && data.getExtras().getParcelable("com.facebook.LoginFragment:Result") != null) {
                        SDKLogger.i("FACE BOOK LOGIN RESULT::",data.getExtras().getParcelable("com.facebook.LoginFragment:Result").toString());
                    }
                }
            } catch (SecurityException e){
                if(root.getChildAt(0) instanceof LoginViewNew){
                    MF.mfContext.imfListener.onFailed(2, 2001, e.getMessage());
                }
                if(root.getChildAt(0) instanceof RegistView){
                    MF.mfContext.imfListener.onFailed(4, 4001, e.getMessage());
                }
                e.printStackTrace();
            }
        }
    }

    private void handleSignInResult(GoogleSignInAccount account) {
        // The Google account id becomes the pid with an empty password, so no credentials are
        // stored afterwards.
        if(root.getChildAt(0) instanceof LoginViewNew){
            switchAccount(Platform.Google.name(), account.getId(), "", account.getEmail(), account.getDisplayName());
        }
        if(root.getChildAt(0) instanceof RegistView){
            bindAccount(Platform.Google.name(), account.getId(), "", account.getEmail(), account.getDisplayName());
        }
    }

    /**
     * On success it signs the user with Crypto.MakeSignature and sends the JSON to the listener
     * with code 2. It logs a register event when getNew() is 1 and a login event every time, then
     * caches the token under "token" and finishes, which also closes the progress dialog. On
     * failure the error is shown and passed to MF.switchFailed only when loginView exists, and the
     * progress dialog is closed either way.
     */
    public void switchAccount(String platform, String pid, String pwd, String email, String name) {
        showProgress();
        ApiService.mfSwitch(platform, pid, pwd, email, name, new IResponse<User>() {
            @Override
            public void onSuccess(User data) {
                data.setSignature(Crypto.MakeSignature(data));
                MF.mfContext.imfListener.onSuccess(2, JSON.toJSONString(data));
                if(data.getNew() == 1){
                    FBAppsflyer.getInstance().registerEvent(MFActivity.this);
                }
                FBAppsflyer.getInstance().loginEvent(MFActivity.this);
                ECache.get(MFActivity.this).put("token", data.getToken());
                // Passwordless logins such as Google skip storing pid and password through
                // UserCrypto.
                if(!pwd.isEmpty()) {
                    UserCrypto.dataCrypto(MFActivity.this, pid, pwd);
                }
                finish();
            }

            @Override
            public void onFailed(int code, String error) {
                if (loginView != null) {
                    loginView.showError(error);
                    MF.switchFailed(code, error);
                }
                dismissProgress();
            }
        });
    }

    /**
     * Mirrors switchAccount, but calls mfBind, reports with code 4, and sends failures to
     * registView and MF.bindFailed.
     */
    public void bindAccount(String platform, String pid, String pwd, String email, String name) {
        showProgress();
        ApiService.mfBind(platform, pid, pwd, email, name, new IResponse<User>() {
            @Override
            public void onSuccess(User data) {
                data.setSignature(Crypto.MakeSignature(data));
                MF.mfContext.imfListener.onSuccess(4, JSON.toJSONString(data));
                if(data.getNew() == 1){
                    FBAppsflyer.getInstance().registerEvent(MFActivity.this);
                }
                FBAppsflyer.getInstance().loginEvent(MFActivity.this);
                ECache.get(MFActivity.this).put("token", data.getToken());
                if(!pwd.isEmpty()) {
                    UserCrypto.dataCrypto(MFActivity.this, pid, pwd);
                }
                finish();
            }

            @Override
            public void onFailed(int code, String error) {
                if (registView != null) {
                    registView.showError(error);
                    MF.bindFailed(code, error);
                }
                dismissProgress();
            }
        });
    }

    /**
     * Delivers the picked file URI to the static MFWebView.mUMA callback, or null when nothing was
     * picked. The callback is cleared in both branches so the next chooser can set a new one. A
     * missing callback is logged and ignored.
     */
    private void handleWebViewUpload(int requestCode, int resultCode, Intent data) {
        if (MFWebView.mUMA == null) {
            SDKLogger.e("PickMedia", "ValueCallback is null");
            return;
        }

        if (resultCode == RESULT_OK && data.getData() != null) {
            // User picked a file
            Uri imageUri = data.getData();
            Uri[] result = {imageUri};
            MFWebView.mUMA.onReceiveValue(result);
            MFWebView.mUMA = null;
        } else {
            // A null value tells the WebView the file choice was cancelled.
            MFWebView.mUMA.onReceiveValue(null);
            MFWebView.mUMA = null;
        }
    }
}
