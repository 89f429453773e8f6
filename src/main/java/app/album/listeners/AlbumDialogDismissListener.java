package app.album.listeners;

import android.content.DialogInterface;

import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;

/**
 * When the album dialog closes, collapses its bottom sheet (state 4).
 */
public class AlbumDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ActivityMyAlbum album;

    @Override
    public void onDismiss(DialogInterface dialog) {
        album.bottomSheetBehavior.setState(4);
    }

    public AlbumDialogDismissListener(ActivityMyAlbum album) {
        this.album = album;
    }
}
