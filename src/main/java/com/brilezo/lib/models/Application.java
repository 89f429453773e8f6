/*
 * Gson model of one entry in the more-apps list. Each field is filled from the JSON key named in
 * its @SerializedName. @Expose keeps the field in when Gson is built to skip unmarked fields.
 */
package com.brilezo.lib.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One promoted app of the more-apps server. Icon and banner are image URLs; appUrl is the link a
 * tap opens.
 */
public class Application {

    @Expose
    @SerializedName("app_id")
    public String appId;
    @Expose
    @SerializedName("app_name")
    public String appName;
    @Expose
    @SerializedName("app_url")
    public String appUrl;
    @Expose
    @SerializedName("icon")
    public String icon;
    @Expose
    @SerializedName("banner")
    public String banner;
    @Expose
    @SerializedName("description")
    public String description;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * banner and description have getters but no setters, so after parsing they can be changed
     * only through their public fields.
     */
    public String getDescription() {
        return description;
    }

}
