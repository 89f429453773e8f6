/*
 * Opens the share screen for the saved collage once an ad closes, passing savedImagePath under
 * AppConstants.EXTRA_IMAGE_PATH. The load and open events are ignored.
 */
package app.collage.listeners;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.ShareActivity;

public class ShareAfterAdListener extends AdListener {
    public final CollageActivity activity;

    public ShareAfterAdListener(CollageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // Any failure in building or starting the intent is printed and sent to Crashlytics
        // instead of escaping the ad callback, so the user stays on the collage screen.
        try {
            Intent intent = new Intent(activity.activity, ShareActivity.class);
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, activity.savedImagePath);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }
}
