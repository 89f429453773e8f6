/*
 * Links text stickers on the editor's shared static stickerView to its text panel. Selecting a
 * text sticker loads its text, typeface, color and alpha into the edit field and moves the text
 * pager. Deselecting it clears currentTextSticker, and deleting it removes it from the view.
 * Stickers that are not TextSticker trigger nothing in any callback.
 */
package app.pip.listeners;

import android.view.View;

import app.collage.sticker.Sticker;
import app.collage.sticker.TextSticker;
import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class PipStickerListener implements StickerView.StickerListener {
    public final PIPActivity activity;

    @Override
    public void onStickerAdded(Sticker sticker) {
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Keeping the selected sticker means later edits apply to it instead of creating a new
            // one.
            activity.currentTextSticker = (TextSticker) sticker;
            activity.textFullLayout.setVisibility(View.VISIBLE);
            activity.addTextEditText.setText(activity.currentTextSticker.text.toString());
            activity.addTextEditText.setTypeface(activity.currentTextSticker.getTypeface());
            activity.addTextEditText.setTextColor(activity.currentTextSticker.getTextColor());
            // Alpha goes on the field's paint, so the typed text shows the same transparency as
            // the sticker.
            activity.addTextEditText.getPaint().setAlpha(activity.currentTextSticker.getAlpha());
            activity.textViewPager.setCurrentItem(2, true);
        }
    }

    @Override
    public void onStickerDeselected(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Clearing the reference makes the next text entry create a new sticker instead of
            // changing this one.
            activity.currentTextSticker = null;
            PIPActivity.stickerView.invalidate();
        }
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Only text stickers are removed and redrawn here; deleting any other sticker type
            // makes no change through this listener.
            PIPActivity.stickerView.removeSticker(sticker);
            PIPActivity.stickerView.invalidate();
        }
    }

    public PipStickerListener(PIPActivity pip) {
        this.activity = pip;
    }
}
