/*
 * Retrofit service whose paths resolve against the client's base URL. The category request is a
 * plain GET, and the others are form-encoded POSTs that send their parameters in the body under
 * the given field names. Each method returns a Call that runs only when it is executed or
 * enqueued.
 */
package com.brilezo.lib.utils;

import com.brilezo.lib.models.AppCount;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.models.CategoryList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {
    @GET("Admin/api/getAppCategory.php")
    Call<CategoryList> getAppCategory();

    @FormUrlEncoded
    @POST("Admin/api/getAppListByCategoryId.php")
    Call<ApplicationList> getAppListByCatId(@Field("cat_id") String catId, @Field("app_acc_id") String app_acc_id);

    @FormUrlEncoded
    @POST("Admin/api/AppDownloadInfo.php")
    Call<AppCount> postApplicationCount(@Field("app_name") String app_name, @Field("app_icon") String app_icon, @Field("package_name") String package_name, @Field("app_acc_id") String app_acc_id);

    @FormUrlEncoded
    @POST("Admin/api/getPopupApps.php")
    Call<ApplicationList> postGetPopupApps(@Field("acc_id") String app_acc_id);
}
