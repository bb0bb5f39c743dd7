/*
 * Builds the SDK's login screen and routes each way of signing in to the hosting MFActivity. The
 * single-context constructor reads the cached MFConfig and runs initView, which inflates the
 * layout, shows or hides the provider buttons, applies a theme, fills saved credentials and builds
 * the localized agreement text with tappable links. onClick first requires the agreement checkbox
 * for every login path, then hands off. Google goes through the activity's sign-in intent,
 * Facebook and Play Games through their SDK callbacks, the password form and saved local accounts
 * through the activity or ApiService. Results end in activity.switchAccount, MF.switchFailed or
 * showError.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.DeviceUsers;
import com.dropbox.mfsdk.entry.MFConfig;
import com.dropbox.mfsdk.entry.MFSimpleAccount;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.enums.AgreementType;
import com.dropbox.mfsdk.enums.MFTheme;
import com.dropbox.mfsdk.enums.Platform;
import com.dropbox.mfsdk.google.GameDataManager;
import com.dropbox.mfsdk.mfevent.FBAppsflyer;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.AndroidUtil;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.dropbox.mfsdk.utils.StringUtils;
import com.dropbox.mfsdk.utils.UserCrypto;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Handles clicks for all its child buttons itself, so every listener set in initView points back
 * to onClick.
 */
public class LoginViewNew extends LinearLayout implements View.OnClickListener {
    private static final String TAG = LoginViewNew.class.getSimpleName();
    private MFActivity activity;
    private MFConfig mfConfig;
    private View rootView;
    private TextView error;
    private EditText account;
    private EditText password;
    private TextView accountTitle;
    private ImageView showPassword;
    private CheckBox cb_agreement;
    /**
     * View ids resolved by name through Resources.getIdentifier at runtime rather than R
     * constants; each is 0 when the name is not in the package.
     */
    private int accountTitleId, backId, loginGoogleId, loginFaceBookId, loginDorvaFenId, loginGameId, forgetId, policyId, loginTvGameId, clearAccountId, serviceId, localAccountId, showPasswordId;
    private MFLocalAccountDialog localAccountDialog;
    /**
     * Stays null unless a DeviceUsers object is cached under "mf_account"; it is passed as-is to
     * the local account dialog.
     */
    private List<MFSimpleAccount> localAccounts;

    public LoginViewNew(Context context) {
        super(context);
        // The context must be an MFActivity or this cast throws ClassCastException; the activity
        // is used for resources, dialogs and every login hand-off.
        this.activity = (MFActivity) context;
        // initView calls getLogin_portal on this value right away, so an MFConfig must already be
        // cached under "mf_config" before this view is built.
        mfConfig = (MFConfig) ECache.get(getContext()).getAsObject("mf_config");
        initView();
    }


