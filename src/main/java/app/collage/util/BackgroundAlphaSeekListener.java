/*
 * Applies seek bar progress, read as a percentage, to the text editor's background. It stores the
 * value in the shared static bgOpacity, shows it in the label and sets the background alpha.
 */
package app.collage.util;

import android.widget.SeekBar;
import android.widget.TextView;

public class BackgroundAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

  public final TextEditorFragment editor;
  public final TextView valueLabel;

  public BackgroundAlphaSeekListener(TextEditorFragment editor, TextView valueLabel) {
    this.editor = editor;
    this.valueLabel = valueLabel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    TextEditorFragment.bgOpacity = progress;
    valueLabel.setText(String.valueOf(progress));
    // Converts the percent to the 0–255 alpha range, so 40 gives round(0.4 × 255) = 102.
    editor.addTextEditText.getBackground().setAlpha(Math.round((progress / 100.0f) * 255));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
