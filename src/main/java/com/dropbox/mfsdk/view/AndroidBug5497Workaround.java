/*
 * Resizes the activity's first content child whenever a layout pass finds that the visible window
 * height has changed. The static entry point hooks a global layout listener once. Each pass then
 * compares the visible frame with the root view's height and picks either an explicit height or
 * the full parent height.
 */
package com.dropbox.mfsdk.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window does not shrink for the soft keyboard (Android issue 5497): this fits the
 * activity's content into the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {
    private final View content;
    /**
     * Last visible height applied; it starts at 0, so the first layout pass always applies a
     * height unless the visible height is also 0.
     */
    private int usableHeightPrevious;

    /**
     * The new instance is not stored anywhere; the layout listener refers back to it and keeps it
     * alive while the view tree holds that listener.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        // Example: root 2000 px and visible 1200 px hide 800, more than 500, so the content gets
        // height 1200. With visible 1900 only 100 is hidden, so the content goes back to
        // MATCH_PARENT.
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // More than a quarter hidden: the keyboard is up.
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        // The new height takes effect only after requestLayout. The height is recorded afterwards,
        // so the next pass skips work while the frame stays the same.
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
