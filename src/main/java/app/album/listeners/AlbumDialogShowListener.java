/*
 * Show listener for the album dialog: the constructor keeps no reference to the activity and
 * onShow does nothing, so showing the dialog adds no extra work.
 */
package app.album.listeners;

import android.content.DialogInterface;

import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;

public class AlbumDialogShowListener implements DialogInterface.OnShowListener {
    public AlbumDialogShowListener(ActivityMyAlbum album) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
