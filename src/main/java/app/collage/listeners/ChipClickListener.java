/*
 * Handles a tap on one sticker category chip. It records the chip's position in the sticker
 * adapter, asks the collage activity to switch category, then redraws the chips.
 */
package app.collage.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;

public class ChipClickListener implements View.OnClickListener {
    public final CollageActivity.StickerAdapter holder;
    public final int position;

    public ChipClickListener(CollageActivity.StickerAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.selectedPositionText = String.valueOf(position);
        CollageActivity.selectStickerCategory(holder.collageActivity, position);
        // A full refresh rebinds every chip against the new selectedPositionText, so the old
        // highlight clears.
        holder.notifyDataSetChanged();
    }
}
