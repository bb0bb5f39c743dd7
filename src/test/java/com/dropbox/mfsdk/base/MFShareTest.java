package com.dropbox.mfsdk.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.myinterface.NativeShareListener;
import com.dropbox.mfsdk.myinterface.ShareCallback;
import com.facebook.CallbackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

// J13, the SDK side: MF.share (Facebook, LINE) and MF.nativeShare (the system share sheet).
@RunWith(RobolectricTestRunner.class)
public class MFShareTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final ShareCallback callback = new ShareCallback() {
        public void onSuccess() {
            heard.add("success");
        }

        public void onCancel() {
            heard.add("cancel");
        }

        public void onFailure(String message) {
            heard.add(message);
        }
    };

    @Test
    public void facebookLinkShareSucceedsThroughTheActivityResult() {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        MFSdk.getInstance().share(activity, callbackManager, 0, "https://example.com/game", null, null, callback);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse("https://example.com/game"), share.intent.getData());
        callbackManager.onActivityResult(share.requestCode, Activity.RESULT_OK, share.intent);
        assertEquals(List.of("success"), heard);
    }

    @Test
    public void lineShareFailsWithoutLineAndGoesToLineOnceInstalled() throws Exception {
        shadowOf(activity.getApplication()).checkActivities(true);
        MFSdk.getInstance().share(activity, null, 1, "join me", null, null, callback);

        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SelectChatActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(line);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(line, filter);
        MFSdk.getInstance().share(activity, null, 1, "join me", null, null, callback);

        assertEquals(List.of("LINE is not installed", "success"), heard);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("jp.naver.line.android", sent.getPackage());
        assertEquals("join me", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSheetReportsTheChosenTarget() throws Exception {
        MFSdk.getInstance().nativeShare(activity, "join me", null, new NativeShareListener() {
            public void onSuccess() {
                heard.add("shown");
            }

            public void onShared(ComponentName componentName) {
                heard.add(componentName.flattenToShortString());
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The sheet (Android 15) tells the sender which target the player picked.
        IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class);
        sender.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.chat", "com.example.chat.Share")), null, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("shown", "com.example.chat/.Share"), heard);
    }
}
