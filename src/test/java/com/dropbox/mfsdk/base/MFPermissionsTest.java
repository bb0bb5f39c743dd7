/*
 * Checks the path from MFSdk.requestPermissions through RequestPermissionActivity to the
 * OnPermissionListener, for three outcomes: granted, denied but askable again, and always denied.
 * ask plays the system prompt: it builds the started RequestPermissionActivity, answers with the
 * given results, and idles the main looper so the listener call and any alert happen before the
 * test checks. The rationale flag decides whether a denial is permanent. When it is false, the
 * default, an alert offers the app settings, and its cancel reaches onAlwaysDeniedAndCancel.
 */
package com.dropbox.mfsdk.base;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.view.RequestPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

// MF.requestPermissions -> XPermissionUtils -> RequestPermissionActivity -> the listener (a plain grant
// through the game: ShareBridgeTest).
@RunWith(RobolectricTestRunner.class)
public class MFPermissionsTest {
    /**
     * Listener calls in order. JUnit makes a new instance for each test, so every test starts with
     * this list empty.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void ask(String permission, int result) {
        ask(new String[]{permission}, new int[]{result});
    }

    /** Asks for the permissions and answers the system prompt with results. */
    private void ask(String[] permissions, int[] results) {
        MFSdk.getInstance().requestPermissions(activity, permissions, new MF.OnPermissionListener() {
            public void onPermissionGranted() {
                heard.add("granted");
            }

            public void onPermissionDenied() {
                heard.add("denied");
            }

            public void onAlwaysDeniedAndCancel() {
                heard.add("always denied, cancelled");
            }
        });
        // The request starts RequestPermissionActivity instead of prompting on the calling
        // activity. Building that activity from the intent makes it issue the request.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RequestPermissionActivity prompt = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        // The answer uses the prompt's own request code, and the permissions it asked for must be
        // exactly those passed in.
        int code = shadowOf(prompt).getLastRequestedPermission().requestCode;
        assertArrayEquals(permissions, shadowOf(prompt).getLastRequestedPermission().requestedPermissions);
        prompt.onRequestPermissionsResult(code, permissions, results);
        // The prompt finishes after a single answer.
        assertTrue(prompt.isFinishing());
        // Idling lets any listener call or alert queued on the main looper run before ask returns.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void partlyGrantedPhotosReachOnPermissionGranted() {
        // Android 14: photos denied but some picked photos allowed counts as granted.
        shadowOf(activity.getApplication()).grantPermissions(READ_MEDIA_VISUAL_USER_SELECTED);
        ask(READ_MEDIA_IMAGES, PERMISSION_DENIED);
        assertEquals(List.of("granted"), heard);
    }

    @Test
    public void deniedPermissionsThatMayBeAskedAgainReachOnPermissionDenied() {
        // A true rationale means the user may be asked again, so the denial is plain and no alert
        // appears.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_MEDIA_IMAGES, true);
        ask(READ_MEDIA_IMAGES, PERMISSION_DENIED);
        assertEquals(List.of("denied"), heard);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Only the denied permission decides whether the denial is permanent.
        ask(new String[]{CAMERA, READ_MEDIA_IMAGES}, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        // CAMERA is granted but READ_MEDIA_IMAGES is denied, so the whole request counts as
        // denied.
        assertEquals(List.of("denied", "denied"), heard);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void alwaysDeniedShowsTheAlertWhoseCancelReachesOnAlwaysDeniedAndCancel() {
        // With no rationale the denial counts as permanent and the alert is shown.
        ask(READ_MEDIA_IMAGES, PERMISSION_DENIED);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("always denied, cancelled"), heard);

        // Settings instead opens the app's settings page; the permission is still denied.
        ask(READ_MEDIA_IMAGES, PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The settings button ends in onPermissionDenied, not in the cancel callback.
        assertEquals(List.of("always denied, cancelled", "denied"), heard);
    }
}
