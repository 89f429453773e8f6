/*
 * Forwards a click on the view it is attached to straight to the collage activity's save routine,
 * with no checks of its own.
 */
package app.collage.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;

public class ActivityClickListener implements View.OnClickListener {
    public final CollageActivity activity;
    public ActivityClickListener(CollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveCollage();
    }
}
