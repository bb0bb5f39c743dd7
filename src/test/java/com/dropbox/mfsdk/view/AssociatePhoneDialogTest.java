/*
 * Runs the phone-binding dialog end to end under Robolectric against the local SDK server. The
 * test signs a player in, opens the dialog, waits for its dial-code field to fill, then types a
 * number and asks for a code. It reads back the code the server keeps for that phone. It binds
 * first with a code that cannot match, expecting the listener to hear "wrong code", then with the
 * right one, expecting "bound" and a closed dialog. setUp fixes MFContext's app and device ids
 * before any request, and tearDown stops the server so each test starts with a fresh one.
 */
package com.dropbox.mfsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.base.MFContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// MF.showAssociatePhoneDialog -> send code -> bind, against the server stand-in.
@RunWith(RobolectricTestRunner.class)
public class AssociatePhoneDialogTest {
    private SdkServer server;
    /**
     * Listener callbacks in arrival order; the test waits on its size to know that each bind has
     * been answered.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = LocalServer.start();
        MFContext.appid = "app1";
        MFContext.androidId = "dev1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the view by its resource name at run time through getIdentifier in the dialog's
     * package; the cast assumes the named view is an EditText.
     */
    private void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()))).setText(text);
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick();
    }

    @Test
    public void codeTextedToTheLocalDialCodeBindsAndAWrongCodeFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity.getApplicationContext();
        LocalServer.signIn(server, context);

        MFSdk.getInstance().showAssociatePhoneDialog(activity, new AssociatePhoneDialog.OnAssociatePhoneListener() {
            public void onSuccess() {
                heard.add("bound");
            }

            public void onFailed(String message) {
                heard.add(message);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText dialCode = dialog.findViewById(context.getResources().getIdentifier("mf_phone_dialcode", "id", context.getPackageName()));
        // The dialog fills the dial code after it is shown, so the phone string built below would
        // lack its prefix if it were read before this wait.
        LocalServer.until(() -> dialCode.length() > 0);
        type(dialog, "mf_phone_number", "5550100");
        click(dialog, "mf_phone_send");
        // The server stores the number as dial code followed by the local digits, for example dial
        // code "1" gives "15550100".
        String phone = dialCode.getText() + "5550100";
        LocalServer.until(() -> server.sentCode(phone) != null);
        String code = server.sentCode(phone);

        // Chooses a code that cannot match: "111111" if the real one happens to be "000000",
        // otherwise "000000".
        type(dialog, "mf_phone_code", code.equals("000000") ? "111111" : "000000");
        click(dialog, "mf_phone_bind");
        LocalServer.until(() -> heard.size() == 1);
        assertEquals("wrong code", heard.get(0));

        type(dialog, "mf_phone_code", code);
        click(dialog, "mf_phone_bind");
        // A size of 2 means the second bind has been answered; the first entry is still "wrong
        // code".
        LocalServer.until(() -> heard.size() == 2);
        assertEquals("bound", heard.get(1));
        assertFalse(dialog.isShowing());
    }
}
