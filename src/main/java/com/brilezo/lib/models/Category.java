/*
 * Gson model for one category, mapping app_cat_id and category_name. The id is kept as a string,
 * so comparisons such as the tab filter in AppAdsActivity use string equality.
 */
package com.brilezo.lib.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @Expose
    @SerializedName("app_cat_id")
    public String appCatId;
    @Expose
    @SerializedName("category_name")
    public String categoryName;

    public String getAppCatId() {
        return appCatId;
    }

    public void setAppCatId(String appCatId) {
        this.appCatId = appCatId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

}
