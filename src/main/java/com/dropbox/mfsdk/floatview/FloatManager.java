/*
 * Lazily created singleton that owns one floating DraggableFrameLayout, inflated from the layout
 * named "mf_widget_float_view2" and added to the current Activity's content frame. show builds and
 * attaches the view the first time, and again whenever a different context is passed; with the
 * same context it only calls showLogo. The other methods forward to that view and mostly do
 * nothing until show has run.
 */
package com.dropbox.mfsdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.SDKLogger;

public class FloatManager {

    private DraggableFrameLayout mAppFloatLayout;

    private static FloatManager manager;

    private FloatManager() {
    }


    public static FloatManager getInstance() {
        if (manager == null) {
            manager = new FloatManager();
        }
        return manager;
    }

    public void show(Context context) {
        if (mAppFloatLayout == null || mAppFloatLayout.getContext() != context) {
            // The context must be an Activity, because it is cast below to reach its window's
            // content frame.
            mAppFloatLayout = (DraggableFrameLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "mf_widget_float_view2"), null);
            SDKLogger.i("FloatLayout", mAppFloatLayout.toString());
            Activity activity = (Activity) context;
            View root = activity.getWindow().getDecorView().getRootView();
            FrameLayout contentFrame = (FrameLayout) root.findViewById(android.R.id.content);
            contentFrame.addView(mAppFloatLayout);
            mAppFloatLayout.showRedDot(false, false);
            SDKLogger.i("FloatLayoutWidth", mAppFloatLayout.getWidth() + "");

        } else {
            mAppFloatLayout.showLogo();
        }
    }

    public void showRedDot(boolean isMessage, boolean isAf) {
        if (mAppFloatLayout != null) {
            mAppFloatLayout.showRedDot(isMessage, isAf);
        }
    }

    /**
     * Unlike the other forwarders it has no null check, so show must have run first; MenuView
     * calls it after a feedback click.
     */
    public void showRedTotal(boolean visible) {
        mAppFloatLayout.showRedTotal(visible);
    }

    public void hide() {
        if (mAppFloatLayout != null) {
            mAppFloatLayout.hideLogo();
        }
    }

    public boolean isShowing() {
        if (mAppFloatLayout == null)
            return false;
        return mAppFloatLayout.isShowing();
    }

    public void setBindVisible(boolean visible) {
        if (null != mAppFloatLayout) {
            mAppFloatLayout.setBindVisible(visible);
            mAppFloatLayout.invalidate();
        }
    }
}
