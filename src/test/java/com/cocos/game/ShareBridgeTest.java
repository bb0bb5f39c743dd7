/*
 * Exercises sharing as the game drives it. shareSheet stores the content and its kind and shows a
 * grid dialog, and onItemClick with an index then shares that stored content to one target:
 * Facebook, LINE or the system chooser. Each target reports to the game under its own name
 * (shareLinkToFaceBook, shareTextToLine, shareSheet). The photo test runs through
 * RequestPermissionActivity, then the picker, then the Facebook share, so each result must be fed
 * in before the next intent appears.
 */
package com.cocos.game;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.view.View;

import com.dropbox.mfsdk.view.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

// Sharing and the photo permission, as the game asks for them.
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest extends GameRun {
    @Test
    public void shareSheetGridSharesTheContentWhereThePlayerTaps() throws Exception {
        helper.shareSheet("https://example.com/game", "link");
        Dialog grid = ShadowDialog.getLatestDialog();
        ArrayList<View> facebook = new ArrayList<>();
        // The Facebook entry in the grid is found by its label text and clicked.
        grid.getWindow().getDecorView().findViewsWithText(facebook, "Facebook", View.FIND_VIEWS_WITH_TEXT);
        facebook.get(0).performClick();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse("https://example.com/game"), share.intent.getData());
        // A cancelled Facebook share reaches the game as code 2.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, heard("shareLinkToFaceBook").getIntValue("code"));

        // With activity checks on, an intent that no installed activity takes fails as it would on
        // a device. Index 1 is LINE, which then reports that it is not installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        helper.onItemClick(1);
        assertEquals("LINE is not installed", heard("shareTextToLine").getString("message"));
        // Once LINE is installed, the text goes to it.
        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SelectChatActivity");
        // LINE's chat activity is registered with an ACTION_SEND text/plain filter, the kind of
        // intent the text share sends.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(line);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(line, filter);
        helper.onItemClick(1);
        assertEquals(0, heard("shareTextToLine").getIntValue("code"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("jp.naver.line.android", sent.getPackage());
        assertEquals("https://example.com/game", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Checks go off again so the chooser intent can start with no app registered to take it.
        shadowOf(activity.getApplication()).checkActivities(false);
        // Index 2 wraps a send intent in ACTION_CHOOSER. The game hears shown as soon as the sheet
        // is up, before any pick.
        helper.onItemClick(2);
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals("https://example.com/game", sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("shown", heard("shareSheet").getString("message"));
        // The sheet tells which target the player picked.
        sheet.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class).sendIntent(activity, 0,
                new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.chat", "com.example.chat.Share")), null, null);
        // Sending the chooser's IntentSender with EXTRA_CHOSEN_COMPONENT plays the system's report
        // of the pick, and only that component's package reaches the game as target.
        assertEquals("com.example.chat", heard("shareSheet").getJSONObject("data").getString("target"));

        // An image file goes out as a content:// URI, granted, whose bytes the receiving app reads.
        File image = new File(activity.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // For the image kind, shareSheet takes a file path, and the same index 2 shares it through
        // the chooser.
        helper.shareSheet(image.getPath(), "image");
        helper.onItemClick(2);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The path becomes a content URI with a read grant, so the receiving app needs no file
        // access of its own. Reading through the ContentResolver shows the URI maps back to the
        // same three bytes.
        assertEquals("content", shared.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(shared)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void grantedPhotoAccessOpensThePickerAndSharesThePickedPhoto() {
        helper.pickImageForFaceBook();
        // pickImageForFaceBook first asks for photo access by starting RequestPermissionActivity,
        // which is built from that intent so its prompt can be answered.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        RequestPermissionActivity prompt = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        // The grant is answered with the prompt's own request code. Idling the main looper then
        // lets the grant reach the listener, which starts the picker.
        prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode,
                new String[]{READ_MEDIA_IMAGES}, new int[]{PERMISSION_GRANTED});
        shadowOf(activity.getMainLooper()).idle();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked URI is passed on as the first entry of the photos extra of the Facebook share
        // intent. A RESULT_OK from that share reaches the game as code 0.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(photo, share.intent.getParcelableArrayListExtra("photos").get(0));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(0, heard("shareImageToFaceBook").getIntValue("code"));
    }
}
