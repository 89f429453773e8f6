/*
 * Handles a tap on an album row: it slides the album list out and the image grid in, then uses the
 * album name at the tapped position to set the pending path, the title and the images to load.
 */
package app.collage.editor;

import android.view.View;
import android.widget.AdapterView;

import albevo.photo.collage.editor.grid.maker.photo_editor.ImageSelectionActivity;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final ImageSelectionActivity activity;

    public AlbumItemClickListener(ImageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

        activity.albumLayout.startAnimation(activity.slideDownAnimation);
        activity.albumLayout.setVisibility(View.INVISIBLE);

        activity.imageGrid.startAnimation(activity.slideUpAnimation);
        activity.imageGrid.setVisibility(View.VISIBLE);

        // pendingPath stays on the activity after this handler returns, holding the same album
        // name that is shown and loaded below.
        activity.pendingPath = activity.albums.get(i).getAlbumName();

        activity.titleView.setText(activity.albums.get(i).getAlbumName());
        activity.loadImagesFromBucket(activity.albums.get(i).getAlbumName());
    }
}
