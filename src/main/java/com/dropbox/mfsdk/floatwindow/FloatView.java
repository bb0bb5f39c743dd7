/*
 * Shows a draggable floating logo in the app's own window through WindowManager, with a pop-up
 * menu that opens a user center, an external page, feedback, account switching and account
 * binding. Touch events move the window by rewriting mWmParams, and on release the logo snaps to
 * the left or right screen edge. A Timer then posts hide messages to mTimerHandler, which
 * half-hides and fades the logo once per idle period. mWmParams, mIsRight, mCanHide and mTimerTask
 * are shared by the touch, timer and handler paths. The constructor adds the view already hidden,
 * so a caller must call show(), and destroy() removes it.
 */
package com.dropbox.mfsdk.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.floatview.LogoImageView;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.AppUtils;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.Utils;
import com.dropbox.mfsdk.view.MFActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球控件类
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Message codes for mTimerHandler; timer tasks send these rather than touching views from the
     * Timer thread.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    /**
     * Screen size in pixels, read in init and again on configuration change; the width decides the
     * snap edge and the right-edge x.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private WindowManager mWindowManager;
    /**
     * One params object holds the window position and alpha; touch, configuration and hide code
     * all change it and then push it with updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;

    /**
     * Set only once a move passes the 3 px threshold and cleared on each ACTION_DOWN; the layout's
     * click listener reads it so that a drag does not also toggle the menu.
     */
    private boolean mDraging;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
     * logo keeps the same spot under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    // 记录是否无操作状态隐藏
    private boolean mCanHide;

    private LogoImageView mIvFloatLogo;
    private LinearLayout mLlFloatMenu;
    private TextView mTvAccount;
    private TextView mTvFs;
    private FrameLayout mTvFeedback;
    private TextView mTvChange;
    private ImageView feedback_red_message;
    private FrameLayout mFlFloatLogo;
    private Context mContext;

    /**
     * Which edge the logo last snapped to; it picks the half-hide direction and the menu margins.
     */
    private boolean mIsRight = false;

    /**
     * A single Timer thread; its tasks only post messages, so all view work runs on the handler's
     * thread.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Gates the first show(): only while true does show() restore full alpha and start the hide
     * timer, and show() clears it.
     */
    private boolean mShowLoader = true;
    private FrameLayout flBind;
    // 悬浮球大小
    private int mLogoSize = 0;
    /**
     * Toast text shown when a menu target URL is empty.
     */
    private String mDevNotice = "";

    @SuppressLint("ClickableViewAccessibility")
    public FloatView(Context context) {
        super(context);

        // init runs before mLogoSize is set, but the hide message it posts is handled later by the
        // looper, and mCanHide is still false then, so showHalf does not run.
        init(context);

        mDevNotice = com.dropbox.mfsdk.utils.ResourceUtils.getStringText(context, "warn_notice");
        mLogoSize = Utils.dip2px(context, 48.0f);
    }

    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                // scrollBy is cumulative, so the half-hide must run once per hide cycle. Clearing
                // mCanHide keeps the repeating 3000 ms timer from shifting the icon further;
                // showWhole() undoes the shift on the next touch.
                if (mCanHide) {
                    mCanHide = false;
                    showHalf();
                    mWmParams.alpha = 0.7f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    // Realigns logo and menu to the current edge after the shift; the menu is
                    // closed as part of going idle.
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                // Marks the first-show window as over.
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Moves the icon's content half its size toward the screen edge. For example, with 48 dp at
     * density 3, mLogoSize is 144 px and the scroll is 72 px: positive on the left edge moves
     * content left, negative on the right edge moves it right.
     */
    private void showHalf() {
        if (mIsRight) {
            mIvFloatLogo.scrollBy(-mLogoSize / 2, 0);
        } else {
            mIvFloatLogo.scrollBy(mLogoSize / 2, 0);
        }
    }
    /**
     * scrollTo resets the whole accumulated offset, however many half-shifts ran.
     */
    private void showWhole(){
        mIvFloatLogo.scrollTo(0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // mWmParams 赋值
        mWmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION places the view among the app's own windows; FLAG_NOT_FOCUSABLE lets
        // key input keep going to the window underneath.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        if (MFContext.IsNeedHideNav) {
            mWmParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so x = 0 is the
        // left edge and the right edge is written as x = mScreenWidth.
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Replaces the metrics height with the display height before the start position is
        // computed.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        // Starts at the left edge, halfway down the screen.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;

        // 加入 view
        View wrpFloatView = createView(context);
        addView(wrpFloatView);

        // The view must be in the window before hide() and later updateViewLayout calls act on it.
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
        // Starts hidden; nothing appears until show() is called.
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int tmpX = mWmParams.x;
        int tmpY = mWmParams.y;
        switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            if (mIsRight) {
                mWmParams.x = mScreenWidth;
                mWmParams.y = tmpY;
            } else {
                mWmParams.x = tmpX;
                mWmParams.y = tmpY;
            }
            break;
        case Configuration.ORIENTATION_PORTRAIT:
            if (mIsRight) {
                mWmParams.x = mScreenWidth;
                mWmParams.y = tmpY;
            } else {
                mWmParams.x = tmpX;
                mWmParams.y = tmpY;
            }
            break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    @SuppressLint("InflateParams")
    private View createView(Context context) {
        // Layout, ids and drawables are looked up by resource name through ResourceUtils, not
        // through generated R constants.
        View layout = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "mf_widget_float_view"), null);
        mFlFloatLogo = (FrameLayout) layout.findViewById(ResourceUtils.getId(context, "mf_float_view"));
        mIvFloatLogo = (LogoImageView) layout.findViewById(ResourceUtils.getId(context, "mf_float_view_icon_imageView"));
        if (RemoteRequestUrl.IsChessClass) {
            mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(context, "bz_logo"));
        }

        mLlFloatMenu = (LinearLayout) layout.findViewById(ResourceUtils.getId(context, "ll_menu"));

        mTvAccount = (TextView) layout.findViewById(ResourceUtils.getId(context, "tv_account"));
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);

                openUserCenter();
            }
        });
        mTvFs = (TextView) layout.findViewById(ResourceUtils.getId(context, "tv_fs"));
        mTvFs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFs();

                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        feedback_red_message = (ImageView) layout.findViewById(ResourceUtils.getId(context, "feedback_red_message"));
        mTvFeedback = (FrameLayout) layout.findViewById(ResourceUtils.getId(context, "tv_feedback"));
        mTvFeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openFeedback();

                mLlFloatMenu.setVisibility(View.GONE);

                showRedDot(false);
            }
        });
        mTvChange = (TextView) layout.findViewById(ResourceUtils.getId(context, "tv_change"));
        mTvChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangeAccount();
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        flBind = (FrameLayout) layout.findViewById(com.dropbox.mfsdk.utils.ResourceUtils.getId(context, "fl_bind_account"));
        flBind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount();
                hide();
            }
        });
        // The switch and bind items are only made visible here; when the flag is false they keep
        // the layout's own visibility.
        if (MFContext.showChangeAccount) {
            mTvChange.setVisibility(View.VISIBLE);
            flBind.setVisibility(View.VISIBLE);
        }

        // onTouch returns false, so the click listener below still fires after a tap; it ignores
        // clicks that ended a drag.
        layout.setOnTouchListener(this);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mDraging) {
                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                        mLlFloatMenu.setVisibility(View.GONE);
                    } else {
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Measuring with UNSPECIFIED specs gives the layout its natural size before the window
        // manager lays it out.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        showRedDot(false);

        return layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending hide task; ACTION_UP and ACTION_CANCEL schedule a fresh
        // one.
        removeTimerTask();

        // Raw coordinates are screen-based, while getX/getY are relative to the touched view.
        int xPos = (int) event.getRawX();
        int yPos = (int) event.getRawY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();
            showWhole();
            mWmParams.alpha = 1.0f;
            mWindowManager.updateViewLayout(this, mWmParams);
            mDraging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float curX = event.getX();
            float curY = event.getY();

            // Both axes must move more than 3 px, so a purely horizontal or vertical move of, say,
            // 10 px right and 2 px down does not start a drag.
            if (Math.abs(mTouchStartX - curX) > 3 && Math.abs(mTouchStartY - curY) > 3) {
                mDraging = true;

                // Example: a touch at local (20, 30) with raw (220, 530) gives window position
                // (200, 500).
                mWmParams.x = (int) (xPos - mTouchStartX);
                mWmParams.y = (int) (yPos - mTouchStartY);
                mWindowManager.updateViewLayout(this, mWmParams);
                mLlFloatMenu.setVisibility(View.GONE);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Snaps by the window's x against half the width. With width 1080, x = 600 is at least
            // 540, so x becomes 1080 and the logo docks right; x = 300 docks left at 0.
            if (mWmParams.x >= mScreenWidth / 2) {
                mWmParams.x = mScreenWidth;
                mIsRight = true;
                mIvFloatLogo.setLogoRightDot();
            } else if (mWmParams.x < mScreenWidth / 2) {
                mIsRight = false;
                mWmParams.x = 0;
                mIvFloatLogo.setLogoLeftDot();
            }
            refreshFloatMenu(mIsRight);
            // Restarts idle hiding before the snapped position is applied.
            timerForHide();
            mWindowManager.updateViewLayout(this, mWmParams);
            // Clears the start offsets for the next gesture.
            mTouchStartX = mTouchStartY = 0;
            break;
        }
        // Returning false leaves the event to the view's own handling, which is how the click
        // listener receives taps.
        return false;
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        // Hides the whole view; the posted message runs the half-hide later only if mCanHide is
        // still true, and the pending task is then cancelled.
        setVisibility(View.GONE);

        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);

        removeTimerTask();
    }

    public void show() {
        // Does nothing when already visible. After the first call clears mShowLoader, later calls
        // only change visibility and do not restart the hide timer.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (mShowLoader) {
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);

                timerForHide();
                mShowLoader = false;
                // After 3000 ms this posts HANDLER_TYPE_CANCEL_ANIM, which clears mShowLoader
                // again.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }

                }, 3000);
            }
        }
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void setBindVisible(boolean show) {
        // Does nothing if the bind item was not found.
        if (flBind == null) {
            return;
        }
        if (show) {
            flBind.setVisibility(View.VISIBLE);
        } else {
            flBind.setVisibility(View.GONE);
        }
    }

    /**
     * Right-docked: logo and its frame align right, and the switch item gets a 52 dp right margin
     * beside the logo. Left-docked: the account item gets a 52 dp left margin instead, and the
     * logo's margins are zeroed. At density 2, m4 is 8 px and m52 is 104 px.
     */
    private void refreshFloatMenu(boolean isRight) {
        if (isRight) {
            // wrpFloatView 显示在右边
            LayoutParams params = (LayoutParams) mIvFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            this.mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams mfParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            mfParams.gravity = Gravity.RIGHT;
            this.mFlFloatLogo.setLayoutParams(mfParams);

            int m4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    mContext.getResources().getDisplayMetrics());
            int m52 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams account_margin = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            account_margin.rightMargin = m4;
            account_margin.leftMargin = m4;
            this.mTvAccount.setLayoutParams(account_margin);

            LinearLayout.LayoutParams change_margin = (LinearLayout.LayoutParams) mTvChange.getLayoutParams();
            change_margin.rightMargin = m52;
            change_margin.leftMargin = m4;
            this.mTvChange.setLayoutParams(change_margin);
        } else {
            // wrpFloatView 在左边显示
            LayoutParams params = (LayoutParams) mIvFloatLogo.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            this.mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams mfParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            mfParams.gravity = Gravity.LEFT;
            this.mFlFloatLogo.setLayoutParams(mfParams);

            int m4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    mContext.getResources().getDisplayMetrics());
            int m52 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams account_margin = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            account_margin.rightMargin = m4;
            account_margin.leftMargin = m52;
            this.mTvAccount.setLayoutParams(account_margin);

            LinearLayout.LayoutParams change_margin = (LinearLayout.LayoutParams) mTvChange.getLayoutParams();
            change_margin.rightMargin = m4;
            change_margin.leftMargin = m4;
            this.mTvChange.setLayoutParams(change_margin);
        }
    }

    private void timerForHide() {
        // mCanHide is set to true just before the check below, so a task is always scheduled here.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }

        mTimerTask = new TimerTask() {
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        // 记录操作后多久会隐藏的控制
        if (mCanHide) {
            // First fires 6000 ms after the last interaction, then every 3000 ms; the handler acts
            // only on the first message, because it clears mCanHide.
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    protected void openUserCenter() {
        // An empty configured URL shows the notice toast instead of opening anything.
        if (!RemoteRequestUrl.User_Center.equals("")) {
            String token = ECache.get(getContext()).getAsString("token");

            Intent intent = new Intent(getContext(), MFActivity.class);
            intent.putExtra("V", MFActivity.V_FBView);
            // Passes the cached token, device_type=0 and the app id as query parameters to
            // MFActivity.
            intent.putExtra("R", RemoteRequestUrl.User_Center + "?token=" + token + "&device_type=0&app_id="
                    + MFContext.appid);
            // SINGLE_TOP reuses MFActivity if it is already at the top of the task instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);

            hide();
        } else {
            Toast.makeText(getContext(), mDevNotice, Toast.LENGTH_SHORT).show();
        }

    }

    protected void openFs() {
        if (!RemoteRequestUrl.FB_Page.equals("")) {
            // The session token stays out of the external viewer's address.
            String url = RemoteRequestUrl.FB_Page;
            // ACTION_VIEW hands the page to whichever app handles the URI rather than to
            // MFActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            getContext().startActivity(intent);

            hide();
        } else {
            Toast.makeText(getContext(), mDevNotice, Toast.LENGTH_SHORT).show();
        }

    }

    private void openChangeAccount() {
        MF.switchMFAccount(getContext());
    }

    protected void bindAccount() {
        MF.bindMFAccount(getContext());
    }

    protected void openFeedback() {

        // customerUrl() is called again for each URL built below, so each call reads the current
        // value.
        if (!RemoteRequestUrl.customerUrl().equals("")) {
            String token = ECache.get(mContext).getAsString("token");

            Intent intent = new Intent(getContext(), MFActivity.class);
            // The two branches build different query strings. Only the "0" branch sends the token;
            // the other sends app, server, role and user fields, with SNAME, ROLE and username URL-encoded.
            if ("0".equals(UpdateInfo.cs_ctrl)) {
                intent.putExtra("V", MFActivity.V_FBView);
                intent.putExtra("R", RemoteRequestUrl.customerUrl() + "?app_id=" + MFContext.appid + "&token=" + token
                        + "&device_type=0");

            } else {
                intent.putExtra("V", MFActivity.V_FBView_Customer);
                try {
                    intent.putExtra("R", RemoteRequestUrl.customerUrl() + "?app_id=" + MFContext.appid + "&app_name="
                            + AppUtils.getAppName(getContext()) + "&sname="
                            + URLEncoder.encode(MFContext.SNAME, "UTF-8") + "&role="
                            + URLEncoder.encode(MFContext.ROLE, "UTF-8") + "&uid=" + MFContext.UID + "&username="
                            + URLEncoder.encode(MFContext.username, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, no R extra is set and the activity is still started.
                    e.printStackTrace();
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);

            hide();
        } else {
            Toast.makeText(getContext(), mDevNotice, Toast.LENGTH_SHORT).show();
        }

    }
    
    /**
     * hide() runs first so the view is GONE before it leaves the window. Removal is wrapped in
     * try, so calling destroy twice does not throw from removeView. The pending hide messages are
     * dropped, so none reaches the removed view.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        // Cancelling the Timer ends its thread; clearing the field marks the view as torn down.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }
    }

    public void showRedDot(boolean show) {
        // The dot is shown on the logo and on the feedback menu item together.
        mIvFloatLogo.setIsShowDot(show);
        if (show) {
            feedback_red_message.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's layout space, so the feedback item does not change size.
            feedback_red_message.setVisibility(View.INVISIBLE);
        }
        this.invalidate();
    }

}
