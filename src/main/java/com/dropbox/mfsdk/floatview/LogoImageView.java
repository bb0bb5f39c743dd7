/*
 * An ImageView that draws a red circle over its top corner when setIsShowDot(true) is set. Each
 * setter changes one flag and calls invalidate, so onDraw paints the new state on the next frame.
 */
package com.dropbox.mfsdk.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The float menu's logo. It draws the red message dot on its top corner, on the side set by
 * setLogoLeftDot / setLogoRightDot (the edge the logo docks to).
 */
public class LogoImageView extends ImageView {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowDot;
    /**
     * False by default: the dot starts on the left, matching the logo's start at the left edge.
     */
    private boolean mDotRight;

    public LogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.RED);
    }

    public void setIsShowDot(boolean show) {
        mShowDot = show;
        invalidate();
    }

    public void setLogoLeftDot() {
        mDotRight = false;
        invalidate();
    }

    public void setLogoRightDot() {
        mDotRight = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowDot) {
            // The canvas follows the view's scroll, so the dot stays on the logo when it is half hidden.
            float r = getWidth() / 8f;
            // The radius is an eighth of the width, so the circle touches the top edge and one
            // side. Example: width 96 gives r 12, a centre x of 12 on the left or 84 on the right,
            // and a centre y of 12.
            float cx = getScrollX() + (mDotRight ? getWidth() - r : r);
            canvas.drawCircle(cx, getScrollY() + r, r, mDotPaint);
        }
    }
}
