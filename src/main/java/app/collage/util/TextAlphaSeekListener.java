/*
 * Applies seek bar progress, read as a percentage, to the alpha of the edit text's text and hint
 * colors. It stores the value in the shared static textOpacity, which TextColorSelectListener
 * reuses.
 */
package app.collage.util;

import android.widget.SeekBar;
import android.widget.TextView;

public class TextAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

  public final TextEditorFragment editor;
  public final TextView valueLabel;

  public TextAlphaSeekListener(TextEditorFragment editor, TextView valueLabel) {
    this.editor = editor;
    this.valueLabel = valueLabel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    valueLabel.setText(String.valueOf(progress));
    TextEditorFragment.textOpacity = progress;
    // withAlpha replaces the alpha rather than scaling it, so moving the bar back and forth never
    // compounds the fading; 50 gives 128.
    editor.addTextEditText.setTextColor(editor.addTextEditText.getTextColors().withAlpha(
        Math.round((progress / 100.0f) * 255)));
    // The hint also takes the text colors, so it matches the text color at the same alpha.
    editor.addTextEditText.setHintTextColor(editor.addTextEditText.getTextColors().withAlpha(
        Math.round((progress / 100.0f) * 255)));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
