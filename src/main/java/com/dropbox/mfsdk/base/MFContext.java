/*
 * Holds the SDK's process-wide settings and session values as mutable statics, which ApiService
 * reads when it builds requests. Strings such as username and androidId start as the empty string,
 * while appid, appkey, version and userType start as null. The instance field imfListener turns
 * each result into an android.os.Message, with the event code in what, a kind flag in arg2 and the
 * payload in obj. It queues that message on MF.mHandler or, when that handler is null, calls
 * MF.imfListener directly.
 */
package com.dropbox.mfsdk.base;

import android.os.Message;

import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.myinterface.IMFListener;

/**
 * SDK上下文 用于存储SDK必要数据
 */
public class MFContext
{
    /* ------------- 系统级参数 ------------- */
    public static boolean IsSingleActivity = true;//是否单Activity模式
    public static String appid;
    public static String appkey;
    public static String version;
    public static String SDK_VERSION = "4.7.1";
    public static String UID = "";
    public static String FB_ID = "";
    public static final String MF_ACCOUNT = "mf_account";
    //是否上报统计数据
    public static boolean IS_STAT = true;


    /* ------------- game数据 ------------- */
    public static String SID = "S1";
    public static String SNAME = "unknown";
    public static String ROLE = "unknown";

    /**
     * K_Token and K_XTJ_Token are keys into ECache: K_Token holds the login token read by
     * sendVerificationCode and associatePhone, and K_XTJ_Token holds the analytics token written
     * by XTJ_Init.
     */
    public static final String K_Token = "token";
    public static final String K_XTJ_Token = "xtj_token";

    /* ------------- 消息参数 ------------- */
    public static final int FAILURE = -1;//失败或异常
    public static final int SUCCESS = 0;//成功
    public static final int QUIT = 1;//退出
    /**
     * These values go into Message.arg2 so a receiver can tell the four imfListener callbacks
     * apart.
     */
    public static final int PURCHASES_UPDATE = 2;

    public static final String AGREEMENT = "agreement";
    public static final String FCM_TOKEN = "fcm_token";


    /* ------------- 核心参数 ------------- */
    public static String userType
            , username = "", androidId = ""
            , PAY_CHANNEL = "0"
            , PRODUCT_PRICE = "0";
    public static String AdvId = "";

    public static boolean IS_LOGIN;

    /**
     * 是否显示隐藏的虚拟按键
     */
    public static boolean IsNeedHideNav = true;

    /**
     * 逻辑相关<br/>
     */
    public static String playGameDisplayName = "PlayGame";

    public static boolean showChangeAccount = true;

    /**
     * 是否需要打开公告 接入方根据配置调整
     */
    public static boolean IS_NEED_NOTICE = true;

    public static final String MF_CONFIG = "mf_config";
    public static boolean isNew = false;

    /**
     * Posting through MF.mHandler delivers the result later, on that handler's thread; without a
     * handler, the host listener runs at once on the calling thread.
     */
    public IMFListener imfListener = new IMFListener() {
        @Override
        public void onSuccess(int code, String data) {
            Message message = new Message();
            message.what = code;
            message.arg2 = MFContext.SUCCESS;
            message.obj = data;
            if(MF.mHandler != null){
                MF.mHandler.sendMessage(message);
            }else {
                MF.imfListener.onSuccess(code, data);
            }
        }

        @Override
        public void onFailed(int code, int error_code, String data) {
            Message message = new Message();
            message.what = code;
            // Only failures fill arg1, which carries the error code.
            message.arg1 = error_code;
            message.arg2 = MFContext.FAILURE;
            message.obj = data;
            if(MF.mHandler != null){
                MF.mHandler.sendMessage(message);
            }else {
                MF.imfListener.onFailed(code, error_code, data);
            }
        }

        @Override
        public void onQuit(int code, String data) {
            Message message = new Message();
            message.what = code;
            message.arg2 = MFContext.QUIT;
            message.obj = data;
            if(MF.mHandler != null){
                MF.mHandler.sendMessage(message);
            }else {
                MF.imfListener.onQuit(code, data);
            }
        }

        @Override
        public void onPurchasesUpdate(Purchase data) {
            Message message = new Message();
            // what is fixed at 6 here, since onPurchasesUpdate receives no code argument.
            message.what = 6;
            message.arg2 = MFContext.PURCHASES_UPDATE;
            message.obj = data;
            if(MF.mHandler != null){
                MF.mHandler.sendMessage(message);
            }else {
                MF.imfListener.onPurchasesUpdate(data);
            }
        }
    };
}
