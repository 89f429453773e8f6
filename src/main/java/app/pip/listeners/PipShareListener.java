package app.pip.listeners;

import android.content.Intent;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

/**
 * Opens the share screen for the saved image when J() is called.
 */
public class PipShareListener extends d.g.b.b.a.c_2 {
    public final PIPActivity activity;

    @Override
    public void J() {
        try {
            // The path may be null if nothing was saved yet; any exception is only printed.
            Intent intent = new Intent(activity.activity, ShareActivity.class);
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, activity.savedImagePath);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void M() {
    }

    @Override
    public void N() {
    }

    public PipShareListener(PIPActivity pip) {
        this.activity = pip;
    }
}
