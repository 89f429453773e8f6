/*
 * Closes the photo selection activity held by the album load task when the dialog button it is set
 * on is pressed, whichever button that is.
 */
package app.collage.listeners;

import android.content.DialogInterface;

import albevo.photo.collage.editor.grid.maker.Collage.PhotoSelectionForCollageActivity;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final PhotoSelectionForCollageActivity.AlbumLoadTask holder;
    public ExitDialogClickListener(PhotoSelectionForCollageActivity.AlbumLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.photoSelectionActivity.finish();
    }
}
