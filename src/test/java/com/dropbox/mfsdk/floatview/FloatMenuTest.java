/*
 * Drives the floating menu that FloatManager lays over a logged-in activity, with Robolectric and
 * the local SDK server that setUp starts. setUp initialises the app, logs in, shows the float and
 * idles the main looper so the float view is attached; root is then the last child of the content
 * frame. view() finds any float widget by resource name inside root, and click() returns the
 * intent the click started. Tests check each entry's page, the logo's docking, that FloatView
 * leaves no hide pending, and the message dot. tearDown clears the message listener before
 * stopping the server, so no later test hears it.
 */
package com.dropbox.mfsdk.floatview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.floatwindow.FloatView;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.view.MFWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.sdkserver.LocalServer;
import stubs.sdkserver.SdkServer;

// FloatManager's menu over the activity, its entries, and the dot lit by CsMsg polling.
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private SdkServer server;
    private Activity activity;
    private View root;
    /**
     * Thread-safe list, because the message listener adds to it while LocalServer.until keeps
     * reading it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = LocalServer.start();
        // The fan page entry shows only when the app's version is not the one under review.
        server.config.put("verify_version", "9.9");
        activity = LocalServer.appInit();
        LocalServer.login(activity, new LocalServer.GameListener());
        FloatManager.getInstance().show(activity);
        // Without idling, the work that show() posts would not have run yet, and the float view
        // would not be in the content frame.
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The float root is taken to be the child added last to the content frame.
        root = content.getChildAt(content.getChildCount() - 1);
    }

    @After
    public void tearDown() {
        MFSdk.getInstance().setOnReceiveMessageListener(null);
        LocalServer.stop(server);
    }

    private View view(String name) {
        // Resolves the id from its resource name at run time and searches only below the float
        // root, so menu widgets are found but not the activity's own.
        return root.findViewById(ResourceUtils.getId(activity, name));
    }

    private Intent click(String entry) {
        view(entry).performClick();
        // Each call takes one intent off the shadow's queue and gives null if the click started no
        // activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuShowsAndEachEntryOpensItsPage() {
        assertTrue(FloatManager.getInstance().isShowing());
        View logo = view("mf_float_view_icon_imageView");
        // A click on the logo opens the menu, and every entry must then be visible.
        logo.performClick();
        assertEquals(View.VISIBLE, view("mf_float_menu").getVisibility());
        for (String entry : new String[]{"tv_account", "tv_fs", "tv_feedback", "tv_change", "fl_bind_account"}) {
            assertEquals(entry, View.VISIBLE, view(entry).getVisibility());
        }

        // The token is read before the click because the expected user center URL embeds it.
        String token = ECache.get(activity).getAsString("token");
        Intent center = click("tv_account");
        assertEquals(MFActivity.V_FBView, center.getIntExtra("V", -1));
        MFActivity page = Robolectric.buildActivity(MFActivity.class, center).setup().get();
        // The web view sits two levels below the content frame: content, then its first child,
        // then the MFWebView, whose first child is the WebView that loaded the page.
        MFWebView web = (MFWebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(server.url() + "/web/user_center?token=" + token + "&dv_type=0&app_id=app1",
                shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        // Opening a page from the menu hides the menu again.
        assertEquals(View.GONE, view("mf_float_menu").getVisibility());

        assertEquals(server.url() + "/web/fans", click("tv_fs").getDataString());
        Intent service = click("tv_feedback");
        assertEquals(MFActivity.V_FBView_Customer, service.getIntExtra("V", -1));
        assertTrue(service.getStringExtra("R").startsWith(server.url() + "/web/customer?app_id=app1&app_name="));
        assertEquals(MFActivity.V_SWITCH, click("tv_change").getIntExtra("V", -1));
        assertEquals(MFActivity.V_BIND, click("fl_bind_account").getIntExtra("V", -1));

        // With User_Center emptied, the account entry opens nothing and shows the warn_notice
        // toast instead.
        RemoteRequestUrl.User_Center = "";
        view("tv_account").performClick();
        assertEquals(ResourceUtils.getStringText(activity, "warn_notice"), ShadowToast.getTextOfLatestToast());

        // Dragged past the middle, the logo docks to the right edge.
        long t = SystemClock.uptimeMillis();
        // The sequence is down at x 10, a move to 60 px short of the right edge, then up there;
        // that end point lies past the middle of root.
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, root.getWidth() - 60, 40, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, root.getWidth() - 60, 40, 0));
        // Idling lets the posted docking step finish before the logo's right edge is compared with
        // root's width.
        shadowOf(getMainLooper()).idle();
        assertEquals(root.getWidth(), logo.getRight());
    }

    @Test
    public void floatViewDestroyedRightAfterItShowsLeavesNoHidePending() {
        // The view is shown and destroyed within one looper turn, so anything show() posted is
        // still queued when destroy() runs.
        FloatView floatView = new FloatView(activity);
        floatView.show();
        floatView.destroy();
        shadowOf(getMainLooper()).idle();
        // A hide left pending would dim the removed view to 0.7 (on a device, update it and crash).
        assertEquals(1.0f, ((WindowManager.LayoutParams) floatView.getLayoutParams()).alpha, 0);
    }

    @Test
    public void newMessagesReachTheGameAndLightTheDot() {
        // The server holds three messages for the logged-in user, so the listener should get 3 new
        // messages at index 3.
        server.addMessages(MFContext.username, 3);
        MFSdk.getInstance().setOnReceiveMessageListener((newMessage, index) -> heard.add("messages " + newMessage + " " + index));
        LocalServer.until(() -> heard.contains("messages 3 3"));
        assertEquals(View.VISIBLE, view("feedback_red_message").getVisibility());

        view("tv_feedback").performClick();
        // The dot becomes INVISIBLE, not GONE, once the feedback entry is opened.
        assertEquals(View.INVISIBLE, view("feedback_red_message").getVisibility());
    }
}
