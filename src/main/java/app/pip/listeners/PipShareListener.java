/*
 * Ad listener bound to a PIP editor. Only onAdClosed acts, and the load and open callbacks are
 * left empty.
 */
package app.pip.listeners;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

/**
 * Opens the share screen for the saved image when the interstitial ad is closed.
 */
public class PipShareListener extends AdListener {
    public final PIPActivity activity;

    @Override
    public void onAdClosed() {
        try {
            Intent intent = new Intent(activity.activity, ShareActivity.class);
            // The share screen gets whatever savedImagePath holds at the moment the ad closes, so
            // the path must be set before the ad is shown.
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, activity.savedImagePath);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }

    public PipShareListener(PIPActivity pip) {
        this.activity = pip;
    }
}
