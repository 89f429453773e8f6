package app.collage.util;

import android.view.View;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;

import app.image.util.ImageUtils;

public class TickSliderListener implements DiscreteSlider.OnDiscreteSliderChangeListener {
  public final TextEditorFragment editor;

  public TickSliderListener(TextEditorFragment editor) {
    this.editor = editor;
  }

  @Override
  public void onPositionChanged(int position) {
    try {
      // For each tick, only the label at position stays visible; the shadow values come from
      // position, not from index.
      for (int index = 0; index < editor.textShadows.size(); index++) {
        TextEditorFragment.shadowFlag = 0;
        TextEditorFragment.footerFontColor = 0xffffffff;
        TextEditorFragment.shadowColor =
            ImageUtils.getMaterialPalette().indexOf(TextEditorFragment.footerFontColor);
        TextEditorFragment.shadowLevel = 0;
        TextEditorFragment.shadowMode = 0;
        TextEditorFragment.footerFontColor = 0xff000000;
        if (!(index == position)) {
          editor.tickMarkLayout.getChildAt(index).setVisibility(View.INVISIBLE);
        } else {
          editor.tickMarkLayout.getChildAt(index).setVisibility(View.VISIBLE);
        }
        TextEditorFragment.shadowFlag = editor.textShadows.get(position).getRadius();
        TextEditorFragment.shadowLevel = editor.textShadows.get(position).getLeft();
        TextEditorFragment.shadowMode = editor.textShadows.get(position).getRight();
        // The same shadow is applied once for every tick; the result matches doing it once for
        // position.
        editor.addTextEditText.setShadowLayer(TextEditorFragment.shadowFlag,
            TextEditorFragment.shadowLevel, TextEditorFragment.shadowMode,
            TextEditorFragment.shadowColor);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
