/*
 * Handles a pick from the palette list for the text background. It records a solid-color
 * background in the editor's shared static state, applies it only while the background toggle is
 * on, and marks the chosen cell.
 */
package app.collage.util;

import android.view.View;
import android.widget.AdapterView;

import app.collage.ui.adapter.TextColorAdapter;
import app.image.util.ImageUtils;

public class BackgroundColorSelectListener implements AdapterView.OnItemSelectedListener {

  public final TextEditorFragment editor;
  public final TextColorAdapter selectionListener;

  public BackgroundColorSelectListener(TextEditorFragment editor,
      TextColorAdapter selectionListener) {
    this.editor = editor;
    this.selectionListener = selectionListener;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Type 0 means a plain color; BackgroundToggleListener decodes bgColor as a drawable resource
    // for any other type.
    TextEditorFragment.bgType = 0;
    TextEditorFragment.bgColor = ImageUtils.getMaterialPalette().get(position);
    if (TextEditorFragment.hasBackground) {
      editor.addTextEditText.setBackgroundColor(TextEditorFragment.bgColor);
      // setBackgroundColor swaps in a new drawable, so the stored opacity has to be applied again.
      editor.addTextEditText.getBackground().setAlpha(
          Math.round((TextEditorFragment.bgOpacity / 100.0f) * 255));
    }
    selectionListener.setSelectedIndex(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
