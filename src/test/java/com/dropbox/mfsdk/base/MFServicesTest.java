package com.dropbox.mfsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.entry.CountryInfo;
import com.dropbox.mfsdk.myinterface.OnLocalCountryListener;
import com.dropbox.mfsdk.myinterface.OnPullDataListener;
import com.dropbox.mfsdk.myinterface.OnPushDataListener;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.view.MFWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// J15 country, ext info, package check; J17 game hub and customer service; J10 pull paging: MF's calls.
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

    private Object next() {
        int n = got.size();
        LocalServer.until(() -> got.size() > n);
        return got.get(n);
    }

    @Test
    public void countryExtInfoAndAForbiddenPackage() {
        sdk.getLocalCountry(new OnLocalCountryListener() {
            public void onSuccess(CountryInfo info) {
                got.add(info);
            }

            public void onFailure(String message) {
                got.add(message);
            }
        });
        assertTrue(((CountryInfo) next()).countries.size() > 1);

        server.extInfo.put("vip", "gold");
        sdk.getExtInfo(extInfo -> got.add(extInfo));
        assertEquals("gold", JSON.parseObject((String) next()).getString("vip"));

        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat.tool";
        shadowOf(activity.getPackageManager()).installPackage(cheat);
        server.forbiddenPackages.addAll(Arrays.asList("com.other.tool", "com.cheat.tool"));
        sdk.checkPackage(activity, () -> got.add("disabled"));
        assertEquals("disabled", next());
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

    @Test
    public void pulledPagesSayWhetherMoreFollow() {
        OnPushDataListener pushed = new OnPushDataListener() {
            public void onSuccess() {
                got.add("pushed");
            }

            public void onFailure(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        for (int i = 0; i < 21; i++) {
            sdk.pushGameData("save_" + i, "part" + i, pushed);
        }
        LocalServer.until(() -> got.size() == 21);
        assertEquals(21, got.stream().filter("pushed"::equals).count());

        OnPullDataListener pulled = new OnPullDataListener() {
            public void onSuccess(int bizCode, Object[] args) {
                got.add(bizCode + " " + args.length);
            }

            public void onFailure(int bizCode, String msg) {
                got.add(msg);
            }
        };
        sdk.pullGameData("save_", 1, pulled);
        assertEquals("1 20", next());
        sdk.pullGameData("save_", 2, pulled);
        assertEquals("0 1", next());
    }
}
