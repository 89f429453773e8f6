/*
 * Handles the reply with the list of apps promoted on the share screen. When the reply is HTTP
 * 200, its status is "1" and its result list is non-empty, it clears the shareadsInfo table and
 * stores at most six of the returned apps. It then sets the "notavailableshare" preference to
 * "availableshare". Exceptions anywhere on this path are caught, printed and reported to
 * Crashlytics.
 */
package app.ui.handler;

import android.content.Context;

import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;

import java.util.List;

import app.collage.ui.PipDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import albevo.photo.collage.editor.grid.maker.MainActivity;

public class ShareAdsCallback implements Callback<ApplicationList> {
    public final MainActivity activity;

    public ShareAdsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
        try {
            if (response.code() == 200) {
                if (response.body().getStatus().equals("1")) {
                    // Only a non-empty list goes on to clear and refill the table. An empty one
                    // leaves the earlier share apps and the preference as they were.
                    if (response.body().getResult().size() > 0) {
                        PipDatabase pipDatabase = new PipDatabase(activity.activity);
                        // The delete runs only when hasShareAds() reports 1, and it comes before
                        // the inserts so old and new rows never mix.
                        if (pipDatabase.hasShareAds() == 1) {
                            String query = "delete from shareadsInfo";
                            pipDatabase.database.execSQL(query);
                            pipDatabase.database.close();
                        }
                        pipDatabase.close();

                        activity.prefs = activity.getSharedPreferences("MyAppPrfs", Context.MODE_PRIVATE);
                        activity.prefsEditor = activity.prefs.edit();

                        PipDatabase mdb = new PipDatabase(activity.activity);
                        List<Application> appsList = response.body().getResult();
                        // For example, 10 apps: subList(6, 10).clear() removes indices 6 to 9, so
                        // exactly 6 are inserted. Lists of 1 to 6 go to the else branch unchanged.
                        if (appsList.size() > 6) {
                            // Store only the first six apps
                            appsList.subList(6, appsList.size()).clear();
                            for (int i = 0; i < appsList.size(); i++) {
                                mdb.insertShareAd(appsList.get(i));
                            }
                            mdb.close();
                            activity.prefsEditor.putString("notavailableshare", "availableshare");
                            activity.prefsEditor.commit();
                        } else {
                            for (int i = 0; i < appsList.size(); i++) {
                                mdb.insertShareAd(appsList.get(i));
                            }
                            mdb.close();
                            activity.prefsEditor.putString("notavailableshare", "availableshare");
                            activity.prefsEditor.commit();
                        }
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
    }
}
