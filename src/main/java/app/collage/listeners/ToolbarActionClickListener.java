/*
 * Flips the selected collage image horizontally through the activity, after first resetting all
 * six panel states and hiding the control layer if the filter list is showing.
 */
package app.collage.listeners;

import android.view.View;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;

public class ToolbarActionClickListener implements View.OnClickListener {
    public final CollageActivity activity;

    public ToolbarActionClickListener(CollageActivity activity) {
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

        // The flip runs whether or not the filter panel was open.
        activity.flipImageHorizontally();
    }
}
