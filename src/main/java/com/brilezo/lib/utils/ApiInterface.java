package com.brilezo.lib.utils;

import com.brilezo.lib.models.AppCount;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.models.CategoryList;

import app.json.annotation.b_2;
import app.json.annotation.d_2;
import app.json.annotation.e_2;
import app.json.annotation.l_2;

import retrofit2.Call;

/**
 * Paths are resolved against the base URL of the Retrofit client that creates this interface.
 */
public interface ApiInterface {
    @e_2("Admin/api/getAppCategory.php")
    Call<CategoryList> getAppCategory();

    @d_2
    @l_2("Admin/api/getAppListByCategoryId.php")
    Call<ApplicationList> getAppListByCatId(@b_2("cat_id") String catId, @b_2("app_acc_id") String app_acc_id);

    @d_2
    @l_2("Admin/api/AppDownloadInfo.php")
    Call<AppCount> postApplicationCount(@b_2("app_name") String app_name, @b_2("app_icon") String app_icon, @b_2("package_name") String package_name, @b_2("app_acc_id") String app_acc_id);

    /**
     * The account id goes out under "acc_id" here, while the other calls use "app_acc_id".
     */
    @d_2
    @l_2("Admin/api/getPopupApps.php")
    Call<ApplicationList> postGetPopupApps(@b_2("acc_id") String app_acc_id);
}
