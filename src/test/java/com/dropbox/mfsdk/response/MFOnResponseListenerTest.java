/*
 * Sends requests through CallServer with an MFOnResponseListener that wraps a recorder, which
 * writes each result as a line in got. Three error paths run in turn: a page whose body cannot be
 * parsed, a bare HttpServer that answers 200 with no body, and a stopped server. All steps share
 * got, so each waits for its own count before it asserts.
 */
package com.dropbox.mfsdk.response;

import static org.junit.Assert.assertEquals;

import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.net.CallServer;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.nohttp.NoHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// Success and a fail status are covered through the screens (AccountScreensTest, AssociatePhoneDialogTest); here the error paths.
@RunWith(RobolectricTestRunner.class)
public class MFOnResponseListenerTest {
    private final List<String> got = new ArrayList<>();

    private IResponse<String> recorder() {
        return new IResponse<String>() {
            @Override
            public void onSuccess(String data) {
                got.add("success " + data);
            }

            @Override
            public void onFailed(int code, String msg) {
                got.add("failed " + code + " " + msg);
            }
        };
    }

    @Test
    public void unparsableOrEmptyBodyGivesMinus99AndTransportFailureGivesTheRequestCode() throws Exception {
        SdkServer server = LocalServer.start();
        CallServer.getInstance().add(7, NoHttp.createStringRequest(server.url() + "/web/page"), new MFOnResponseListener(recorder()));
        LocalServer.until(() -> got.size() == 1);
        // Only the first ten characters, "failed -99", are compared, because the message after
        // them comes from the parser.
        assertEquals("failed -99", got.get(0).substring(0, 10));

        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // A length of -1 sends the headers with no body at all.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        CallServer.getInstance().add(7, NoHttp.createStringRequest("http://127.0.0.1:" + empty.getAddress().getPort() + "/"),
                new MFOnResponseListener(recorder()));
        LocalServer.until(() -> got.size() == 2);
        empty.stop(0);
        // Removing the second line lets the next step wait again for a size of 2.
        assertEquals("failed -99 empty response", got.remove(1));

        server.stop();
        // With the host pointed at the stopped server, getExtInfo cannot connect and reports code
        // 8 with a null message.
        RemoteRequestUrl.setHOST(server.url());
        ApiService.getExtInfo(recorder());
        LocalServer.until(() -> got.size() == 2);
        assertEquals("failed 8 null", got.get(1));
    }
}
