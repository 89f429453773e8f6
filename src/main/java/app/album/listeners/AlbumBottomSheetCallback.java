/*
 * Listens to the album activity's bottom sheet and dismisses its bottom-sheet dialog once the
 * sheet reaches the hidden state; sliding does nothing.
 */
package app.album.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;

public class AlbumBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final ActivityMyAlbum album;

    @Override
    public void onSlide(View view, float f) {
    }

    @Override
    public void onStateChanged(View view, int i) {
        // Only STATE_HIDDEN acts, so dragging the sheet to collapsed or expanded leaves the dialog
        // showing.
        if (i == BottomSheetBehavior.STATE_HIDDEN) {
            album.bottomSheetDialog.dismiss();
        }
    }

    public AlbumBottomSheetCallback(ActivityMyAlbum album) {
        this.album = album;
    }
}
