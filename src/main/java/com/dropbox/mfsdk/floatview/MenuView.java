/*
 * Popup menu of entry points laid out in XML: account, tv_fs page, feedback, change account and
 * bind account. The constructors hide it and load the "warn_notice" text. onFinishInflate then
 * finds the children by resource name, sets their initial visibility from cached config and
 * MFContext, and wires click handlers. show places the menu beside the float and shifts the
 * entries by 42dp when the side changes. Each handler builds a URL or calls MF, starts the target
 * and hides the menu, except when a needed URL is empty and a toast shows instead. The feedback
 * red dot state is pushed up to FloatManager.
 */
package com.dropbox.mfsdk.floatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.entry.MFConfig;
import com.dropbox.mfsdk.entry.UpdateInfo;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.AppUtils;
import com.dropbox.mfsdk.utils.ECache;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.Utils;
import com.dropbox.mfsdk.view.MFActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 菜单栏
 */
public class MenuView extends LinearLayout {

    private FrameLayout mTvFeedback;
    private TextView mTvFs;
    private TextView mTvAccount;
    private TextView mTvChange;
    private boolean mIsRight = false;
    /**
     * Shown as a toast whenever the target URL of an entry is empty.
     */
    private String mDevNotice = "";
    private Context mContext;
    private ImageView feedback_red_message;
    private FrameLayout flBind;

    public MenuView(Context context) {
        super(context);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Starts INVISIBLE, while hide uses GONE; show switches it back to VISIBLE.
        setVisibility(View.INVISIBLE);
        mContext = context;
        mDevNotice = ResourceUtils.getStringText(context, "warn_notice");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(mContext);
    }

