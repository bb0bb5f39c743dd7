package com.dropbox.mfsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.entry.CountryInfo;
import com.dropbox.mfsdk.entry.GameCacheData;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.enums.MFSort;
import com.dropbox.mfsdk.response.BaseResponse;
import com.dropbox.mfsdk.response.INosignResponse;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.response.MFOnResponseListener;
import com.dropbox.mfsdk.utils.ECache;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private SdkServer server;
    private Context context;
    private final List<Object> got = new ArrayList<>();
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        MFContext.appid = "app1";
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        MFContext.androidId = "dev1";
        MFContext.username = "";
        MFContext.IS_STAT = true;
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
    }

    /** Records each answer: the data on success, "code message" on failure. */
    private IResponse<String> recorder() {
        return new IResponse<String>() {
            @Override
            public void onSuccess(String data) {
                got.add(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
    }

    private Object next() {
        int n = got.size();
        LocalServer.until(() -> got.size() > n);
        return got.get(n);
    }

    // J5; also the listener's failure branch: a fail status reaches onFailed with its messageCode.
    @Test
    public void forgotPasswordMailsOnlyARegisteredEmail() {
        server.addAccount("MBean", "player01", "secret1", "p@example.com");
        ApiService.forgotPassword("p@example.com", recorder());
        assertEquals(null, next());
        assertEquals("p@example.com", server.mails.get(0).getString("to"));

        ApiService.forgotPassword("nobody@example.com", recorder());
        assertEquals(SdkServer.UNKNOWN_EMAIL + " e-mail not registered", next());
    }

    // J10
    @Test
    public void pushedGameDataComesBackPagedNewestFirst() {
        INosignResponse<BaseResponse> pushed = new INosignResponse<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse r) {
                got.add("pushed");
            }
        };
        ApiService.pushGameData("", "slot_1", "{\"level\":3}", pushed);
        assertEquals("pushed", next());
        ApiService.pushGameData(null, "slot_2", "{\"level\":4}", pushed);
        assertEquals("pushed", next());

        ApiService.pullGameData("", "slot", 1, MFSort.desc, new INosignResponse<GameCacheData>() {
            @Override
            public void onSuccess(GameCacheData data) {
                got.add(data);
            }
        });
        GameCacheData page = (GameCacheData) next();
        assertEquals(2, page.total);
        assertEquals("slot_2", page.list.get(0).cache_id);
        assertEquals("{\"level\":3}", page.list.get(1).data);
    }

    // J15
    @Test
    public void countryExtInfoAndForbiddenPackagesComeFromTheServer() {
        Locale.setDefault(Locale.JAPAN);
        ApiService.getLocalCountryData(new INosignResponse<CountryInfo>() {
            @Override
            public void onSuccess(CountryInfo info) {
                got.add(info);
            }
        });
        CountryInfo info = (CountryInfo) next();
        assertEquals("JP", info.code);
        assertEquals("81", info.dialcode);
        assertTrue(info.countries.size() > 1);

        server.extInfo.put("vip", "gold");
        ApiService.getExtInfo(recorder());
        assertEquals("gold", JSON.parseObject((String) next()).getString("vip"));

        server.forbiddenPackages.add("com.cheat.tool");
        ApiService.forBiddenPackageNameList(new OnResponseListener<String>() {
            public void onStart(int what) {
            }

            public void onSucceed(int what, Response<String> response) {
                got.add(JSON.parseObject(response.get()).getJSONArray("data").getString(0));
            }

            public void onFailed(int what, Response<String> response) {
            }

            public void onFinish(int what) {
            }
        });
        assertEquals("com.cheat.tool", next());
    }

    // J16: the logged-in user's token (as MFActivity caches it) authorises code and binding.
    @Test
    public void phoneIsBoundWithTheTextedCodeOnly() {
        server.addAccount("MBean", "player01", "secret1", null);
        ApiService.mfSwitch("MBean", "player01", "secret1", "", "", new IResponse<User>() {
            @Override
            public void onSuccess(User user) {
                got.add(user);
            }
        });
        User user = (User) next();
        ECache.get(context).put(MFContext.K_Token, user.getToken());
        MFContext.username = user.getUsername();

        MFOnResponseListener listener = new MFOnResponseListener(recorder());
        ApiService.sendVerificationCode(context, "81", "9012345678", listener);
        assertEquals(null, next());
        String code = server.sentCode("819012345678");
        assertNotNull(code);

        ApiService.associatePhone(context, code.equals("000000") ? "111111" : "000000", listener);
        assertEquals(SdkServer.WRONG_CODE + " wrong code", next());
        ApiService.associatePhone(context, code, listener);
        assertEquals("819012345678", JSON.parseObject((String) next()).getString("phone"));
    }

    // J18: init stores the statistics token; the events are sent with it.
    @Test
    public void statisticsInitThenEventsReachTheServer() {
        ApiService.XTJ_Init(context);
        LocalServer.until(() -> ECache.get(context).getAsString(MFContext.K_XTJ_Token) != null);

        MFContext.UID = "100001";
        ApiService.XTJ_Event(context, "1");
        ApiService.adStartEvent(context, "ironsource", "rewarded");
        LocalServer.until(() -> server.events.size() == 2);

        JSONObject entered = server.events.get(0).getString("event").equals("entered") ? server.events.get(0) : server.events.get(1);
        JSONObject adStart = entered == server.events.get(0) ? server.events.get(1) : server.events.get(0);
        assertEquals("1", entered.getJSONObject("data").getString("serv_new"));
        assertEquals("ad_start", adStart.getString("event"));
        assertEquals("rewarded", adStart.getJSONObject("data").getString("ad_type"));
        assertEquals(ECache.get(context).getAsString(MFContext.K_XTJ_Token), adStart.getString("token"));
    }

    // J19
    @Test
    public void fcmTokenIsStoredForTheUser() {
        MFContext.username = "player01";
        ApiService.fcmToken("fcm-abc", recorder());
        assertEquals(null, next());
        assertEquals("fcm-abc", server.fcmToken("player01"));
    }
}
