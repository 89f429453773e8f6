/*
 * Starts a fresh image selection from the collage screen. It closes the filter panel if it is
 * open, asks the activity to open image selection, and then hides the quick layout if it was
 * showing.
 */
package app.collage.listeners;

import android.view.View;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;

public class ResetPanelClickListener implements View.OnClickListener {
    public final CollageActivity activity;

    @Override
    public void onClick(View v) {
        if (activity.rvFilter.getVisibility() == View.VISIBLE) {
            int state = AppConstants.defaultState;
            CollageActivity.applyPanelVisibility(activity, state, state, state, state,
                    state, state);
            activity.controlLayer.setVisibility(View.GONE);


        }
        activity.openImageSelection();

        // Only a VISIBLE quick layout is set to GONE; an INVISIBLE one keeps that state.
        if (activity.quickLayout.getVisibility() == View.VISIBLE) {
            activity.quickLayout.setVisibility(View.GONE);
        }
    }

    public ResetPanelClickListener(CollageActivity activity) {

        this.activity = activity;
    }
}
