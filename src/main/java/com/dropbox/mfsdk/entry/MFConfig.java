/*
 * Serializable holder for remote configuration values, all strings except the int cache_time, with
 * plain getters and setters that store whatever they receive, null included. MenuView loads an
 * instance from ECache under the key "mf_config", casts it, and reads verify_mode and
 * verify_version to decide whether its tv_fs entry appears. No serialVersionUID is declared, so
 * Java derives one from the class shape, and adding, removing or retyping fields can make earlier
 * serialized copies fail to load.
 */
package com.dropbox.mfsdk.entry;

import java.io.Serializable;

public class MFConfig implements Serializable {
    private String app_id;
    private String theme;
    private String verify_mode;
    private String gamehub_url;
    private String sandbox_version;
    /**
     * MenuView compares this with the app's version name, and tv_fs shows only when they differ
     * and verify_mode is not "on". It calls equals on the value directly, so a cached config is
     * expected to carry it non-null.
     */
    private String verify_version;
    private String user_center;
    private String dr_limit;
    private String cs_ctrl;//是否走Activity客服
    private String customer;
    private String assess_ctrl;//是否走Activity评估
    private String facebook_page;//Facebook主页
    private String with_messenger;
    private String login_portal;
    private String purchase_push_rate;
    /**
     * Primitive, so it reads 0 until set, unlike the String fields, which read null.
     */
    private int cache_time;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Read by MenuView, which calls equals on it directly to compare it with "on".
     */
    public String getVerify_mode() {
        return verify_mode;
    }

    public void setVerify_mode(String verify_mode) {
        this.verify_mode = verify_mode;
    }

    public String getVerify_version() {
        return verify_version;
    }

    public void setVerify_version(String verify_version) {
        this.verify_version = verify_version;
    }

    public String getSandbox_version() {
        return sandbox_version;
    }

    public void setSandbox_version(String sandbox_version) {
        this.sandbox_version = sandbox_version;
    }

    public String getGamehub_url() {
        return gamehub_url;
    }

    public void setGamehub_url(String gamehub_url) {
        this.gamehub_url = gamehub_url;
    }

    public String getUser_center() {
        return user_center;
    }

    public void setUser_center(String user_center) {
        this.user_center = user_center;
    }

    public String getDr_limit() {
        return dr_limit;
    }

    public void setDr_limit(String dr_limit) {
        this.dr_limit = dr_limit;
    }

    public String getCs_ctrl() {
        return cs_ctrl;
    }

    public void setCs_ctrl(String cs_ctrl) {
        this.cs_ctrl = cs_ctrl;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getAssess_ctrl() {
        return assess_ctrl;
    }

    public void setAssess_ctrl(String assess_ctrl) {
        this.assess_ctrl = assess_ctrl;
    }

    public String getFacebook_page() {
        return facebook_page;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public String getWith_messenger() {
        return with_messenger;
    }

    public void setWith_messenger(String with_messenger) {
        this.with_messenger = with_messenger;
    }

    public String getLogin_portal() {
        return login_portal;
    }

    public void setLogin_portal(String login_portal) {
        this.login_portal = login_portal;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public void setPurchase_push_rate(String purchase_push_rate) {
        this.purchase_push_rate = purchase_push_rate;
    }

    public String getPurchase_push_rate() {
        return purchase_push_rate;
    }
}
