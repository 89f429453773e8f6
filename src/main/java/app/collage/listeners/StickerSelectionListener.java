/*
 * Keeps the collage activity's text editing in step with the sticker view. Selecting a text
 * sticker makes it current and loads its look into the edit field, deleting one clears the current
 * reference, and double-tapping one refreshes it. Every callback ignores non-text stickers, and
 * the add, drag-finish and flip events do nothing.
 */
package app.collage.listeners;

import android.view.View;

import app.collage.sticker.Sticker;
import app.collage.sticker.TextSticker;
import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;

public class StickerSelectionListener implements StickerView.StickerListener {
    public final CollageActivity activity;

    public StickerSelectionListener(CollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Clearing the reference stops later text edits from targeting a sticker that is no
            // longer shown.
            activity.currentTextSticker = null;
            CollageActivity.stickerView.invalidate();
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {

        if (sticker instanceof TextSticker) {
            activity.currentTextSticker = (TextSticker) sticker;
            activity.textFullLayout.setVisibility(View.VISIBLE);

            activity.addTextEditText.setText(activity.currentTextSticker.text.toString());
            activity.addTextEditText.setTypeface(activity.currentTextSticker.getTypeface());
            activity.addTextEditText.setTextColor(activity.currentTextSticker.getTextColor());
            // Copies the sticker's alpha onto the edit field's paint, so the typed text shows at
            // the sticker's transparency.
            activity.addTextEditText.getPaint().setAlpha(activity.currentTextSticker.getAlpha());

            // Page 2 of the text pager, the page EditTabViewCreator labels Font, is shown with a
            // smooth scroll.
            activity.textPager.setCurrentItem(2, true);
        }

    }

    @Override
    public void onStickerAdded(Sticker sticker) {

    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {

    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {

        if (sticker instanceof TextSticker) {
            CollageActivity.stickerView.updateSticker(sticker);
            CollageActivity.stickerView.invalidate();
        }

    }

    @Override
    public void onStickerFlipped(Sticker sticker) {

    }
}
