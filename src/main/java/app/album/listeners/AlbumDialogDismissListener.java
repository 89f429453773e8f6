/*
 * Resets the album activity's bottom-sheet behavior to the collapsed state on every dismissal of
 * the dialog it is attached to.
 */
package app.album.listeners;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;

/**
 * When the album dialog closes, collapses its bottom sheet.
 */
public class AlbumDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ActivityMyAlbum album;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also runs after AlbumBottomSheetCallback dismisses the dialog on STATE_HIDDEN, so that
        // path ends with the behavior collapsed rather than hidden.
        album.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public AlbumDialogDismissListener(ActivityMyAlbum album) {
        this.album = album;
    }
}
