/*
 * Dialog button listener that finishes the image-selection activity held by the LoadAlbumsTask; it
 * ignores the button index, so any button it is attached to closes the screen.
 */
package app.pip.listeners;

import android.content.DialogInterface;

import albevo.photo.collage.editor.grid.maker.pip_photo.ImageSelectionActivityforpip;

public class PipExitDialogCancelListener implements DialogInterface.OnClickListener {
    public final ImageSelectionActivityforpip.LoadAlbumsTask exitDialog;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        exitDialog.activity.finish();
    }

    public PipExitDialogCancelListener(ImageSelectionActivityforpip.LoadAlbumsTask loadAlbumsTask) {
        this.exitDialog = loadAlbumsTask;
    }
}
