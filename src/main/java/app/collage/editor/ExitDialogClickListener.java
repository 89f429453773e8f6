/*
 * Dialog button handler that finishes the image selection activity reached through its album
 * loading task, whichever button index is passed.
 */
package app.collage.editor;

import android.content.DialogInterface;

import albevo.photo.collage.editor.grid.maker.photo_editor.ImageSelectionActivity;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {

    public final ImageSelectionActivity.AlbumLoadTask holder;

    public ExitDialogClickListener(ImageSelectionActivity.AlbumLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.activity.finish();
    }
}
