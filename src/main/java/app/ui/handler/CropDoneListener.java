/*
 * Click handler for the crop screen's done button. It passes the cropped bitmap back through a
 * static field on the collage activity, reports RESULT_OK and closes the crop activity.
 */
package app.ui.handler;

import android.app.Activity;
import android.view.View;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.CropAcitivity;

public class CropDoneListener implements View.OnClickListener {
    public final CropAcitivity cropActivity;

    public CropDoneListener(CropAcitivity cropActivity) {
        this.cropActivity = cropActivity;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is stored before finish so it is already in place when the calling activity
        // gets the result.
        CollageActivity.pendingBitmap = cropActivity.cropView.getCroppedBitmap();
        cropActivity.setResult(Activity.RESULT_OK);
        cropActivity.finish();
    }
}
