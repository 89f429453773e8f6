/*
 * Hides the quick layout with a short slide-down animation, after first closing the filter panel
 * and the control layer if the filter list is visible.
 */
package app.collage.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.R;

public class SlideDownClickListener implements View.OnClickListener {
    public final CollageActivity activity;

    public SlideDownClickListener(CollageActivity activity) {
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

        activity.quickLayout.setVisibility(View.GONE);
        Animation animation1 = AnimationUtils.loadAnimation(activity.activity, R.anim.slide_down);
        // The duration set in R.anim.slide_down is overridden to 30 milliseconds, which makes the
        // slide nearly instant.
        animation1.setDuration(30L);
        activity.quickLayout.setAnimation(animation1);
        activity.quickLayout.animate();
        animation1.start();

    }
}
