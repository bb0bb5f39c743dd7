/*
 * Positions the float logo by hand rather than by FrameLayout gravity. mLogoX and mLogoY hold the
 * logo's top-left, and onLayout places the logo there on every pass. The touch handler moves the
 * logo by changing those fields and calling requestLayout. A touch that never passes the touch
 * slop is turned into a click that toggles the menu. Dragging hides the menu, and releasing a drag
 * snaps the logo to the nearer side and moves its badge to match. The menu is laid out again from
 * the same fields, so the logo and the menu never disagree about position.
 */
package com.dropbox.mfsdk.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dropbox.mfsdk.utils.ResourceUtils;

/**
 * Root of the float layout (mf_widget_float_view2), laid over the activity's content. The logo
 * starts at the left edge half way down, can be dragged and docks to the nearer side; a tap opens
 * or closes the MenuView beside it. The logo's dot is the outer badge of the menu's dots.
 */
public class DraggableFrameLayout extends FrameLayout {

    private MenuView mMenu;
    private LogoImageView mLogo;
    /**
     * Distance in pixels a finger must travel before a touch counts as a drag instead of a tap.
     */
    private final int mTouchSlop;
    /**
     * Left edge of the logo in this layout's pixels; 0 (the left edge) until a drag docks it
     * elsewhere.
     */
    private int mLogoX;
    // -1 until the first layout puts the logo half way down.
    private int mLogoY = -1;
    /**
     * Logo position and raw finger position at ACTION_DOWN. Each move adds the total finger offset
     * to the start position, not to the current one, so int truncation never builds up across
     * moves.
     */
    private int mStartX;
    private int mStartY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids are looked up by name at run time. If the inflated layout lacks either one,
        // findViewById returns null and the listener setup just below throws.
        mMenu = findViewById(ResourceUtils.getId(getContext(), "mf_float_menu"));
        mLogo = findViewById(ResourceUtils.getId(getContext(), "mf_float_view_icon_imageView"));
        mLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu.getVisibility() == VISIBLE) {
                    mMenu.hide();
                } else {
                    mMenu.show(mLogoX, mLogoY, getWidth());
                }
            }
        });
        mLogo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener consumes every event, so the view's own click detection never
                // runs and onLogoTouch calls performClick itself.
                return onLogoTouch(v, event);
            }
        });
    }

    private boolean onLogoTouch(View logo, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mLogoX;
                mStartY = mLogoY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Example with a slop of 24: dx 10, dy 20 gives about 22.4, still a tap; dx 20, dy
                // 20 gives about 28.3, which starts a drag. The menu closes because it was placed
                // beside the old logo position.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    mMenu.hide();
                }
                if (mDragging) {
                    // The upper bound keeps the whole logo inside this layout. Example: width
                    // 1080, logo 144, so x runs from 0 to 936.
                    mLogoX = clamp(mStartX + (int) dx, getWidth() - logo.getWidth());
                    mLogoY = clamp(mStartY + (int) dy, getHeight() - logo.getHeight());
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Docks by the logo's centre. Example: width 1080, logo 144, x 500 gives a centre
                // of 572, which is at least 540, so the logo goes to x 936 with its dot on the
                // right.
                if (mDragging) {
                    // Dock to the nearer side.
                    if (mLogoX + logo.getWidth() / 2 >= getWidth() / 2) {
                        mLogoX = getWidth() - logo.getWidth();
                        mLogo.setLogoRightDot();
                    } else {
                        mLogoX = 0;
                        mLogo.setLogoLeftDot();
                    }
                    requestLayout();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a plain UP counts as a tap; a CANCEL without a drag does nothing.
                    logo.performClick();
                }
                break;
        }
        // Returning true keeps the MOVE and UP events of this gesture coming to this listener.
        return true;
    }

    /**
     * Puts value into [0, max]. When the layout is smaller than the logo, max is negative and the
     * result is 0. Example: max 936 turns 1000 into 936 and -30 into 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = mLogo.getMeasuredWidth();
        int h = mLogo.getMeasuredHeight();
        // By the first layout this view has its height, so the logo starts vertically centred.
        // Example: height 1920, logo 144 gives y 888. Later drags keep mLogoY at 0 or more, so
        // this runs only once.
        if (mLogoY < 0) {
            mLogoY = (getHeight() - h) / 2;
        }
        // Runs after super.onLayout, so it overrides the gravity position FrameLayout just gave
        // the logo.
        mLogo.layout(mLogoX, mLogoY, mLogoX + w, mLogoY + h);
        // The menu places itself beside the logo; a layout pass would put it back in the corner.
        if (mMenu.getVisibility() == VISIBLE) {
            mMenu.show(mLogoX, mLogoY, getWidth());
        }
    }

    public void showLogo() {
        setVisibility(VISIBLE);
    }

    public void hideLogo() {
        // The menu is closed first; otherwise it would keep VISIBLE and reappear with the logo on
        // the next showLogo.
        mMenu.hide();
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * isMessage is the customer-service dot in the menu; either one lights the logo's badge.
     */
    public void showRedDot(boolean isMessage, boolean isAf) {
        // Example: isMessage false, isAf true turns the menu's dot off but still lights the logo's
        // badge.
        mMenu.showRedDot(isMessage);
        showRedTotal(isMessage || isAf);
    }

    public void showRedTotal(boolean visible) {
        mLogo.setIsShowDot(visible);
    }

    public void setBindVisible(boolean visible) {
        mMenu.setBindVisible(visible);
    }
}
