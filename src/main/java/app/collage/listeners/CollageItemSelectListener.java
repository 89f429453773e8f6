/*
 * Applies a tapped aspect-ratio choice: the tapped position sets the activity's capture size and
 * becomes the highlighted item in the ratio adapter.
 */
package app.collage.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import app.collage.ui.RecyclerItemClickListener;

public class CollageItemSelectListener implements RecyclerItemClickListener.ItemSelectListener {
    public final CollageActivity activity;

    public CollageItemSelectListener(CollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(View view, int position) {

        activity.applyCaptureSize(position);

        activity.ratioAdapter.setSelectedRatio(position);
        // A full refresh rebinds every row, so the row that was highlighted before loses its mark.
        activity.ratioAdapter.notifyDataSetChanged();

    }
}
