/*
 * Handles the server's reply with the list of apps promoted on the home screen. On HTTP 200 with a
 * body whose status is "1", it shows the apps in the main activity's grid and sizes the grid to
 * fit. It then replaces the homeadsInfo table contents with at most six of those apps and sets the
 * "notavailable" preference to "available". Any exception on this path, including a null status,
 * is caught, printed and reported to Crashlytics, so nothing reaches the caller.
 */
package app.ui.handler;

import android.content.Context;
import android.util.Log;

import app.ads.adapter.AdsAppAdapter;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;

import java.util.List;

import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import albevo.photo.collage.editor.grid.maker.MainActivity;

public class HomeAdsCallback implements Callback<ApplicationList> {
    public final MainActivity activity;

    public HomeAdsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
        Log.e("Response", "" + response);
        try {
            // Retrofit gives a null body for unsuccessful codes, so both checks guard the
            // getStatus call.
            if (response.code() == 200 && response.body() != null) {
                if (response.body().getStatus().equals("1")) {
                    activity.moreAppGrid.setAdapter(new AdsAppAdapter(activity, response.body().getResult()));
                    AppConstants.fitGridHeight(activity.moreAppGrid);

                    PipDatabase pipDatabase = new PipDatabase(activity.activity);
                    // Old rows are deleted before the inserts below, so the table holds only the
                    // latest set. The delete runs only when hasHomeAds() reports 1.
                    if (pipDatabase.hasHomeAds() == 1) {
                        String query = "delete from homeadsInfo";
                        pipDatabase.database.execSQL(query);
                        pipDatabase.database.close();
                    }
                    pipDatabase.close();

                    activity.prefs = activity.getSharedPreferences("MyAppPrfs", Context.MODE_PRIVATE);
                    activity.prefsEditor = activity.prefs.edit();

                    PipDatabase mdb = new PipDatabase(activity.activity);
                    List<Application> appsList = response.body().getResult();
                    // For example, 9 apps: indices 6 to 8 are cleared, leaving 6 to insert. With 6
                    // or fewer, the else branch stores them all. An empty list still clears the
                    // table and sets the flag.
                    if (appsList.size() > 6) {
                        // Store only the first six apps
                        appsList.subList(6, appsList.size()).clear();
                        for (int i = 0; i < appsList.size(); i++) {
                            mdb.insertHomeAd(appsList.get(i));
                        }
                        mdb.close();
                        activity.prefsEditor.putString("notavailable", "available");
                        activity.prefsEditor.commit();
                    } else {
                        for (int i = 0; i < appsList.size(); i++) {
                            mdb.insertHomeAd(appsList.get(i));
                        }
                        mdb.close();
                        activity.prefsEditor.putString("notavailable", "available");
                        activity.prefsEditor.commit();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onFailure(Call<ApplicationList> call, Throwable t) {
        // A network failure is only logged, and both the table and the preference keep their
        // previous values.
        Log.e("TAG", t.toString());
    }
}
