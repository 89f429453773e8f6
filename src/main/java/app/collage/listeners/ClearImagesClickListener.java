/*
 * Empties the photo picker's selection, refreshes both the selected strip and the grid adapters,
 * and resets the shown count to zero; with nothing selected it only shows a toast.
 */
package app.collage.listeners;

import android.view.View;
import android.widget.Toast;

import albevo.photo.collage.editor.grid.maker.Collage.PhotoSelectionForCollageActivity;
import albevo.photo.collage.editor.grid.maker.R;

public class ClearImagesClickListener implements View.OnClickListener {
    public final PhotoSelectionForCollageActivity activity;
    public ClearImagesClickListener(PhotoSelectionForCollageActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedPaths != null && activity.selectedPaths.size() > 0) {
            activity.selectedPaths.clear();
            activity.selectedImageAdapter.notifyDataSetChanged();
            activity.imageAdapter.notifyDataSetChanged();
            // The counter is kept apart from selectedPaths, so it must be reset by hand to stay in
            // step with the cleared list.
            activity.selectedCount = 0;
            activity.selectedCountText.setText(activity.selectedCount + "");
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_img_clear), Toast.LENGTH_LONG).show();
        }
    }
}
