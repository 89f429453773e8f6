/*
 * Handles the reply to the install-count request. On HTTP 200 with status "1", it logs the server
 * message and records "installCount" = "installed" in the MyAppPrfs preferences. Any other reply,
 * and any failure, leaves that preference untouched.
 */
package app.ui.handler;

import android.content.Context;
import android.util.Log;

import com.brilezo.lib.models.AppCount;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import albevo.photo.collage.editor.grid.maker.MainActivity;

public class InstallCountCallback implements Callback<AppCount> {
    public final MainActivity activity;

    public InstallCountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AppCount> call, Response<AppCount> response) {
        try {
            if (response.code() == 200 && response.body() != null) {
                if (response.body().getStatus().equals("1")) {
                    Log.d("Response", "App Install  : " + response.body().getMessage());
                    // The activity's prefs and editor fields are reassigned here, so later code on
                    // the activity uses these instances.
                    activity.prefs = activity.getSharedPreferences("MyAppPrfs", Context.MODE_PRIVATE);
                    activity.prefsEditor = activity.prefs.edit();
                    activity.prefsEditor.putString("installCount", "installed");
                    // commit writes synchronously on the calling thread and returns once the value
                    // is stored.
                    activity.prefsEditor.commit();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onFailure(Call<AppCount> call, Throwable t) {

    }
}
