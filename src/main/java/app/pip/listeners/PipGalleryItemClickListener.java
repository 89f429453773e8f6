/*
 * Handles a tap in the PIP picker's album list. It slides the album list out and the image grid
 * in, then records the chosen album name, shows it in the toolbar and loads that album's images.
 */
package app.pip.listeners;

import android.view.View;
import android.widget.AdapterView;

import albevo.photo.collage.editor.grid.maker.pip_photo.ImageSelectionActivityforpip;

public class PipGalleryItemClickListener implements AdapterView.OnItemClickListener {
    public final ImageSelectionActivityforpip activity;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        activity.albumListLayout.startAnimation(activity.slideDownAnimation);
        activity.albumListLayout.setVisibility(View.INVISIBLE);
        activity.imagesGrid.startAnimation(activity.slideUpAnimation);
        activity.imagesGrid.setVisibility(View.VISIBLE);
        // Position i indexes activity.albums, so the list adapter must show the albums in that
        // list's order.
        activity.albumName = activity.albums.get(i).getAlbumName();
        activity.toolbarTitle.setText(activity.albums.get(i).getAlbumName());
        activity.loadAlbumImages(activity.albums.get(i).getAlbumName());
    }

    public PipGalleryItemClickListener(ImageSelectionActivityforpip activity) {
        this.activity = activity;
    }
}