    private void initView(Context context) {

        feedback_red_message = findViewById(ResourceUtils.getId(context,"feedback_red_message"));

        mTvAccount = findViewById(ResourceUtils.getId(context, "tv_account"));
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserCenter();
            }
        });
        mTvFs = findViewById(ResourceUtils.getId(context, "tv_fs"));
        MFConfig c = (MFConfig) ECache.get(context).getAsObject("mf_config");
        // The tv_fs entry is visible only when a config is cached, verify_mode is not "on", and
        // verify_version differs from the app version name. For example, "1.2.0" against an app at
        // "1.3.0" shows it, while an app at "1.2.0" hides it.
        if (c!=null && !c.getVerify_mode().equals("on") && !c.getVerify_version().equals(AppUtils.getAppVersionName(context))){
            mTvFs.setVisibility(VISIBLE);
        } else {
            mTvFs.setVisibility(GONE);
        }

        mTvFs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openFs();
            }
        });

        mTvFeedback = findViewById(ResourceUtils.getId(context, "tv_feedback"));
        mTvFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
                // The dot is hidden before setTotalRed runs, so the float's total dot is cleared
                // after a feedback click.
                feedback_red_message.setVisibility(INVISIBLE);
                setTotalRed();
            }
        });

        mTvChange = findViewById(ResourceUtils.getId(context, "tv_change"));
        mTvChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openChangeAccount();
                hide();
            }
        });

        flBind = findViewById(ResourceUtils.getId(context, "fl_bind_account"));
        flBind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bindAccount();
            }
        });


        if (MFContext.showChangeAccount) { //配置开关:是否显示"切换账号"入口
            /**
             * 加载是Showing 判断用户类型是否为Visitor Visitor 展示"绑定账号"入口
             * */
            mTvChange.setVisibility(VISIBLE);
            // The bind entry is turned on only when change-account is enabled and userType is
            // "Visitor". In all other cases both entries keep the visibility set by the layout
            // XML.
            if (MFContext.userType != null && MFContext.userType.equals("Visitor")) {
                flBind.setVisibility(VISIBLE);
            }
        }
    }

    // attachedtowindow 时候重新计算宽度，否则判断不了是显示一行还是两行
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int widthSpec = View.MeasureSpec.makeMeasureSpec( 0,   View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec( 0,   View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs measure the content's natural width, and then 52dp is added; for
        // example, 300px of content at density 2 gives 300 + 104 = 404px.
        this.measure(widthSpec, heightSpec);
        // The cast requires the parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams  layoutParams  = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = this.getMeasuredWidth() + Utils.dip2px(getContext(), 52);
        this.setLayoutParams(layoutParams);
    }

    /**
     * Hiding uses GONE so the bind entry takes no space. The width is then measured again the same
     * way as on attach, so the menu shrinks or grows with the entry.
     */
    public void setBindVisible(boolean visible) {
        // Returns early when called before inflation has finished, while flBind is still null.
        if (flBind == null)
            return;
        if (visible)
            flBind.setVisibility(VISIBLE);
        else
            flBind.setVisibility(GONE);

        int widthSpec = View.MeasureSpec.makeMeasureSpec( 0,   View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec( 0,   View.MeasureSpec.UNSPECIFIED);
        this.measure(widthSpec, heightSpec);
        FrameLayout.LayoutParams  layoutParams  = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = this.getMeasuredWidth() + Utils.dip2px(getContext(), 52);
        this.setLayoutParams(layoutParams);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * l and t are the float's position and containerWidth is the container width. In the right
     * half the menu grows leftward, e.g. containerWidth=1080, l=900, width 400px at density 2
     * gives left = 900 - 400 + 96 = 596.
     */
    public void show(int l, int t, int containerWidth) {
        setVisibility(View.VISIBLE);
        int left = l,right;
        if (l > containerWidth / 2) {
            left = l - getWidth()+Utils.dip2px(getContext(), 48);
        }
        // right uses the width stored in the layout params by onAttachedToWindow or
        // setBindVisible, not getWidth.
        right = left + getLayoutParams().width;
        int top = t;
        int bottom = top + getHeight();
        layout(left, top, right, bottom);
        // When l equals exactly containerWidth/2, mIsRight keeps its previous value.
        if(l > containerWidth / 2){
            mIsRight = true;
        } else if (l < containerWidth /2){
            mIsRight = false;
        }
        refreshFloatMenu(mIsRight);
        this.invalidate();
    }

    /**
     * Side the entries are currently shifted for. It starts true, so the first show on the right
     * shifts nothing, and the first show on the left moves the entries 42dp to the right.
     */
    boolean restoreRight = true;

    /***
     * @指定悬浮窗左右边时候，悬浮栏布局跟随变化
     * @param isRight
     */
    private void refreshFloatMenu(boolean isRight) {
        if (restoreRight == isRight){
            return;
        } else {
            restoreRight = isRight;
        }
        // 42dp converted to pixels, e.g. 84px at density 2.
        int move = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,42,mContext.getResources().getDisplayMetrics());
        if(isRight) {
            // setX moves each entry relative to its current position, so shifts accumulate. The
            // restoreRight check above keeps repeated calls for one side from moving the entries
            // twice.
            mTvAccount.setX(mTvAccount.getX() - move);
            mTvFeedback.setX(mTvFeedback.getX() - move);
            mTvFs.setX(mTvFs.getX() - move);
            flBind.setX(flBind.getX() - move);
            mTvChange.setX(mTvChange.getX() - move);
        } else {
            mTvAccount.setX(mTvAccount.getX() + move);
            mTvFeedback.setX(mTvFeedback.getX() + move);
            mTvFs.setX(mTvFs.getX() + move);
            flBind.setX(flBind.getX() + move);
            mTvChange.setX(mTvChange.getX() + move);
        }
    }

    /**
     * 打开用户中心
     */
    protected void openUserCenter() {
        //Token
        if (!RemoteRequestUrl.User_Center.equals("")) {
            // A null token from ECache would be concatenated into the URL as the text null.
            String mToken = ECache.get(mContext).getAsString("token");
            String url = RemoteRequestUrl.User_Center + "?token=" + mToken + "&dv_type=0&app_id=" + MFContext.appid;
            Intent intent = new Intent(getContext(), MFActivity.class);
            intent.putExtra("V", MFActivity.V_FBView);//loading方式
            intent.putExtra("R", url);
            // SINGLE_TOP lets an MFActivity already at the top of the task receive the intent
            // instead of a new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
            hide();
        } else {
            // hide is not called on this path, so the menu stays open while the toast shows.
            Toast.makeText(getContext(), mDevNotice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开Facebook主页
     */
    protected void openFs() {
        if (!RemoteRequestUrl.FB_Page.equals("")) {
            // The page opens in an external viewer through ACTION_VIEW; the session token stays
            // out of its address.
            String url = RemoteRequestUrl.FB_Page;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
            hide();
        } else {
            Toast.makeText(getContext(), mDevNotice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 切换账号
     */
    protected void openChangeAccount() {
        MF.switchMFAccount(getContext());
        hide();
    }

    /**
     * 绑定账号
     * */
    protected void bindAccount(){
        MF.bindMFAccount(getContext());
        hide();
    }

    /***
     * 客户服务中心
     ***/
    protected void openFeedback() {
        //Token
        if (!RemoteRequestUrl.customerUrl().equals("")) {
            String mToken = ECache.get(mContext).getAsString("token");
            Intent intent = new Intent(getContext(), MFActivity.class);
            // cs_ctrl "0", the UpdateInfo default, sends a token URL with V 102. Any other value
            // sends V 1021 with user fields, where SNAME, ROLE and username are URL-encoded.
            if ("0".equals(UpdateInfo.cs_ctrl)) {
                String urlCs = RemoteRequestUrl.customerUrl() + "?app_id=" + MFContext.appid + "&token=" + mToken + "&device_type=" + 0;
                intent.putExtra("V", MFActivity.V_FBView);// H5 loading
                intent.putExtra("R", urlCs);
            } else {
                intent.putExtra("V", MFActivity.V_FBView_Customer);// 老H5 loading
                try {
                    // If encoding throws, the stack trace is printed and the intent still starts
                    // below, but without an R extra.
                    String urlCs = RemoteRequestUrl.customerUrl() + "?app_id=" + MFContext.appid + "&app_name=" + AppUtils.getAppName(getContext()) + "&sname=" + URLEncoder.encode(MFContext.SNAME, "UTF-8") + "&role=" + URLEncoder.encode(MFContext.ROLE, "UTF-8") + "&uid=" + MFContext.UID + "&username=" + URLEncoder.encode(MFContext.username, "UTF-8");
                    intent.putExtra("R", urlCs);
                } catch (UnsupportedEncodingException e) {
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
     * INVISIBLE rather than GONE keeps the dot's space, so the menu's size does not change.
     */
    public void showRedDot(boolean isMessage) {
        if (isMessage) {
            feedback_red_message.setVisibility(VISIBLE);
        } else {
            feedback_red_message.setVisibility(INVISIBLE);
        }
        invalidate();
    }

    // 当任一feedback_red_message可见,同时使最外层的红色提示可见
    private void setTotalRed() {
        // Only this menu's feedback dot decides the total dot here: visible passes true, otherwise
        // false.
        FloatManager.getInstance().showRedTotal(feedback_red_message.getVisibility()==VISIBLE);
    }
}
