package com.cocos.game;

import android.content.Context;

import cn.thinkingdata.analytics.TDConfig;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import jvmbridge.hidden.ClinitHelper;
import jvmbridge.NativeRegistrar;

/**
 * Every method here is native, so a name or parameter list changed on the Java side must still
 * match what the native side registers.
 */
public class CocosCreatorProxyApi {

    /**
     * No Java code in this class assigns sDefaultAppId or sConfig.
     */
    private static String sDefaultAppId;

    private static String sConfig;

    /**
     * Declared final and initialised to null, so no Java code can give it another value; readers
     * must allow for null.
     */
    private final  static Map<String,Integer> sAutoTracks = null;

    // Binds the native implementations of this class's methods.
    static {
        // Registration runs before the helper call so the native methods are bound before anything
        // that follows in this initialiser.
        NativeRegistrar.registerNativesForClass(7, CocosCreatorProxyApi.class);
        ClinitHelper.special_clinit_7_00(CocosCreatorProxyApi.class);
    }

    public native static String getDeviceId(String appId);
    public native static void setCustomerLibInfo(String name,String version);
    public native static void startThinkingAnalytics(String address);
    public native static void setDynamicSuperProperties(String appId,String superPropertiesStr);
    public native static Context getCocosContext();
    public native static void hello(String str);

    private native static JSONObject stringToJSONObject(String str);
    private native static Date ccDateFromString(String dateString);
    /**
     * The overloads are told apart only by their parameter types: a TDConfig object here, one
     * string or two strings below.
     */
    private native static void _sharedInstance(String appId,TDConfig config);
    private native static void sharedInstance(String str);
    private native static void sharedInstance(String appId,String cnfig);
    public native static void initWithConfig(String cnfig);
    public native static String lightInstance(String config);
    public native static void trackFirstEvent(String appId,String eventJson);
    public native static void trackOverwrite(String appId,String eventJson);
    public native static void trackUpdate(String appId,String eventJson);
    public native static void userAppend(String appId,String params);
    public native static void userUniqAppend(String appId,String params);
    public native static void setSuperProperties(String appId,String params);
    public native static void userAdd(String appId,String params);
    public native static void userDel(String appId);
    public native static void userSetOnce(String appId,String params);
    public native static void userUnset(String appId,String params);

    public native static void logout(String appId);

    public native static String getAccountId(String str);
    public native static String getDistinctId(String appId);
    public native static void timeEvent(String appId,String params);

    public native static String  getSuperProperties(String str);
    public native static void clearSuperProperties(String str);
    public native static void unsetSuperProperty(String appId,String params);
    public native static void setTrackStatus(String appId,String params);
    public native static void identify(String appId,String params);

    public native static void login(String appId,String params);

    /**
     * This is the only track entry point, and it takes four strings.
     */
    public native static void track(String appId,String eventJson,String str,String str2);

    private native static int currentAutoTrack(String token);
    public native static String getPresetProperties(String str);


    public native static void flush(String str);
    public native static void userSet(String appId,String params);

    /**
     * The two sum overloads differ only in how many ints they take.
     */
    public native static int sum(int numA, int numB);
    public native static int sum(int numA);
}
