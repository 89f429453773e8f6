package app.pip.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

/**
 * Selects a sticker category for its adapter and closes the dialog.
 */
public class PipAlbumItemClickListener implements View.OnClickListener {
    public final PIPActivity.StickerAdapter parent;
    public final int position;

    @Override
    public void onClick(View view) {
        // The position is stored as a string, so comparisons elsewhere must use the string form.
        parent.selectedPosition = String.valueOf(position);
        PIPActivity.reloadStickers(parent.activity, position);
        // Closes the dialog after reloading the stickers.
        parent.dialog.b();
    }

    public PipAlbumItemClickListener(PIPActivity.StickerAdapter stickerAdapter, int i) {
        this.parent = stickerAdapter;
        this.position = i;
    }
}
