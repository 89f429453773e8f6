/*
 * Applies a chosen aspect ratio to the editor canvas. The ratio title at the tapped position
 * becomes the dimension ratio of the main frame inside the parent ConstraintLayout, while a wait
 * dialog that cannot be cancelled covers the relayout. After one second, the original image view
 * is resized to match the background view's new size. The ratio adapter marks the tapped entry as
 * selected straight away.
 */
package app.collage.editor;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import app.collage.ui.AppConstants;

import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

import app.collage.ui.RecyclerItemClickListener;

public class TemplatePickListener implements RecyclerItemClickListener.ItemSelectListener {
    public final EditorActivity1 activity;

    public TemplatePickListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onTap(View view, int position) {
        // The title string is used directly as the ConstraintLayout ratio, so it must be a form
        // setDimensionRatio accepts, such as "1:1" or "16:9".
        activity.aspectRatio = activity.ratioList.get(position).getTitle();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setMessage(activity.getResources().getString(R.string.plz_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the current constraints first keeps all other constraints and changes only the
        // frame's ratio.
        constraintSet.clone(activity.parentConstraint);
        constraintSet.setDimensionRatio(activity.mainFrameLayout.getId(), activity.aspectRatio);
        constraintSet.applyTo(activity.parentConstraint);

        // The one-second delay lets the new constraints lay out, so backImage reports its resized
        // width and height rather than the old ones. The dialog is dismissed only after that
        // resize.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                int width = activity.backImage.getWidth();
                int height = activity.backImage.getHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                activity.originalImage.setLayoutParams(layoutParams);

                AppConstants.dismissDialog(progressDialog);
            }
        }, 1000);

        // This runs before the delayed task, so the list highlight updates while the wait dialog
        // is still showing.
        activity.ratioAdapter.setSelectedRatio(position);

        activity.ratioAdapter.notifyDataSetChanged();
    }
}
