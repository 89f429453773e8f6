/*
 * Toggles the bottom control layer. When the layer is hidden, it sets the panels with only the
 * third marked active, slides the layer up and shows it, and hides the sticker layout. When the
 * layer is visible, it resets every panel, plays the slide-down animation and hides the layer.
 */
package app.collage.listeners;

import android.view.View;
import android.widget.LinearLayout;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;

public class ToggleBottomPanelClickListener implements View.OnClickListener {
    public final CollageActivity activity;

    public ToggleBottomPanelClickListener(CollageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        LinearLayout linearLayout;
        if (activity.controlLayer.getVisibility() != View.VISIBLE) {
            int state = AppConstants.defaultState;
            int active = AppConstants.activeState;
            CollageActivity.applyPanelVisibility(activity, state, state, active, state, state, state);
            activity.controlLayer.startAnimation(activity.slideUpAnimation);
            activity.controlLayer.setVisibility(View.VISIBLE);
            linearLayout = activity.stickerLayout;
        } else {
            int state = AppConstants.defaultState;
            CollageActivity.applyPanelVisibility(activity, state, state, state, state, state, state);
            activity.controlLayer.startAnimation(activity.slideDownAnimation);
            linearLayout = activity.controlLayer;
        }
        // In the show branch this hides stickerLayout, not the control layer; in the hide branch
        // the layer goes GONE as its slide-down animation starts.
        linearLayout.setVisibility(View.GONE);

    }
}
