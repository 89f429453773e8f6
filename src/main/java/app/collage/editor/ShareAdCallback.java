/*
 * Defers the move to the share screen until an ad is dismissed. Load and open events deliberately
 * do nothing, so only closing the ad moves the user on.
 */
package app.collage.editor;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.collage.ui.AppConstants;

import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

/**
 * Ad callback; onAdClosed opens the share screen with the saved output path.
 */
public class ShareAdCallback extends AdListener {

    public final EditorActivity1 activity;

    public ShareAdCallback(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        // A failure to start ShareActivity is printed and recorded with Crashlytics instead of
        // escaping the callback.
        try {
            Intent intent = new Intent(activity.activity, ShareActivity.class);
            // outputPath is read when the ad closes, not when this callback was built, so it must
            // already hold the saved file by then.
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, activity.outputPath);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
