/*
 * Handles a pick from the palette list for the text color. The color is stored in shared static
 * state, set on the text and hint at the opacity kept in textOpacity, and its cell is marked.
 */
package app.collage.util;

import android.view.View;
import android.widget.AdapterView;

import app.collage.ui.adapter.TextColorAdapter;
import app.image.util.ImageUtils;

public class TextColorSelectListener implements AdapterView.OnItemSelectedListener {

  public final TextEditorFragment editor;
  public final TextColorAdapter selectionListener;

  public TextColorSelectListener(TextEditorFragment editor,
      TextColorAdapter selectionListener) {
    this.editor = editor;
    this.selectionListener = selectionListener;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Choosing a text color resets shadowStyle and stores the palette color in textColor.
    TextEditorFragment.shadowStyle = 0;
    TextEditorFragment.textColor = ImageUtils.getMaterialPalette().get(position);
    editor.addTextEditText.setTextColor(ImageUtils.getMaterialPalette().get(position));
    // The plain color is set first because withAlpha works on the current ColorStateList; 60
    // percent opacity gives alpha round(0.6 × 255) = 153.
    editor.addTextEditText.setTextColor(
        editor.addTextEditText.getTextColors().withAlpha(
            Math.round((TextEditorFragment.textOpacity / 100.0f) * 255)));
    editor.addTextEditText.setHintTextColor(ImageUtils.getMaterialPalette().get(position));
    // The hint's alpha color is taken from the text colors just set, so the hint ends up with the
    // same color and alpha as the text.
    editor.addTextEditText.setHintTextColor(
        editor.addTextEditText.getTextColors().withAlpha(
            Math.round((TextEditorFragment.textOpacity / 100.0f) * 255)));
    selectionListener.setSelectedIndex(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
