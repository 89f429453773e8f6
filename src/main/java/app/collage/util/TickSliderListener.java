/*
 * When the discrete shadow slider moves, shows only the preview label above the chosen tick. It
 * also applies that tick's shadow entry to the edit text, using footerFontColor as the color.
 */
package app.collage.util;

import android.view.View;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;

public class TickSliderListener implements DiscreteSlider.OnDiscreteSliderChangeListener {
  public final TextEditorFragment editor;

  public TickSliderListener(TextEditorFragment editor) {
    this.editor = editor;
  }

  @Override
  public void onPositionChanged(int position) {
    try {
      // Treats each tickMarkLayout child index as a tick index. Any exception, such as a missing
      // child, is printed and the rest of the update is skipped.
      for (int index = 0; index < editor.shadow.size(); index++) {
        TextEditorFragment.shadowFlag = 0;
        TextEditorFragment.shadowLevel = 0;
        TextEditorFragment.shadowMode = 0;
        if (!(index == position)) {
          editor.tickMarkLayout.getChildAt(index).setVisibility(View.INVISIBLE);
        } else {
          editor.tickMarkLayout.getChildAt(index).setVisibility(View.VISIBLE);
        }
        // These values depend only on position, so every pass sets the same shadow and replaces
        // the zeros set above.
        TextEditorFragment.shadowFlag = editor.shadow.get(position).getRadius();
        TextEditorFragment.shadowLevel = editor.shadow.get(position).getDx();
        TextEditorFragment.shadowMode = editor.shadow.get(position).getDy();
        editor.addTextEditText.setShadowLayer(TextEditorFragment.shadowFlag,
            TextEditorFragment.shadowLevel, TextEditorFragment.shadowMode,
            TextEditorFragment.footerFontColor);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
