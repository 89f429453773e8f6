/*
 * Switches the photo picker from its album list to the image grid when an album row is tapped, and
 * then loads that album's images.
 */
package app.collage.listeners;

import android.view.View;
import android.widget.AdapterView;

import albevo.photo.collage.editor.grid.maker.Collage.PhotoSelectionForCollageActivity;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final PhotoSelectionForCollageActivity activity;

    public AlbumItemClickListener(PhotoSelectionForCollageActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.albumListLayout.startAnimation(activity.slideDownAnimation);
        activity.albumListLayout.setVisibility(View.GONE);
        activity.imageGrid.startAnimation(activity.slideUpAnimation);
        activity.imageGrid.setVisibility(View.VISIBLE);
        activity.selectedImageLayout.setVisibility(View.VISIBLE);
        activity.selectedRecyclerLayout.setVisibility(View.VISIBLE);
        // The tapped album's name is both the toolbar title and the key passed to loadImages, so
        // position must index the same albums list that the rows show.
        activity.selectionHint = activity.albums.get(position).getAlbumName();
        activity.toolbarTitle.setText(activity.selectionHint);
        activity.loadImages(activity.selectionHint);
    }
}
