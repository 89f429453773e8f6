/*
 * Saves the PIP editor's current image through the activity's saveImage when the back control is
 * tapped.
 */
package app.pip.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipBackClickListener implements View.OnClickListener {
    public final PIPActivity activity;

    @Override
    public void onClick(View view) {
        activity.saveImage();
    }

    public PipBackClickListener(PIPActivity pip) {
        this.activity = pip;
    }
}
