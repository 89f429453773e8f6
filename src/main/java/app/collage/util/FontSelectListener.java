/*
 * Applies the font tapped in a recycler list. It maps the position through editor.fonts and
 * fontModel to a Typeface, marks it in the shared example adapter, stores it in the static
 * fontTypeface and sets it on the edit text.
 */
package app.collage.util;

import android.graphics.Typeface;
import android.view.View;

import app.collage.ui.RecyclerItemClickListener;

public class FontSelectListener implements RecyclerItemClickListener.ItemSelectListener {

  public final TextEditorFragment editor;

  public FontSelectListener(TextEditorFragment editor) {
    this.editor = editor;
  }

  @Override
  public void onTap(View view, int position) {
    Typeface fontType = editor.fontModel.getTypeface(editor.fonts.get(position));
    TextEditorFragment.exampleAdapter.setSelectedFont(position);
    TextEditorFragment.fontTypeface = fontType;
    editor.addTextEditText.setTypeface(TextEditorFragment.fontTypeface);
  }
}
