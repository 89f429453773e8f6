/*
 * Opens StickerDownloadActivity from the PIP editor for a result, so the editor gets control back
 * when the download screen finishes.
 */
package app.pip.listeners;

import android.content.Intent;
import android.view.View;

import albevo.photo.collage.editor.grid.maker.StickerDownloadActivity;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipDownloadClickListener implements View.OnClickListener {
    public final PIPActivity activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, StickerDownloadActivity.class);
        // Request code 9 comes back in the editor's onActivityResult and marks the result as
        // coming from this download flow.
        activity.startActivityForResult(intent, 9);
    }

    public PipDownloadClickListener(PIPActivity pip) {
        this.activity = pip;
    }
}
