/*
 * Builds the account-binding screen as a LinearLayout inside MFActivity: a username, password and
 * email form, Google, Facebook and Play Games buttons, and an agreement checkbox with clickable
 * terms text. The constructor loads MFConfig from ECache and calls initView, which inflates the
 * layout by resource name, shows the login buttons the config names, applies the theme header and
 * wires every click to onClick; initPolicy then builds the agreement text. onClick dispatches by
 * view id, and each bind action must first pass checkAgreement. It then either validates the form
 * or starts a third-party sign-in that ends in activity.bindAccount or MF.bindFailed. showError
 * writes messages into the error TextView on the UI thread.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.MFConfig;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.enums.AgreementType;
import com.dropbox.mfsdk.enums.MFTheme;
import com.dropbox.mfsdk.enums.Platform;
import com.dropbox.mfsdk.google.GameDataManager;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.AndroidUtil;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.SDKLogger;
import com.dropbox.mfsdk.utils.StringUtils;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every button it wires, so all taps arrive in onClick,
 * which tells them apart by comparing the clicked view's id with the ids resolved at runtime in
 * initView.
 */
public class RegistView extends LinearLayout implements View.OnClickListener{
    private static final String TAG = RegistView.class.getSimpleName();

    /**
     * Read once in the constructor; initView reads its login portal value, so the cached
     * "mf_config" entry must exist before this view is built.
     */
    private final MFConfig mfConfig;

    /**
     * Resource ids looked up by name in initView; getIdentifier returns 0 for a name it cannot
     * find, and onClick compares clicked view ids against these values.
     */
    private int id_back, id_sign_up, loginGoogleId, loginFaceBookId, loginGameId, loginTvGameId,
            policyId, clearAccountId, clearEmailId, showPasswordId, showConfirmPasswordId, accountTitleId;

    private MFActivity activity;

    private Resources resources;
    private EditText account, password, re_password, email;
    private TextView error;
    private CheckBox cb_agreement;
    private View rootView;
    /**
     * s_account and s_password hold the values read when sign-up is tapped, not live copies of
     * what the user types.
     */
    private String packageName, s_account, s_password;
    /**
     * managementDialog, serviceDialog and privacyDialog are created on the first tap of their link
     * and reused afterwards, so each agreement dialog is built at most once per view.
     */
    private AgreementDialog managementDialog;

    public RegistView(Context context) {
        super(context);
        // The cast requires the hosting context to be an MFActivity; bindAccount, the Google
        // client and the Facebook callback manager are all reached through this field.
        activity = (MFActivity) context;
        // Must run before initView, which reads mfConfig straight away.
        mfConfig = (MFConfig) ECache.get(getContext()).getAsObject("mf_config");
        initView();
    }

    private AgreementDialog serviceDialog;

    private AgreementDialog privacyDialog;
    private ImageView showPassword;
    private ImageView showConfirmPassword;

