package stubs.sdkserver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.entry.User;
import com.dropbox.mfsdk.enums.MFHostType;
import com.dropbox.mfsdk.floatview.FloatManager;
import com.dropbox.mfsdk.myinterface.IMFListener;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.ECache;

import org.robolectric.Robolectric;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test support: starts the server stand-in and points the SDK at it; waits for NoHttp's threads;
 * starts the SDK and logs in as the game does.
 */
public final class LocalServer {
    private LocalServer() {
    }

    public static SdkServer start() {
        SdkServer server = SdkServer.start();
        RemoteRequestUrl.setHostType(MFHostType.debug);
        RemoteRequestUrl.setHOST(server.url());
        RemoteRequestUrl.setAnalyticsHost(server.url());
        return server;
    }

    /** Stops server and clears what init left in the SDK: the game's listener, the login, the float menu, the config's pages and switches. */
    public static void stop(SdkServer server) {
        server.stop();
        FloatManager.getInstance().hide();
        MF.mHandler = null;
        MF.imfListener = null;
        MFContext.IS_LOGIN = false;
        MFContext.UID = MFContext.username = "";
        MFContext.userType = null;
        RemoteRequestUrl.FB_Page = RemoteRequestUrl.User_Center = RemoteRequestUrl.Customer = RemoteRequestUrl.gameHubUrl = "";
        UpdateInfo.assess_ctrl = "0";
        UpdateInfo.LTV_THRESHOLD = null;
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /** A plain activity on device dev1 with the SDK started for app1 (MF.AppInit). */
    public static Activity appInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        MFSdk.getInstance().AppInit(activity.getApplication(), "app1");
        return activity;
    }

    /** MF.init with key1; waits for the game's next answer and returns it. */
    public static String init(Activity activity, GameListener game) {
        int n = game.size();
        MFSdk.getInstance().init(activity, "key1", game);
        until(() -> game.size() > n);
        return game.get(n);
    }

    /** MF.init, which must log the device's visitor in (kind 1). */
    public static void login(Activity activity, GameListener game) {
        String answer = init(activity, game);
        assertTrue(answer, answer.startsWith("success 1 "));
    }

    /** player01, an MBean account, logged in through ApiService.mfSwitch, its token cached as the login screen caches it. */
    public static User signIn(SdkServer server, Context context) {
        server.addAccount("MBean", "player01", "secret1", null);
        User[] user = new User[1];
        ApiService.mfSwitch("MBean", "player01", "secret1", "", "", new IResponse<User>() {
            @Override
            public void onSuccess(User u) {
                user[0] = u;
            }
        });
        until(() -> user[0] != null);
        ECache.get(context).put(MFContext.K_Token, user[0].getToken());
        return user[0];
    }

    /** The game's listener: keeps each answer as a line ("success 1 data", "failed 3 1 data", "quit 7 data", "purchase token"). */
    public static class GameListener extends CopyOnWriteArrayList<String> implements IMFListener {
        public void onSuccess(int code, String data) {
            add("success " + code + " " + data);
        }

        public void onFailed(int code, int errorCode, String data) {
            add("failed " + code + " " + errorCode + " " + data);
        }

        public void onQuit(int code, String data) {
            add("quit " + code + " " + data);
        }

        public void onPurchasesUpdate(Purchase purchase) {
            add("purchase " + purchase.getPurchaseToken());
        }
    }
}
