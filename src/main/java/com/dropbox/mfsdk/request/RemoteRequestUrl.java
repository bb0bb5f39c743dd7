/*
 * Keeps the SDK's server addresses in static fields and builds each endpoint URL on demand. Most
 * endpoints append a path to HOST, and the XTJ ones append to the analytics base. setHostType
 * picks an environment before startup, and AutoSelectHost later replaces HOST with the host that
 * answered. Because URLs are built on each call, a change to HOST affects only later calls.
 * FB_Page, Customer, User_Center and gameHubUrl are filled from the entry config.
 */
package com.dropbox.mfsdk.request;

import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.enums.MFHostType;

public class RemoteRequestUrl {
    /**
     * Only setHostType sets these, and nothing in this class clears them; AutoSelect narrows its
     * host list to HOST while any of them is true.
     */
    public static boolean IsDebug;
    public static boolean IsChessClass;
    public static boolean IsTwCheck;
    public static boolean IsKoLocal;
    public static boolean IsUsEu;

    private static String HOST = "https://sdk.sdkvendor.example";
    private static String NEW_ANALYTICS_BASE = "https://xtj.sdkvendor.example";

    /**
     * These stay empty until a successful entry response copies them from the config.
     */
    public static String FB_Page="";
    public static String Customer="";
    public static String User_Center="";
    public static String gameHubUrl="";

    /**
     * AutoSelectHost calls this with the winning host; every endpoint built afterwards uses it.
     */
    public static void setHOST(String host){
        HOST = host;
    }
    public static String getHOST(){return HOST;}

    /**
     * Points the statistics calls (XTJ_Init, XTJ_Event) at another host, e.g. a local server.
     */
    public static void setAnalyticsHost(String host){
        NEW_ANALYTICS_BASE = host;
    }


    public static String mfSwitch(){
        return HOST + "/rest/v3/switch";
    }

    public static String mfBind(){
        return HOST + "/rest/v3/bind";
    }

    public static String ForgotPassword() {
        return HOST + "/rest/v3/reset";
    }

    public static String PayCenter(){
        return HOST + "/rest/v2/pay";
    }

    public static String Mol(){
        return HOST + "/rest/v2/pay/mol";
    }

    public static String googleNotify() {
        return HOST + "/rest/v3/pay/notify/GooglePlay";
    }

    public static String OneStoreNotify() {
        return HOST + "/rest/v3/pay/notify/OneStore";
    }

    public static String createOrder() {
        return HOST + "/rest/v3/order/create";
    }

    public static String Log() {
        return HOST + "/rest/v3/log/android";
    }


    public static String CsMsgNew() {
        return HOST + "/rest/v3/messages";
    }

    public static String agreement(){
        return HOST + "/rest/v3/agreement";
    }

    public static String plugin(){
        return HOST + "/rest/v3/games/plugin";
    }

    public static String fcmToken(){
        return HOST + "/rest/v3/set/fcm/token";
    }

    /**
     * Returns the config's customer address unchanged, without HOST; it is empty before the entry
     * response.
     */
    public static String customerUrl(){
        return Customer ;
    }

    public static String XTJ_Init(){
        return NEW_ANALYTICS_BASE + "/api/v1/service/init";
    }

    public static String XTJ_Event(){
        return NEW_ANALYTICS_BASE + "/api/v1/service/event";
    }

    public static String localCountry(){
        return HOST + "/rest/v3/country";
    }

    public static String localAccount(){
        return HOST + "/rest/v3/device/auth";
    }

    public static String sendCode(){
        return HOST + "/rest/v3/bind/phone/send/code";
    }

    public static String associatePhone(){
        return HOST + "/rest/v3/bind/phone";
    }


    public static String extra(){
        return HOST + "/order/extra";
    }

    public static String setGameData(){
        return HOST + "/rest/v2/client/cache/set";
    }

    public static String getGameData(){
        return HOST + "/rest/v2/client/cache/get";
    }

    /**
     * Debug always uses the fixed dev hub. Otherwise the value comes from the config, which stays
     * empty when the config gave no gamehub_url.
     */
    public static String gameHub(){
        if(IsDebug){
            return "https://devhub.sdkvendor.example";
        }else{
            return gameHubUrl;
        }
    }

    /**
     * Call this before AutoSelect, whose host list depends on the flags set here. The debug and
     * verify_tw cases keep the current analytics base, and verify_tw also turns statistics off
     * through MFContext.IS_STAT. pro_hk sets no flag, so AutoSelect keeps its default host list.
     * The flags are never reset, so calling this twice can leave two of them true.
     */
    public static void setHostType(MFHostType type){
        switch (type){
            case debug:
                IsDebug = true;
                HOST = "https://sdkdev.sdkvendor.example";
                break;
            case pro_chess:
                HOST = "https://chess-portal.example";
                NEW_ANALYTICS_BASE = "https://xtj.sdkvendor.example";
                IsChessClass = true;
                break;

            case verify_tw:
                HOST = "https://sdktw.sdkvendor.example";
                IsTwCheck = true;
                MFContext.IS_STAT = false;
                break;
            case pro_ko:
                HOST = "https://sdk.ko.sdkvendor.example";
                NEW_ANALYTICS_BASE = "https://xtj.ko.sdkvendor.example";
                IsKoLocal = true;
                break;
            case pro_us_eu:
                HOST = "https://west.sdkvendor.example";
                NEW_ANALYTICS_BASE = "https://xtj.west.sdkvendor.example";
                IsUsEu = true;
                break;
            case pro_hk:
                HOST = "https://sdk.sdkvendor.example";
                NEW_ANALYTICS_BASE = "https://xtj.sdkvendor.example";
                break;

        }
    }
}
