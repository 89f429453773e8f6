/*
 * Sends the selected collage cell to cropping. It first closes the filter panel if it is open,
 * then passes the cell's bitmap through the static CollageActivity.pendingBitmap and starts
 * CropAcitivity for a result.
 */
package app.collage.listeners;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.CropAcitivity;

public class CropClickListener implements View.OnClickListener {
    public final CollageActivity activity;

    public CropClickListener(CollageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.rvFilter.getVisibility() == View.VISIBLE) {
            int state = AppConstants.defaultState;
            CollageActivity.applyPanelVisibility(activity, state, state, state, state,
                    state, state);
            activity.controlLayer.setVisibility(View.GONE);
        }

        // Throws ClassCastException if the cell's current drawable is not a BitmapDrawable.
        CollageActivity.pendingBitmap = ((BitmapDrawable) activity.imageViews[activity.selectedIndex]
                .getDrawable().getCurrent()).getBitmap();
        Intent intent = new Intent(activity.getApplicationContext(), CropAcitivity.class);
        // Request code 4 is the value the activity's onActivityResult receives when this crop
        // returns.
        activity.startActivityForResult(intent, 4);
    }
}
