// Stand-in for Facebook's ShareDialog: a share's activity result goes to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            // Only the result code decides the outcome here; the returned intent's data is
            // ignored, whereas Facebook reads it to tell an error or cancel apart.
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed"));
            }
        });
    }

    /**
     * Starts the share for result: the link as the intent's data, the pictures (URI or bitmap) as
     * "photos". Handed back with RESULT_OK, the share succeeded.
     */
    public void show(ShareContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        if (content instanceof ShareLinkContent) {
            intent.setData(((ShareLinkContent) content).getContentUrl());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<Parcelable> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(photo.getImageUrl() != null ? photo.getImageUrl() : photo.getBitmap());
            }
            intent.putParcelableArrayListExtra("photos", photos);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