    /**
     * Resolves every view and layout id by name against the app's package rather than using
     * generated constants, inflates the layout into this view, then configures it; initPolicy runs
     * last because it needs the inflated checkbox and policy TextView.
     */
    public void initView() {
        resources = activity.getResources();
        packageName = activity.getPackageName();
        id_back = resources.getIdentifier("mf_back", "id", packageName);
        id_sign_up = resources.getIdentifier("sign_up", "id", packageName);
        policyId = resources.getIdentifier("tv_policy", "id", packageName);
        loginGoogleId = resources.getIdentifier("login_google", "id", packageName);
        loginFaceBookId = resources.getIdentifier("login_facebook", "id", packageName);
        loginGameId = resources.getIdentifier("login_play_game", "id", packageName);
        loginTvGameId = resources.getIdentifier("tv_play_game", "id", packageName);
        int cb_agreementId = resources.getIdentifier("cb_agreement", "id", packageName);
        int ivTheme = resources.getIdentifier("register_top", "id", packageName);
        int registerBgLl = resources.getIdentifier("root_register", "id", packageName);
        int etUsername = resources.getIdentifier("account", "id", packageName);
        int etPwd = resources.getIdentifier("password", "id", packageName);
        int etRePwd = resources.getIdentifier("re_password", "id", packageName);
        int etMail = resources.getIdentifier("email", "id", packageName);
        clearAccountId = resources.getIdentifier("clear_account", "id", packageName);
        clearEmailId = resources.getIdentifier("clear_email", "id", packageName);
        showPasswordId = resources.getIdentifier("show_password", "id", packageName);
        showConfirmPasswordId = resources.getIdentifier("show_confirm_password", "id", packageName);
        accountTitleId = resources.getIdentifier("mf_account_title", "id", packageName);
        int id_error = resources.getIdentifier("mf_error", "id", packageName);
        // This is a layout id, not a view id, and it is the one inflated below; a missing name
        // gives 0 and inflation fails.
        int id_register_layout = resources.getIdentifier("mf_register_layout", "layout", packageName);
        int id_version = resources.getIdentifier("tv_version", "id", packageName);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing this as the root attaches the inflated views as children of this LinearLayout,
        // which is why findViewById on this view itself (used for the two eye icons) finds the
        // same views as rootView.
        rootView = inflater.inflate(id_register_layout, this);

        // With no portal value the three login buttons keep the visibility set in the layout;
        // otherwise each is shown only when the value contains its keyword, so a value containing
        // "google" and "facebook" but not "playgame" hides only the Play Games button.
        if(mfConfig.getLogin_portal() != null){
            if (mfConfig.getLogin_portal().contains("google")){
                rootView.findViewById(loginGoogleId).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(loginGoogleId).setVisibility(View.GONE);
            }
            if (mfConfig.getLogin_portal().contains("facebook")){
                rootView.findViewById(loginFaceBookId).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(loginFaceBookId).setVisibility(View.GONE);
            }
            if (mfConfig.getLogin_portal().contains("playgame")){
                rootView.findViewById(loginGameId).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(loginGameId).setVisibility(View.GONE);
            }
        }

        account = (EditText) rootView.findViewById(etUsername);
        password = (EditText) rootView.findViewById(etPwd);
        re_password = (EditText) rootView.findViewById(etRePwd);
        email = (EditText) rootView.findViewById(etMail);
        cb_agreement = (CheckBox) rootView.findViewById(cb_agreementId);
        showPassword = (ImageView) findViewById(showPasswordId);
        showConfirmPassword = (ImageView) findViewById(showConfirmPasswordId);
        error = (TextView) rootView.findViewById(id_error);
        TextView tvAccountTitle = (TextView) rootView.findViewById(accountTitleId);
        TextView tvVersion = (TextView) rootView.findViewById(id_version);
        // The version label always shows the SDK version constant, whatever theme applies.
        tvVersion.setText(MFContext.SDK_VERSION);
        TextView tvPlayGame = (TextView) rootView.findViewById(loginTvGameId);
        // The Play Games label is a format string from resources with the player-facing game name
        // substituted into it.
        tvPlayGame.setText(String.format(ResourceUtils.getStringText(activity, "mf_game_login"),
                MFContext.playGameDisplayName));

        // Theme-specific header image, background and title
        if(UpdateInfo.theme.equals(MFTheme.lky.string())) {

            // For each theme the header drawable is chosen by the current orientation: landscape
            // uses one drawable name and any other orientation uses the vertical variant.
            int registerBg;
            if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                registerBg = resources.getIdentifier("login_top_billion", "drawable", packageName);

            } else {
                registerBg = resources.getIdentifier("login_top_billion_vertical", "drawable", packageName);
            }
            ((ImageView) rootView.findViewById(ivTheme)).setImageDrawable(resources.getDrawable(registerBg));
            rootView.findViewById(registerBgLl).setBackgroundColor(0xfffbfbfb);
            // The lky and hms themes replace the title text, while the emt theme below hides it
            // instead.
            tvAccountTitle.setText(ResourceUtils.getStringText(getContext(), "mf_billion_bind"));

        }
        // The three theme checks are separate ifs, each comparing UpdateInfo.theme with one
        // MFTheme string; a theme that matches none keeps the layout's default header, background
        // and title.
        if(UpdateInfo.theme.equals(MFTheme.hms.string())) {
            int registerBg;
            if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                registerBg = resources.getIdentifier("login_top_hmz", "drawable", packageName);
            } else {
                registerBg = resources.getIdentifier("login_top_vertical_hmz", "drawable", packageName);
            }
            ((ImageView) rootView.findViewById(ivTheme)).setImageDrawable(resources.getDrawable(registerBg));
            rootView.findViewById(registerBgLl).setBackgroundColor(0xfffbfbfb);
            tvAccountTitle.setText(ResourceUtils.getStringText(getContext(), "mf_hms_bind"));
        }
        if(UpdateInfo.theme.equals(MFTheme.emt.string())) {
            int registerBg;
            if(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                registerBg = resources.getIdentifier("login_top_emt", "drawable", packageName);

            } else {
                registerBg = resources.getIdentifier("login_top_vertical_emt", "drawable", packageName);
            }
            ((ImageView) rootView.findViewById(ivTheme)).setImageDrawable(resources.getDrawable(registerBg));
            rootView.findViewById(registerBgLl).setBackgroundColor(0xfffbfbfb);
            // INVISIBLE hides the title but keeps its space in the layout, so the rest of the form
            // does not shift up as it would with GONE.
            tvAccountTitle.setVisibility(INVISIBLE);
        }

        // The play-games label set above gets no listener; taps on Play Games are handled through
        // loginGameId.
        rootView.findViewById(id_back).setOnClickListener(this);
        rootView.findViewById(id_sign_up).setOnClickListener(this);
        rootView.findViewById(loginFaceBookId).setOnClickListener(this);
        rootView.findViewById(loginGoogleId).setOnClickListener(this);
        rootView.findViewById(clearAccountId).setOnClickListener(this);
        rootView.findViewById(clearEmailId).setOnClickListener(this);
        rootView.findViewById(showPasswordId).setOnClickListener(this);
        rootView.findViewById(showConfirmPasswordId).setOnClickListener(this);
        rootView.findViewById(loginGameId).setOnClickListener(this);

        initPolicy();
    }

    /**
     * Picks one of two policy strings by region flag and marks fixed character ranges in it as
     * coloured, underlined, clickable links that open agreement dialogs. The ranges are hard-coded
     * per language, so any change to the text of mf_policy or mf_policy_lucy in a language needs
     * matching offsets here.
     */
    private void initPolicy() {
        // An "agreement" entry, written by checkAgreement after the box was once ticked, pre-ticks
        // the box on later visits.
        if (ECache.get(getContext()).getAsString("agreement") != null)
            cb_agreement.setChecked(true);

        Locale locale = null;
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older releases only expose the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = this.getResources().getConfiguration().locale;
        }

        // Each link range gets its own span objects because setting the same span instance again
        // on a spannable moves it rather than adding a second copy.
        ForegroundColorSpan one_span = new ForegroundColorSpan(Color.parseColor("#598eef"));
        UnderlineSpan one_span2 = new UnderlineSpan();
        ForegroundColorSpan two_span = new ForegroundColorSpan(Color.parseColor("#598eef"));
        UnderlineSpan two_span2 = new UnderlineSpan();
        ClickableSpan one_clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The terms dialog is built lazily on the first tap and shown again on later taps.
                if (serviceDialog == null)
                    serviceDialog = new AgreementDialog(activity, AgreementType.terms);
                serviceDialog.show();
            }
        };

        ClickableSpan two_clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacyDialog == null)
                    privacyDialog = new AgreementDialog(activity, AgreementType.policy);
                privacyDialog.show();
            }
        };

        SpannableString spannableString = null;
        // Regions flagged IsKoLocal or IsUsEu get the two-link text (terms and policy); every
        // other region gets mf_policy_lucy with a third link to the rules agreement.
        if (RemoteRequestUrl.IsKoLocal || RemoteRequestUrl.IsUsEu) {
            spannableString = new SpannableString(AndroidUtil.getStringResource(activity, "mf_policy"));
            if (locale.getLanguage().equals("zh")) {
                // Offsets are character indices into the localized string with an exclusive end,
                // so 7 to 11 covers characters 7, 8, 9 and 10. For a language other than zh, ko,
                // en or th no span is set and the text shows with no links.
                spannableString.setSpan(one_span, 7, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 7, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(two_span, 12, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 12, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 12, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (locale.getLanguage().equals("ko")) {
                // The flag only decides whether a span grows when text is inserted at its edges;
                // this string is set once and not edited, so the differing flags do not change
                // what is displayed.
                spannableString.setSpan(one_span, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(two_span, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 5, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (locale.getLanguage().equals("en")) {
                // English two-link ranges: the first link covers indices 23 to 38 (16 characters),
                // the second 44 to 57 (14 characters).
                spannableString.setSpan(one_span, 23, 39, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 23, 39, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 23, 39, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(two_span, 44, 58, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 44, 58, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 44, 58, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (locale.getLanguage().equals("th")) {
                spannableString.setSpan(one_span, 18, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 18, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 18, 40, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(two_span, 45, 68, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 45, 68, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 45, 68, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        } else {
            // The three-link text adds a rules link whose dialog is created lazily and reused,
            // like the other two.
            spannableString = new SpannableString(AndroidUtil.getStringResource(activity, "mf_policy_lucy"));
            ForegroundColorSpan three_span = new ForegroundColorSpan(Color.parseColor("#598eef"));
            UnderlineSpan three_span2 = new UnderlineSpan();
            ClickableSpan three_clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (managementDialog == null)
                        managementDialog = new AgreementDialog(activity, AgreementType.rules);
                    managementDialog.show();
                }
            };
            // The zh and ko ranges match the two-link case for the first two links; only the third
            // link's range is added.
            if (locale.getLanguage().equals("zh")) {
                spannableString.setSpan(one_span, 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(two_span, 12, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 12, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 12, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(three_span, 18, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_span2, 18, 22, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_clickableSpan, 18, 22, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (locale.getLanguage().equals("ko")) {
                spannableString.setSpan(one_span, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(two_span, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 5, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(three_span, 14, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_span2, 14, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_clickableSpan, 14, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (locale.getLanguage().equals("en")) {
                spannableString.setSpan(one_span, 23, 39, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 23, 39, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 23, 39, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // In the three-link English text the second link starts at 41 rather than 44, so
                // offsets belong to each string separately and cannot be shared between the two
                // branches.
                spannableString.setSpan(two_span, 41, 55, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 41, 55, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 41, 55, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(three_span, 60, 76, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_span2, 60, 76, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_clickableSpan, 60, 76, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (locale.getLanguage().equals("th")) {
                // Thai three-link ranges: 18 to 39, 41 to 63 and 69 to 88, each with an exclusive
                // end.
                spannableString.setSpan(one_span, 18, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_span2, 18, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(one_clickableSpan, 18, 40, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(two_span, 41, 64, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_span2, 41, 64, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(two_clickableSpan, 41, 64, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(three_span, 69, 89, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_span2, 69, 89, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(three_clickableSpan, 69, 89, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        TextView policyTxt = (TextView) rootView.findViewById(policyId);
        policyTxt.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would not open their dialogs.
        policyTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link range from being painted with the default
        // selection colour.
        policyTxt.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Sign-up, Google, Facebook and Play Games each return early when checkAgreement blocks them,
     * while back, the clear buttons and the password toggles act without it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == id_back)
            activity.finish();
        else if (v.getId() == id_sign_up) {
            // checkAgreement returns true when the action must stop, so a true result means the
            // agreement is not accepted.
            if (checkAgreement()) return;

            // Field values are read only at the moment of the tap; nothing is validated while
            // typing.
            s_account = account.getText().toString();
            s_password = password.getText().toString();
            String rePwd = re_password.getText().toString();
            String mail = email.getText().toString();

            // Lengths are bounded 6 to 18 inclusive: 5 characters fails, 6 and 18 pass, 19 fails.
            // Checks run in the order account, email, password, match, and only the first failure
            // is shown.
            if (s_account.length() < 6 || s_account.length() > 18){
                showError(ResourceUtils.getStringText(getContext(), "account_invalid"));
                return;
            }
            // Email is optional: an empty field skips the format check, and only a non-empty value
            // must pass StringUtils.checkEmail.
            if (!mail.isEmpty() && !StringUtils.checkEmail(mail)){
                showError(ResourceUtils.getStringText(getContext(), "email_invalid"));
                return;
            }
            if (s_password.length() < 6 || s_password.length() > 18){
                showError(ResourceUtils.getStringText(getContext(), "password_invalid"));
                return;
            }
            // The match check runs after the length check, so a short password reports
            // password_invalid even when both fields differ.
            if (!s_password.equals(rePwd)){
                showError(ResourceUtils.getStringText(getContext(), "password_inconsistency"));
                return;
            }

            // Form binding uses platform MBean with the typed account, password and email and an
            // empty display name.
            activity.bindAccount(Platform.MBean.name(), s_account, s_password, mail, "");
        }
        else if (v.getId() == loginGoogleId) {
            if (checkAgreement()) return;
            signInWithGoogle();
        } else if (v.getId() == loginFaceBookId) {
            if (checkAgreement()) return;
            try {
                setFBLoginHandle();
            } catch (PackageManager.NameNotFoundException e) {
                SDKLogger.e("Facebook login", e.getMessage());
                MF.bindFailed(208, e.getMessage());
            }
        } else if (v.getId() == clearAccountId) {
            account.setText("");
        } else if (v.getId() == clearEmailId) {
            email.setText("");
        } else if (v.getId() == showPasswordId || v.getId() == showConfirmPasswordId) {
            // The password field's input type is the only toggle state; re_password and both icons
            // are always set to match it, so both fields switch together whichever eye icon is
            // tapped.
            if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                re_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPassword.setImageDrawable(ResourceUtils.getDrawable(activity, "ic_show_pwd"));
                showConfirmPassword.setImageDrawable(ResourceUtils.getDrawable(activity, "ic_show_pwd"));
            } else {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                re_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPassword.setImageDrawable(ResourceUtils.getDrawable(activity, "ic_hide_pwd"));
                showConfirmPassword.setImageDrawable(ResourceUtils.getDrawable(activity, "ic_hide_pwd"));
            }
            // Changing the input type can move the cursor, so a focused field gets its cursor
            // placed after its last character again.
            if (password.isFocused()) {
                password.setSelection(password.getText().length());
            }
            if (re_password.isFocused()) {
                re_password.setSelection(re_password.getText().length());
            }
        } else if (v.getId() == loginGameId) {
            if (checkAgreement()) return;
            signInWithPlayGame();
        }
    }

    /**
     * Two asynchronous steps: Play Games sign-in, then a current-player lookup; on success the
     * player id becomes the account and the display name is passed as the last bindAccount
     * argument.
     */
    private void signInWithPlayGame() {
        GameDataManager.getInstance().googleGameSignIn(activity, new GameDataManager.MGoogleGameSignInCallBack() {
            @Override
            public void onSuccess() {
                GameDataManager.getInstance().getCurrentPlayer(activity, new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        activity.bindAccount(Platform.PlayGame.name(), player.getPlayerId(), "", "", player.getDisplayName());
                    }
                });

            }

            @Override
            public void onFailure(String message) {
                // A failed sign-in reports code -1 with the message the sign-in callback supplies.
                MF.bindFailed(-1, message);
            }
        });
    }

    /**
     * Returns true to block the action, either when the checkbox was not found (silently) or when
     * it is unticked (a toast whose text depends on the same region flags as initPolicy). When
     * ticked it stores "agreement" in ECache so initPolicy pre-ticks the box next time, then
     * returns false.
     */
    private boolean checkAgreement() {
        if (cb_agreement == null) {
            return true;
        }

        if (!cb_agreement.isChecked()) {
            String msg;
            if (RemoteRequestUrl.IsKoLocal || RemoteRequestUrl.IsUsEu)
                msg = ResourceUtils.getStringText(getContext(), "toast_agreement");
            else msg = ResourceUtils.getStringText(getContext(), "toast_agreement_lucy");
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            return true;
        } else
            ECache.get(getContext()).put("agreement", "agreement");

        return false;
    }

    /**
     * Creates the activity's Google client on first use, then starts its sign-in intent; the
     * result goes back to the activity under request code RC_SIGN_IN, not to this view.
     */
    private void signInWithGoogle() {
        if (activity.client == null) {
            activity.initGoogleClient();
        }
        Intent signInIntent = activity.client.getSignInIntent();
        activity.startActivityForResult(signInIntent, MFActivity.RC_SIGN_IN);
    }

    private void setFBLoginHandle() throws PackageManager.NameNotFoundException {
        // Logging out first means each attempt starts without a Facebook session left over from an
        // earlier login.
        LoginManager.getInstance().logOut();
        // The callback is registered on the activity's callback manager before login starts, so
        // results reported through that manager reach it.
        LoginManager.getInstance().registerCallback(activity.fb_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After a successful login a Graph "me" request fetches profile fields
                        // with the new access token; binding happens in that request's callback.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // id and name use getString, which throws when the field is
                                // absent, while email uses optString and falls back to "". Any
                                // exception, including one from a null object, is shown and
                                // reported with code 4011.
                                try {
                                    String userId = object.getString("id");
                                    String email = object.optString("email", "");
                                    String name = object.getString("name");

                                    // Facebook binding passes an empty password, the user's id as
                                    // the account and the name as the display name.
                                    activity.bindAccount(Platform.Facebook.name(), userId, "", email, name);
                                } catch (Exception e) {
                                    showError(e.getMessage());
                                    MF.bindFailed(4011, e.getMessage());
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        // Asks for name, email, gender and link, though only id, name and email
                        // are read in the callback above.
                        parameters.putString("fields", "name,email,gender,link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error are both shown on screen and reported, with codes 4009
                        // and 4010 respectively.
                        SDKLogger.e("FB_LOGIN", "cancel");
                        showError("Facebook login cancel");
                        MF.bindFailed(4009, "Facebook login cancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        SDKLogger.e(TAG, "FBException" + e.toString());
                        showError("FacebookException" + e.getMessage());
                        MF.bindFailed(4010, e.getMessage());
                    }
                });

        // Messenger mode needs "com.facebook.PAGE_ID" in the manifest meta-data. A null or empty
        // value throws NameNotFoundException, which onClick reports as bindFailed code 208. The
        // callback above is already registered when that happens.
        if (UpdateInfo.with_messenger.equals("1")) {
            String page_id;
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            page_id = appInfo.metaData.getString("com.facebook.PAGE_ID");
            if (page_id == null || page_id.isEmpty()) {
                throw new PackageManager.NameNotFoundException("Invalid facebook page id!");
            }
            // Messenger mode sets the page id on the login manager and asks for
            // user_messenger_contact in addition to public_profile and email.
            LoginManager.getInstance().setMessengerPageId(page_id).
                    logInWithReadPermissions(activity, Arrays.asList("user_messenger_contact", "public_profile", "email"));
        } else
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Posting through runOnUiThread lets Facebook and other callbacks call this from any thread; a
     * null message or a missing error view makes it do nothing.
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


}
