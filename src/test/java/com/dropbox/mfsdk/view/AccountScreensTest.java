/*
 * Drives MFActivity's login, bind and password-reset screens, chosen by the V extra, against the
 * local SDK server. Results come back through the game listener as "success kind json" or "failed
 * kind code message" lines; login screens answer with kind 2 and the bind screen with kind 4.
 * setUp logs in once so the screens find the cached config. Each test adds accounts on the server,
 * types into fields by id, checks the agreement box and clicks. Because setUp's login leaves one
 * heard line, a test that expects no request asserts that heard still holds just that one line.
 */
package com.dropbox.mfsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvafen.cjqstw.R;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.response.IResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// Login, bind, forgotten password, agreements: MFActivity's screens against the server stand-in.
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private SdkServer server;
    private Activity game;
    private final LocalServer.GameListener heard = new LocalServer.GameListener();

    @Before
    public void setUp() {
        server = LocalServer.start();
        game = LocalServer.appInit();
        // The entry caches the config the screens read (and the device's saved accounts).
        LocalServer.login(game, heard);
    }

    @After
    public void tearDown() {
        LocalServer.stop(server);
    }

    private String next() {
        // The count is taken before waiting, and the first new line is returned; with one line
        // heard, it waits for a second and returns heard.get(1).
        int n = heard.size();
        LocalServer.until(() -> heard.size() > n);
        return heard.get(n);
    }

    /** The user of a kind-2/4 answer, checked for its kind. */
    private User user(int kind) {
        String answer = next();
        String success = "success " + kind + " ";
        // The answer is the assertion message, so a wrong kind or a failure line shows up in the
        // test output; the JSON after the prefix is parsed into User.
        assertTrue(answer, answer.startsWith(success + "{"));
        return JSON.parseObject(answer.substring(success.length()), User.class);
    }

    private MFActivity screen(int v) {
        // Each call builds and sets up a new MFActivity, so no field text carries over from an
        // earlier screen.
        return Robolectric.buildActivity(MFActivity.class, new Intent(game, MFActivity.class).putExtra("V", v)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void agree(Activity a) {
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    /** Hands the sign-in activity's intent back as its result. */
    private static void returnResult(MFActivity a) {
        // The intent of the started sign-in activity is handed back as its own result data, so the
        // screen's result handler reads whatever that intent carries.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
    }

    @Test
    public void loginScreenLogsInAnAccountAndRemembersIt() {
        server.addAccount("MBean", "player1", "secret1", "p1@example.com");
        MFActivity login = screen(MFActivity.V_SWITCH);
        type(login, R.id.account, "player1");
        // The wrong password comes first, giving failure 1003 both to the game and in the screen's
        // error field.
        type(login, R.id.password, "secret2");
        agree(login);
        login.findViewById(R.id.login_more_fun).performClick();
        assertEquals("failed 2 1003 wrong account or password", next());
        assertEquals("wrong account or password", text(login, R.id.mf_error));

        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_more_fun).performClick();
        User user = user(2);
        assertEquals("player1", user.getUsername());
        assertEquals("MBean", user.getUserType());
        assertTrue(login.isFinishing());

        // After a successful login, a new login screen opens with the account and password already
        // filled in.
        MFActivity again = screen(MFActivity.V_SWITCH);
        assertEquals("player1", text(again, R.id.account));
        assertEquals("secret1", text(again, R.id.password));
    }

    @Test
    public void loginScreenRefusesShortFieldsAndAnUncheckedAgreement() {
        MFActivity login = screen(MFActivity.V_SWITCH);
        type(login, R.id.account, "player1");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_more_fun).performClick();
        // With the agreement unchecked only a toast appears, and five-character accounts or
        // passwords are refused on the screen. None of the three clicks sends a request.
        assertEquals(login.getString(R.string.toast_agreement_lucy), ShadowToast.getTextOfLatestToast());

        agree(login);
        type(login, R.id.account, "abcde");
        login.findViewById(R.id.login_more_fun).performClick();
        assertEquals(login.getString(R.string.account_invalid), text(login, R.id.mf_error));

        type(login, R.id.account, "player1");
        type(login, R.id.password, "abcde");
        login.findViewById(R.id.login_more_fun).performClick();
        assertEquals(login.getString(R.string.password_invalid), text(login, R.id.mf_error));
        assertEquals(1, heard.size());
    }

    @Test
    public void savedAccountOfTheEntryLogsInFromTheList() {
        server.addAccount("MBean", "player1", "secret1", null);
        // mfSwitch logs the account in directly; logging in again then caches it among the
        // device's saved accounts, which gives the login screen its saved account entry.
        ApiService.mfSwitch("MBean", "player1", "secret1", "", "", new IResponse<User>() {
            @Override
            public void onSuccess(User user) {
                heard.add("saved");
            }
        });
        assertEquals("saved", next());
        LocalServer.login(game, heard);

        MFActivity login = screen(MFActivity.V_SWITCH);
        assertEquals(View.VISIBLE, login.findViewById(R.id.mf_local_account).getVisibility());
        agree(login);
        login.findViewById(R.id.mf_local_account).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        // The list shows each saved account as username(type).
        assertEquals("player1(MBean)", ((TextView) list.findViewById(R.id.mf_account)).getText().toString());
        list.findViewById(R.id.mf_sign_in).performClick();
        assertEquals("player1", user(2).getUsername());
    }

    @Test
    public void googleFacebookAndPlayGamesSignInsSwitch() {
        MFActivity login = screen(MFActivity.V_SWITCH);
        agree(login);
        login.findViewById(R.id.login_google).performClick();
        // Google and Facebook start an activity for a result, which returnResult completes; Play
        // Games answers without one.
        returnResult(login);
        assertEquals("Google", user(2).getUserType());

        login = screen(MFActivity.V_SWITCH);
        login.findViewById(R.id.login_facebook).performClick();
        returnResult(login);
        assertEquals("Facebook", user(2).getUserType());

        login = screen(MFActivity.V_SWITCH);
        login.findViewById(R.id.login_play_game).performClick();
        assertEquals("PlayGame", user(2).getUserType());
    }

    /**
     * Fills every bind field with matching passwords and a valid email, then submits; it returns
     * the screen so the caller can read its error field.
     */
    private MFActivity bindPlayer2() {
        MFActivity bind = screen(MFActivity.V_BIND);
        type(bind, R.id.account, "player2");
        type(bind, R.id.password, "secret2");
        type(bind, R.id.re_password, "secret2");
        type(bind, R.id.email, "p2@example.com");
        agree(bind);
        bind.findViewById(R.id.sign_up).performClick();
        return bind;
    }

    @Test
    public void bindScreenBindsTheVisitorOnce() {
        bindPlayer2();
        User user = user(4);
        assertEquals("player2", user.getUsername());
        assertEquals("MBean", user.getUserType());

        // Binding the same visitor a second time fails with 1007, shown both to the game and on
        // the screen.
        MFActivity again = bindPlayer2();
        assertEquals("failed 4 1007 user already bound", next());
        assertEquals("user already bound", text(again, R.id.mf_error));
    }

    @Test
    public void bindScreenRefusesABadEmailAndMismatchedPasswords() {
        MFActivity bind = screen(MFActivity.V_BIND);
        agree(bind);
        type(bind, R.id.account, "player2");
        type(bind, R.id.password, "secret2");
        type(bind, R.id.re_password, "secret2");
        type(bind, R.id.email, "p2@example");
        bind.findViewById(R.id.sign_up).performClick();
        // An address without a dot after the @ is refused before any request.
        assertEquals(bind.getString(R.string.email_invalid), text(bind, R.id.mf_error));

        type(bind, R.id.email, "");
        type(bind, R.id.re_password, "secret3");
        bind.findViewById(R.id.sign_up).performClick();
        assertEquals(bind.getString(R.string.password_inconsistency), text(bind, R.id.mf_error));
        assertEquals(1, heard.size());
    }

    @Test
    public void forgottenPasswordSendsTheResetForAValidEmailOnly() {
        server.addAccount("MBean", "player1", "secret1", "p1@example.com");
        MFActivity login = screen(MFActivity.V_SWITCH);
        // forgot_psw switches the same activity to the reset panel. An empty email, then a partial
        // one, are refused, and no mail is sent.
        login.findViewById(R.id.forgot_psw).performClick();
        login.findViewById(R.id.mf_send).performClick();
        assertEquals(login.getString(R.string.email_empty), text(login, R.id.mf_error));
        type(login, R.id.email, "p1@");
        login.findViewById(R.id.mf_send).performClick();
        assertEquals(login.getString(R.string.email_invalid), text(login, R.id.mf_error));
        assertTrue(server.mails.isEmpty());

        type(login, R.id.email, "p1@example.com");
        login.findViewById(R.id.mf_send).performClick();
        // The reset request is asynchronous, so the test waits until the sent message shows before
        // it reads the server's mail.
        LocalServer.until(() -> text(login, R.id.mf_error).equals(login.getString(R.string.mf_reset_sent)));
        assertEquals("p1@example.com", server.mails.get(0).getString("to"));

        // Back returns to the login screen, and Back there closes the activity.
        login.findViewById(R.id.mf_back).performClick();
        assertTrue(login.findViewById(R.id.login_more_fun).isShown());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void eachAgreementLinkLoadsItsAgreement() {
        MFActivity login = screen(MFActivity.V_SWITCH);
        TextView policy = login.findViewById(R.id.tv_policy);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are sorted by their start so they follow the text order: terms, policy, rules.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[] types = {"terms", "policy", "rules"};
        assertEquals(types.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(policy);
            WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_content);
            String url = shadowOf(page).getLastLoadedUrl();
            // Only the prefix up to app_id is compared, because more query parameters follow it.
            assertTrue(url, url.startsWith(server.url() + "/rest/v3/agreement/" + types[i] + "?app_id=app1&"));
        }
    }
}
