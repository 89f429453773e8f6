/*
 * Click handler for one sticker pack entry. It records its position as the adapter's selected
 * value, asks the editor to load the sticker pack at that position, and then refreshes the adapter
 * so the rows redraw with the new selection.
 */
package app.collage.editor;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class OptionClickListener implements View.OnClickListener {

    public final EditorActivity1.StickerAdapter optionHolder;
    public final int value;


    public OptionClickListener(EditorActivity1.StickerAdapter optionHolder, int value) {
        this.optionHolder = optionHolder;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        optionHolder.selectedPosition = String.valueOf(value);
        EditorActivity1.loadStickerPackAt(optionHolder.editor, value);
        optionHolder.notifyDataSetChanged();
    }
}
