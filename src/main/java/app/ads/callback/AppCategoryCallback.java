/*
 * Retrofit callback for the category request. An HTTP 200 reply whose body has status "1" is
 * passed to AppAdsActivity.setupPages, which builds the pager's pages; every other reply, and a
 * network failure, is only logged.
 */
package app.ads.callback;

import android.util.Log;

import com.brilezo.lib.models.CategoryList;
import com.brilezo.lib.ui.AppAdsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the more-apps tabs from the server's categories; any other reply leaves the screen
 * without tabs.
 */
public class AppCategoryCallback implements Callback<CategoryList> {
    public final AppAdsActivity activity;

    public AppCategoryCallback(AppAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
        // The checks run in this order so that getStatus() is never called on a null body, which
        // Retrofit gives for an error reply.
        if (response.code() == 200 && response.body() != null && "1".equals(response.body().getStatus())) {
            AppAdsActivity.setupPages(activity, activity.viewPager, response.body());
        } else {
            Log.e("AppCategoryCallback", "No categories: " + response);
        }
    }

    @Override
    public void onFailure(Call<CategoryList> call, Throwable t) {
        Log.e("AppCategoryCallback", "Category request failed", t);
    }
}
