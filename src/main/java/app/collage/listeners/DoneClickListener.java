/*
 * Finishes the photo picker. In single image mode it hands the first chosen path back through a
 * static field and returns RESULT_OK; otherwise it starts the collage editor with the whole
 * selection and closes itself. With no images chosen it shows a toast instead.
 */
package app.collage.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.Collage.PhotoSelectionForCollageActivity;
import albevo.photo.collage.editor.grid.maker.R;

public class DoneClickListener implements View.OnClickListener {
    public final PhotoSelectionForCollageActivity activity;
    public DoneClickListener(PhotoSelectionForCollageActivity hostActivity){
        activity = hostActivity;
    }

    @Override
    public void onClick(View v) {
        // The check reads the displayed counter text, not selectedPaths, so it depends on
        // selectedCountText being kept in step with the list.
        if (!activity.selectedCountText.getText().equals("0")) {
            if (activity.imageLimit == 1) {
                // The path travels in AppConstants.selectedImagePath, because setResult is called
                // without a data intent.
                AppConstants.selectedImagePath = activity.selectedPaths.get(0);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                try {
                    Intent intent = new Intent(activity.hostActivity, CollageActivity.class);
                    intent.putStringArrayListExtra("selectedImgList", activity.selectedPaths);
                    activity.startActivity(intent);
                    activity.finish();
                }
                catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } else {
            Toast.makeText(activity.hostActivity, activity.getResources().getString(R.string.select_images), Toast.LENGTH_SHORT).show();
        }
    }
}
