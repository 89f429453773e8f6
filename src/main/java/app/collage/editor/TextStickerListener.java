/*
 * Keeps the editor's text panel in step with the sticker view. Selecting a text sticker makes it
 * the current text item, opens the full text layout with the edit field copying its text,
 * typeface, colour and alpha, and moves the text pager to page 2. Deselecting clears the current
 * item, and deleting removes the sticker from the shared static sticker view. Image stickers and
 * all touch and double-tap events are ignored.
 */
package app.collage.editor;

import android.view.View;

import app.collage.sticker.Sticker;
import app.collage.sticker.TextSticker;

import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class TextStickerListener implements StickerView.StickerListener {

    public final EditorActivity1 activity;

    public TextStickerListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onStickerSelected(Sticker sticker) {

        if (sticker instanceof TextSticker) {
            activity.currentTextItem = (TextSticker) sticker;

            activity.textFullLayout.setVisibility(View.VISIBLE);
            activity.addTextEditText.setText(activity.currentTextItem.text.toString());
            activity.addTextEditText.setTypeface(activity.currentTextItem.getTypeface());
            activity.addTextEditText.setTextColor(activity.currentTextItem.getTextColor());

            // Alpha is applied to the field's paint so the typed text previews at the sticker's
            // transparency.
            activity.addTextEditText.getPaint().setAlpha(activity.currentTextItem.getAlpha());
            // Smooth scrolling to page 2 also fires the pager's page-change listener for that
            // page.
            activity.textPager.setCurrentItem(2, true);
        }
    }

    @Override
    public void onStickerDeselected(Sticker sticker) {

        if (sticker instanceof TextSticker) {
            // Clearing the reference means later text edits no longer target a sticker that has
            // lost focus.
            activity.currentTextItem = null;
            EditorActivity1.stickerView.invalidate();
        }
    }

    @Override
    public void onStickerTouchDown(Sticker sticker) {

    }

    @Override
    public void onStickerTouchUp(Sticker sticker) {

    }

    @Override
    public void onStickerDeleted(Sticker sticker) {

        if (sticker instanceof TextSticker) {
            EditorActivity1.stickerView.removeSticker(sticker);
            EditorActivity1.stickerView.invalidate();
        }
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {

    }
}
