/*
 * Process-wide public static settings with built-in defaults that any class can read or assign;
 * MenuView reads cs_ctrl to choose its feedback URL form. string() joins eight of them, in a fixed
 * order, into one comma-separated name:value line.
 */
package com.dropbox.mfsdk.entry;

public class UpdateInfo {
    public static ////是否走Activity客服
    String cs_ctrl = "0";
    public static ////是否走Activity评估
    String assess_ctrl = "0";
    public static ////评估主页
    String mHref = "";
    public static ////评估内容
    String mContent = "";
    public static ////是否强制更新
    String mForce = "";
    public static ////计费币种Code
    String moneyCode = "USD";

    public static String with_messenger = "0";//0 不显示,1 显示
    public static String theme = "";

    public static String string() {
        return "mContent:" + mContent + "," +
                "mHref:" + mHref + "," +
                "mForce:" + mForce + "," +
                "moneyCode:" + moneyCode + "," +
                "cs_ctrl:" + cs_ctrl + "," +
                "assess_ctrl:" + assess_ctrl + "," +
                "theme:" + theme + "," +
                "with_messenger:" + with_messenger ;
    }

    public static int afRate = 100 ; //根据x%的用户,采样af打点,1-100
    public static int firebaseRate = 100 ; //根据x%的用户,采样firebase打点,1-100
    public static int fbRate  = 100; //根据x%的用户,采样fb打点,1-100


    /**
     * Has no initializer, so it stays null until assigned.
     */
    public static Double[] LTV_THRESHOLD ;
}
