package com.dropbox.mfsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.view.MFWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// J17: MF.openGameHub and MF.feedback open their pages in MFActivity.
@RunWith(RobolectricTestRunner.class)
public class MFServicesTest {
    private SdkServer server;
    private Activity activity;
    private final MFSdk sdk = MFSdk.getInstance();
    private final List<Object> got = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = LocalServer.start();
        activity = LocalServer.appInit();
    }

    @After
    public void tearDown() {
        LocalServer.stop(server);
        RemoteRequestUrl.IsDebug = true;
    }

    @Test
    public void gameHubAndCustomerServiceOpenInMFActivity() {
        RemoteRequestUrl.IsDebug = false;
        MF.OnOpenGameHubListener hub = new MF.OnOpenGameHubListener() {
            public void onSuccess() {
                got.add("opened");
            }

            public void onFailed(int code, String message) {
                got.add(code + " " + message);
            }
        };
        sdk.openGameHub(activity, hub);
        assertEquals("-1 no game hub url", got.get(0));

        RemoteRequestUrl.gameHubUrl = server.url() + "/web/gamehub";
        sdk.openGameHub(activity, hub);
        assertEquals("opened", got.get(1));
        assertEquals(server.url() + "/web/gamehub", loadedUrl(shadowOf(activity).getNextStartedActivity(), MFActivity.V_GAME));

        RemoteRequestUrl.Customer = server.url() + "/web/customer";
        MF.feedback(activity);
        String page = loadedUrl(shadowOf(activity).getNextStartedActivity(), MFActivity.V_FBView_Customer);
        assertTrue(page, page.startsWith(server.url() + "/web/customer?app_id=app1&app_name="));
    }

    /** Builds MFActivity from the intent MF started and reads what its web page loads. */
    private static String loadedUrl(Intent started, int v) {
        assertEquals(v, started.getIntExtra("V", -1));
        MFActivity screen = Robolectric.buildActivity(MFActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        MFWebView page = (MFWebView) root.getChildAt(0);
        return shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
    }
}
