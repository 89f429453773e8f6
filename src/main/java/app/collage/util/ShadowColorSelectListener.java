/*
 * Handles a pick from the palette list for the text shadow color. The color is stored in the
 * shared static footerFontColor and the shadow is redrawn with it, and then the cell is marked.
 */
package app.collage.util;

import android.view.View;
import android.widget.AdapterView;

import app.collage.ui.adapter.TextColorAdapter;
import app.image.util.ImageUtils;

public class ShadowColorSelectListener implements AdapterView.OnItemSelectedListener {

  public final TextEditorFragment editor;
  public final TextColorAdapter selectionListener;

  public ShadowColorSelectListener(TextEditorFragment editor,
      TextColorAdapter selectionListener) {
    this.editor = editor;
    this.selectionListener = selectionListener;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    TextEditorFragment.footerFontColor = ImageUtils.getMaterialPalette().get(position);
    // setShadowLayer takes radius, dx, dy and color in that order, so shadowFlag, shadowLevel and
    // shadowMode serve as radius, dx and dy.
    editor.addTextEditText.setShadowLayer(TextEditorFragment.shadowFlag,
        TextEditorFragment.shadowLevel,
        TextEditorFragment.shadowMode, TextEditorFragment.footerFontColor);

    selectionListener.setSelectedIndex(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
