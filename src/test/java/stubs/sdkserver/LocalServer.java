package stubs.sdkserver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.dropbox.mfsdk.enums.MFHostType;
import com.dropbox.mfsdk.request.RemoteRequestUrl;

import java.util.function.BooleanSupplier;

/**
 * Test support: starts the server stand-in and points the SDK at it; waits for NoHttp's threads.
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
}
