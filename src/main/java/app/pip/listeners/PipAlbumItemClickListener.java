package app.pip.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

/**
 * Selects a sticker category for its adapter and moves the selection border to it.
 */
public class PipAlbumItemClickListener implements View.OnClickListener {
    public final PIPActivity.StickerAdapter parent;
    public final int position;

    @Override
    public void onClick(View view) {
        // The position is stored as a string, so comparisons elsewhere must use the string form.
        parent.selectedPosition = String.valueOf(position);
        PIPActivity.reloadStickers((PIPActivity) parent.context, position);
        // Rebinds the rows, so the border moves to the selected category.
        parent.notifyDataSetChanged();
    }

    public PipAlbumItemClickListener(PIPActivity.StickerAdapter stickerAdapter, int i) {
        this.parent = stickerAdapter;
        this.position = i;
    }
}