    /**
     * Unlike the single-argument constructor, this leaves activity, config and every child view
     * unset and inflates nothing.
     */
    public LoginViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same as the three-argument form: no layout is inflated and no field is assigned.
     */
    public LoginViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: ids are resolved first, the layout is inflated into this view, child views
     * are looked up, and only then are theming, policy text and listeners applied to them.
     */
    private void initView() {

        Resources resources = activity.getResources();

        String packName = activity.getPackageName();


        backId = resources.getIdentifier("mf_login_back", "id", packName);
        accountTitleId = resources.getIdentifier("mf_account_title", "id", packName);

        loginGoogleId = resources.getIdentifier("login_google", "id", packName);
        loginFaceBookId = resources.getIdentifier("login_facebook", "id", packName);
        loginDorvaFenId = resources.getIdentifier("login_more_fun", "id", packName);
        loginGameId = resources.getIdentifier("login_play_game", "id", packName);
        loginTvGameId = resources.getIdentifier("tv_play_game", "id", packName);
        policyId = resources.getIdentifier("tv_policy", "id", packName);
        forgetId = resources.getIdentifier("forgot_psw", "id", packName);

        int topImageId = resources.getIdentifier("mf_top", "id", packName);
        int versionId = resources.getIdentifier("version", "id", packName);
        int rootId = resources.getIdentifier("root_login", "id", packName);
        int cb_agreementId = resources.getIdentifier("cb_agreement", "id", packName);

        serviceId = resources.getIdentifier("mf_service", "id", packName);
        clearAccountId = resources.getIdentifier("clear_account", "id", packName);
        showPasswordId = resources.getIdentifier("show_password", "id", packName);
        localAccountId = resources.getIdentifier("mf_local_account", "id", packName);


        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutId = resources.getIdentifier("mf_login_layout", "layout", packName);
        // Passing this as the root attaches the inflated layout to this LinearLayout and returns
        // it, so rootView is this view and findViewById searches the new children.
        rootView = inflater.inflate(layoutId, this);

        TextView tv = rootView.findViewById(versionId);
        tv.setText(MFContext.SDK_VERSION);
        Log.e("SDK", "SDK VERSION:" + MFContext.SDK_VERSION);
        // When no portal setting exists, the three provider buttons keep whatever visibility the
        // layout gives them.
        if (mfConfig.getLogin_portal() != null) {

            // Each provider is shown only if its key occurs in the portal setting; for example a
            // setting containing "google" and "playgame" but not "facebook" hides only the
            // Facebook button.
            if (mfConfig.getLogin_portal().contains("google")) {
                rootView.findViewById(loginGoogleId).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(loginGoogleId).setVisibility(View.GONE);
            }

            if (mfConfig.getLogin_portal().contains("facebook")) {
                rootView.findViewById(loginFaceBookId).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(loginFaceBookId).setVisibility(View.GONE);
            }
            if (mfConfig.getLogin_portal().contains("playgame")) {
                rootView.findViewById(loginGameId).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(loginGameId).setVisibility(View.GONE);
            }

        }

        showPassword = rootView.findViewById(showPasswordId);
        cb_agreement = rootView.findViewById(cb_agreementId);
        error = rootView.findViewById(resources.getIdentifier("mf_error", "id", packName));
        TextView localAccountView = rootView.findViewById(localAccountId);
        account = rootView.findViewById(resources.getIdentifier("account", "id", packName));
        password = rootView.findViewById(resources.getIdentifier("password", "id", packName));
        accountTitle = rootView.findViewById(accountTitleId);

        // Pre-fills the form only when deCrypto returns at least two entries, taken as account
        // then password; null or a shorter array leaves both fields empty.
        String[] strings = UserCrypto.deCrypto(activity);
        if (strings != null && strings.length > 1) {
            account.setText(strings[0]);
            password.setText(strings[1]);
        }
        ((TextView) rootView.findViewById(loginTvGameId)).setText(String.format(ResourceUtils.getStringText(activity, "mf_game_login"), MFContext.playGameDisplayName));


        // Theme branches are independent checks; each picks a landscape or portrait header
        // drawable from the current orientation and paints the root a light grey, and a theme
        // matching none keeps the layout's defaults.
        if (UpdateInfo.theme.equals(MFTheme.lky.string())) {
            int topDrawableId;
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                topDrawableId = resources.getIdentifier("login_top_billion", "drawable", packName);
            } else {
                topDrawableId = resources.getIdentifier("login_top_billion_vertical", "drawable", packName);
            }

            ImageView topImageView = rootView.findViewById(topImageId);
            topImageView.setImageDrawable(resources.getDrawable(topDrawableId));
            rootView.findViewById(rootId).setBackgroundColor(0xFFFBFBFB);
            accountTitle.setText(ResourceUtils.getStringText(getContext(), "mf_billion_login"));
        }

        if (UpdateInfo.theme.equals(MFTheme.hms.string())) {
            int topDrawableId;
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                topDrawableId = resources.getIdentifier("login_top_hmz", "drawable", packName);
            } else {
                topDrawableId = resources.getIdentifier("login_top_vertical_hmz", "drawable", packName);
            }

