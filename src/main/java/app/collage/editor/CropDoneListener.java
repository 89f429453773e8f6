/*
 * Finishes the crop screen when its done button is clicked. The cropped bitmap is handed to the
 * editor through the static EditorActivity1.pendingBitmap field, and the result is RESULT_OK.
 */
package app.collage.editor;

import android.app.Activity;
import android.view.View;

import albevo.photo.collage.editor.grid.maker.photo_editor.CropAcitivity1;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class CropDoneListener implements View.OnClickListener {
    public final CropAcitivity1 cropActivity;

    public CropDoneListener(final CropAcitivity1 activity) {
        this.cropActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is stored before setResult and finish, so it is already in place when the
        // caller handles the result.
        EditorActivity1.pendingBitmap = cropActivity.cropImageView.getCroppedBitmap();
        cropActivity.setResult(Activity.RESULT_OK);
        cropActivity.finish();
    }
}
