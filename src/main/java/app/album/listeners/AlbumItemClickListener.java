/*
 * Handles taps on album grid items by opening MyPhotoGalleryActivity for the tapped image and
 * handing over the album's full list of image paths.
 */
package app.album.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.collage.ui.AppConstants;
import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;
import albevo.photo.collage.editor.grid.maker.photo_gallery.MyPhotoGalleryActivity;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityMyAlbum album;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(album.activity, MyPhotoGalleryActivity.class);
        // The index travels in the intent, so the bottom sheet's selectedIndex is left alone.
        intent.putExtra(MyPhotoGalleryActivity.EXTRA_POSITION, position);
        // The whole list is sent, not just the tapped path, so EXTRA_POSITION must index into this
        // same list in the grid's order.
        intent.putStringArrayListExtra(AppConstants.EXTRA_IMAGE_PATHS, album.imagePaths);
        album.activity.startActivity(intent);
    }

    public AlbumItemClickListener(ActivityMyAlbum album) {
        this.album = album;
    }
}
