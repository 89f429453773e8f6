/*
 * Rotates the selected collage cell a quarter turn. The image view gets a rotated copy of its
 * current bitmap, and the bitmap at the same index in activity.bitmaps is replaced by a rotated
 * copy too, so the two stay in step.
 */
package app.collage.listeners;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;

public class RotateImageClickListener implements View.OnClickListener {
    public final CollageActivity activity;

    public RotateImageClickListener(CollageActivity activity) {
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
        Drawable drawable = activity.imageViews[activity.selectedIndex].getDrawable();
        // The view is changed only when rotateDrawable90 returns a bitmap; on null it keeps its
        // current image.
        if (activity.rotateDrawable90((BitmapDrawable) drawable.getCurrent()) != null) {
            activity.imageViews[activity.selectedIndex].setImageBitmap(activity
                    .rotateDrawable90((BitmapDrawable) drawable.getCurrent()));
        }

        Bitmap bmOrg = activity.bitmaps.get(activity.selectedIndex);
        int w = bmOrg.getWidth();
        int h = bmOrg.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The scaled copy keeps the size w by h; rotating it 90 degrees swaps the sides, so a 400
        // by 300 bitmap becomes 300 by 400.
        bmOrg = Bitmap.createBitmap(Bitmap.createScaledBitmap(bmOrg, w, h, true), 0, 0, w, h, matrix, true);

        activity.bitmaps.set(activity.selectedIndex, bmOrg);
    }
}