            ImageView topImageView = rootView.findViewById(topImageId);
            topImageView.setImageDrawable(resources.getDrawable(topDrawableId));
            rootView.findViewById(rootId).setBackgroundColor(0xFFFBFBFB);
            accountTitle.setText(ResourceUtils.getStringText(getContext(), "mf_hms_login"));
        }

        if (UpdateInfo.theme.equals(MFTheme.emt.string())) {
            int topDrawableId;
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                topDrawableId = resources.getIdentifier("login_top_emt", "drawable", packName);
            } else {
                topDrawableId = resources.getIdentifier("login_top_vertical_emt", "drawable", packName);
            }

            ImageView topImageView = rootView.findViewById(topImageId);
            topImageView.setImageDrawable(resources.getDrawable(topDrawableId));
            rootView.findViewById(rootId).setBackgroundColor(0xFFFBFBFB);
            // Under this theme the account title is hidden but keeps its space, since INVISIBLE
            // does not collapse layout the way GONE would.
            accountTitle.setVisibility(INVISIBLE);
        }


        // Must run after cb_agreement is looked up above, because initPolicy may tick it.
        initPolicy();

        // The Play Games caption view and the policy text view get no listener here; the policy
        // text handles taps through its own spans.
        rootView.findViewById(loginGoogleId).setOnClickListener(this);
        rootView.findViewById(loginFaceBookId).setOnClickListener(this);
        rootView.findViewById(loginDorvaFenId).setOnClickListener(this);
        rootView.findViewById(forgetId).setOnClickListener(this);
        rootView.findViewById(backId).setOnClickListener(this);
        rootView.findViewById(clearAccountId).setOnClickListener(this);
        rootView.findViewById(serviceId).setOnClickListener(this);
        rootView.findViewById(localAccountId).setOnClickListener(this);
        rootView.findViewById(loginGameId).setOnClickListener(this);
        showPassword.setOnClickListener(this);



        // The saved-accounts entry is shown only when a cached DeviceUsers holds a non-empty list;
        // a missing cache object or empty list hides it.
        DeviceUsers deviceUsers = (DeviceUsers) ECache.get(getContext()).getAsObject("mf_account");
        if (deviceUsers != null) {
            localAccounts = deviceUsers.getAccounts();
            if (localAccounts != null && !localAccounts.isEmpty()) {
                localAccountView.setVisibility(VISIBLE);
            } else {
                localAccountView.setVisibility(GONE);
            }

        } else {
            localAccountView.setVisibility(GONE);
        }

    }


    /**
     * Restores the agreement tick and renders the agreement sentence as a SpannableString whose
     * linked parts open AgreementDialog instances, with link positions chosen by region flags and
     * the UI language.
     */
    private void initPolicy() {

        // Any stored value under "agreement" counts as prior consent; checkAgreement writes it
        // when a login passes the check, so once agreed the box starts ticked on later screens.
        if (ECache.get(getContext()).getAsString("agreement") != null) {
            cb_agreement.setChecked(true);
        }

        Locale loc;
        // API 24 added a locale list, and its first entry is the primary UI locale; older releases
        // expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = getResources().getConfiguration().getLocales().get(0);
        } else {
            loc = getResources().getConfiguration().locale;
        }

        SpannableString str;
        // Each link gets its own colour and underline span because attaching one span object a
        // second time to a Spannable moves it rather than copying it.
        ForegroundColorSpan one = new ForegroundColorSpan(Color.parseColor("#598eef"));
        UnderlineSpan oneUnderLine = new UnderlineSpan();
        ForegroundColorSpan two = new ForegroundColorSpan(Color.parseColor("#598eef"));
        UnderlineSpan twoUnderLine = new UnderlineSpan();


        // The dialog is created on first tap and then reused, so later taps show the same
        // AgreementDialog instance.
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (serviceDialog == null) {
                    serviceDialog = new AgreementDialog(activity, AgreementType.terms);
                }
                serviceDialog.show();
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacyDialog == null) {
                    privacyDialog = new AgreementDialog(activity, AgreementType.policy);
                }
                privacyDialog.show();
            }
        };


        // When neither region flag is set, the longer "mf_policy_lucy" text is used with three
        // links, the third opening the rules dialog; otherwise "mf_policy" gets two links.
        if (!RemoteRequestUrl.IsKoLocal && !RemoteRequestUrl.IsUsEu) {
            str = new SpannableString(AndroidUtil.getStringResource(activity, "mf_policy_lucy"));
            ForegroundColorSpan three = new ForegroundColorSpan(Color.parseColor("#598eef"));
            UnderlineSpan threeUnderLine = new UnderlineSpan();
            ClickableSpan managementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (managementDialog == null) {
                        managementDialog = new AgreementDialog(activity, AgreementType.rules);
                    }
                    managementDialog.show();
                }
            };


            // Offsets are fixed character positions in the translated resource text, end
            // exclusive, so a change to that text requires matching edits here; an end past the
            // text length makes setSpan throw. A language not listed gets plain, unlinked text.
            if (loc.getLanguage().equals("zh")) {

                str.setSpan(one, 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 12, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 12, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 12, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(three, 18, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(threeUnderLine, 18, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(managementSpan, 18, 22, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            } else if (loc.getLanguage().equals("ko")) {

                str.setSpan(one, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 5, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 5, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 5, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(three, 14, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(threeUnderLine, 14, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(managementSpan, 14, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (loc.getLanguage().equals("ja")) {

                str.setSpan(one, 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 7, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 7, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 7, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(three, 18, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(threeUnderLine, 18, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(managementSpan, 18, 22, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (loc.getLanguage().equals("en")) {
                // In English the service link covers 16 characters from index 23 up to index 39,
                // and the privacy link starts two characters after it at 41.
                str.setSpan(one, 23, 39, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 23, 39, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 23, 39, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 41, 55, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 41, 55, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 41, 55, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(three, 60, 76, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(threeUnderLine, 60, 76, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(managementSpan, 60, 76, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            } else if (loc.getLanguage().equals("th")) {
                str.setSpan(one, 18, 40, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 18, 40, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 18, 40, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                str.setSpan(two, 41, 64, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 41, 64, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 41, 64, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                str.setSpan(three, 69, 89, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(threeUnderLine, 69, 89, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(managementSpan, 69, 89, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        } else {


            str = new SpannableString(AndroidUtil.getStringResource(activity, "mf_policy"));
            if (loc.getLanguage().equals("zh")) {
                // Unlike the other branches here, the colour and underline spans for Chinese use
                // the exclusive-inclusive flag, which only changes how text typed at the edges
                // would be absorbed.
                str.setSpan(one, 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 12, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 12, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 12, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            } else if (loc.getLanguage().equals("ko")) {
                str.setSpan(one, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 5, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 5, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 5, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            } else if (loc.getLanguage().equals("ja")) {
                // In Japanese the privacy link comes first and the terms link second, so the
                // privacy handler is bound to 0 to 10 and the service handler to 11 to 17.
                str.setSpan(one, 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 11, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 11, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 11, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (loc.getLanguage().equals("en")) {
                str.setSpan(one, 23, 39, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 23, 39, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 23, 39, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                str.setSpan(two, 44, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 44, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 44, 58, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            } else if (loc.getLanguage().equals("th")) {

                str.setSpan(one, 18, 40, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(oneUnderLine, 18, 40, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(serviceSpan, 18, 40, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                str.setSpan(two, 45, 68, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(twoUnderLine, 45, 68, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(privacySpan, 45, 68, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }


        }

        TextView service = rootView.findViewById(policyId);
        service.setText(str);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod; the
        // transparent highlight stops the tapped link from being shaded.
        service.setMovementMethod(LinkMovementMethod.getInstance());
        service.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    /**
     * Returns true when login must stop and false when it may go on; callers bail out on true. A
     * missing checkbox also returns true, and a ticked box persists consent before returning
     * false.
     */
    private boolean checkAgreement() {
        // Clears any earlier message so a stale error does not linger on a new attempt.
        error.setText("");
        if (cb_agreement == null)
            return true;

        if (cb_agreement.isChecked()) {
            ECache.get(getContext()).put("agreement", "agreement");
            return false;
        } else {
            String tips;
            // The warning text follows the same region test as initPolicy, matching the wording
            // shown next to the checkbox.
            if (!RemoteRequestUrl.IsKoLocal && !RemoteRequestUrl.IsUsEu) {
                tips = ResourceUtils.getStringText(getContext(), "toast_agreement_lucy");
            } else {
                tips = ResourceUtils.getStringText(getContext(), "toast_agreement");
            }
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    /**
     * Ids are compared in an if chain because values from getIdentifier are not compile-time
     * constants and cannot be switch cases.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == loginGoogleId) {
            if (checkAgreement())
                return;
            signInWithGoogle();
        } else if (v.getId() == loginFaceBookId) {
            if (checkAgreement())
                return;
            try {
                setFBLoginHandle();
            } catch (PackageManager.NameNotFoundException e) {
                SDKLogger.e("Facebook login", e.getMessage());
                showError(e.getMessage());
                MF.switchFailed(208, e.getMessage());
            }

        } else if (v.getId() == loginDorvaFenId) {
            if (checkAgreement())
                return;
            String ac = account.getText().toString();
            String pw = password.getText().toString();

            // Both fields must hold 6 to 32 characters; for example "abc12" (5) shows
            // account_invalid and nothing is sent, while a 33-character password shows
            // password_invalid.
            if (ac.length() < 6 || ac.length() > 32) {
                showError(ResourceUtils.getStringText(getContext(), "account_invalid"));
                return;
            }
            if (pw.length() < 6 || pw.length() > 32) {
                showError(ResourceUtils.getStringText(getContext(), "password_invalid"));
                return;
            }

            // Password logins go through the activity under the MBean platform with empty email
            // and nickname.
            activity.switchAccount(Platform.MBean.name(), ac, pw, "", "");


        } else if (v.getId() == forgetId) {
            activity.showView(new ForgetView(activity));
        } else if (v.getId() == backId) {
            activity.finish();
        } else if (v.getId() == clearAccountId) {
            account.setText("");
        } else if (v.getId() == showPasswordId) {
            // Toggles by comparing the exact input type: only plain text plus password variation
            // switches to visible, any other value switches back to hidden, and the icon tracks
            // the new state.
            if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPassword.setImageDrawable(ResourceUtils.getDrawable(activity, "ic_show_pwd"));
            } else {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPassword.setImageDrawable(ResourceUtils.getDrawable(activity, "ic_hide_pwd"));
            }

            // Changing the input type can move the caret, so a focused field gets it put back at
            // the end of the text.
            if (password.isFocused()) {
                password.setSelection(password.getText().length());
            }

        } else if (v.getId() == serviceId) {
            MF.feedback(getContext());
        } else if (v.getId() == localAccountId) {
            if (checkAgreement())
                return;
            // The dialog is built once with the list read in initView and reused on later taps.
            if (localAccountDialog == null)
                localAccountDialog = new MFLocalAccountDialog(activity, localAccounts, localAccountItemClickListener);
            localAccountDialog.show();
        } else if (v.getId() == loginGameId) {
            if (checkAgreement())
                return;
            signInWithPlayGame();

        }
    }


    /**
     * Two asynchronous steps: sign in to Play Games, then fetch the current player, whose id and
     * display name become the account and nickname for switchAccount. A sign-in failure reports
     * code -1 with the given message.
     */
    private void signInWithPlayGame() {
        GameDataManager.getInstance().googleGameSignIn(activity, new GameDataManager.MGoogleGameSignInCallBack() {
            @Override
            public void onSuccess() {
                GameDataManager.getInstance().getCurrentPlayer(activity, new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        activity.switchAccount(Platform.PlayGame.name(), player.getPlayerId(), "", "", player.getDisplayName());
                    }
                });
            }

            @Override
            public void onFailure(String info) {

                MF.switchFailed(-1, info);

            }
        });
    }

    /**
     * Signs in with an account chosen from the saved list; for the MBean platform it sends a
     * random 8-character string, for every other platform an empty string.
     */
    private void switchWithAccount(final String username, String platform) {

        // The progress indicator is dismissed only on failure; on success the activity is finished
        // instead.
        activity.showProgress();
        ApiService.switchWithAccount(platform, username, platform.equals(Platform.MBean.name()) ? StringUtils.getRandomString(8) : "", new IResponse<User>() {
            @Override
            public void onSuccess(User user) {

                // The user is signed before being serialized to JSON for the SDK listener, which
                // gets result code 2, and the token is cached under "token" before the activity
                // closes.
                user.setSignature(Crypto.MakeSignature(user));
                MF.mfContext.imfListener.onSuccess(2, JSON.toJSONString(user));
                FBAppsflyer.getInstance().loginEvent(activity);

                ECache.get(activity).put("token", user.getToken());

                activity.finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                // After the base handler runs, the failure is shown on screen, reported through
                // MF.switchFailed with the server's code, and the progress indicator is removed.
                super.onFailed(code, msg);
                showError(msg);
                MF.switchFailed(code, msg);
                activity.dismissProgress();

            }
        });


    }


    /**
     * Start google sign in
     */
    private void signInWithGoogle() {
        // The Google client is created lazily on the first tap; the sign-in result returns to the
        // activity under MFActivity.RC_SIGN_IN rather than to this view.
        if (activity.client == null) {
            activity.initGoogleClient();
        }
        Intent signInIntent = activity.client.getSignInIntent();
        activity.startActivityForResult(signInIntent, MFActivity.RC_SIGN_IN);
    }


    /**
     * The login result reaches the callback through the activity's fb_callbackManager. On success
     * a Graph "me" request is sent for name, email, gender and link, and its id, email and name
     * feed switchAccount. Cancel reports 2009, errors and unreadable profiles report 2010.
     */
    private void setFBLoginHandle() throws PackageManager.NameNotFoundException {

        // Logging out first clears any current Facebook session, so every tap runs a new login and
        // fires the callback registered below.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(activity.fb_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    String fbUserId = object.getString("id");
                                    // Email is optional and falls back to an empty string, while a
                                    // missing id or name throws from getString.
                                    String fbEmail = object.optString("email", "");
                                    String fbNickName = object.getString("name");

                                    activity.switchAccount(Platform.Facebook.name(), fbUserId, "", fbEmail, fbNickName);
                                } catch (Exception e) {
                                    SDKLogger.e(TAG, "--------" + e.getMessage());
                                    // No profile, or one without id or name: the login fails.
                                    showError("FacebookException" + e.getMessage());
                                    MF.switchFailed(2010, String.valueOf(e.getMessage()));
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "name,email,gender,link");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                SDKLogger.e("FB_LOGIN", "cancel");
                showError("Facebook login cancel");
                MF.switchFailed(2009, "Facebook login cancel");

            }

            @Override
            public void onError(FacebookException e) {
                SDKLogger.e(TAG, "FBException" + e.toString());
                showError("FacebookException" + e.toString());
                MF.switchFailed(2010, e.toString());


            }
        });
        // When with_messenger is "1", the page id comes from the app manifest meta-data key
        // "com.facebook.PAGE_ID" and the messenger contact permission is requested too; an empty
        // or missing id aborts before any login starts.
        if (UpdateInfo.with_messenger.equals("1")) {
            String pageId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.facebook.PAGE_ID");
            if (pageId == null || pageId.isEmpty()) {
                throw new PackageManager.NameNotFoundException("Invalid facebook page id!");
            }
            LoginManager.getInstance().setMessengerPageId(pageId).logInWithReadPermissions(activity, Arrays.asList(new String[]{"user_messenger_contact", "public_profile", "email"}));
        } else
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }


    /**
     * Posts the text through runOnUiThread so it can be called from any callback thread; a null
     * message or a missing error view is ignored.
     */
    public void showError(final String msg) {
        if (error != null && msg != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    error.setText(msg);
                }
            });
        }
    }


    /**
     * As a field initializer this runs before the constructor body, so it is ready when initView
     * and onClick use it. Choosing a saved account closes the dialog and signs in with that
     * account and platform.
     */
    private final MFLocalAccountAdapter.OnItemClickListener localAccountItemClickListener = new MFLocalAccountAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(String account, String platform) {
            if (localAccountDialog != null)
                localAccountDialog.dismiss();
            switchWithAccount(account, platform);
        }
    };
    /**
     * Each dialog is created on the first tap of its link in the policy text and then reused.
     */
    private AgreementDialog serviceDialog;
    private AgreementDialog privacyDialog;
    private AgreementDialog managementDialog;

}
