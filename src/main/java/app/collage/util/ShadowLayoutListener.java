/*
 * Runs once the tick-mark layout has been measured, because the label positions need its width. It
 * removes itself, lays out one preview label per slider tick and writes the default shadow into
 * the shared static fields. Labels are added in tick order, so each child's index equals its tick
 * index, which TickSliderListener relies on.
 */
package app.collage.util;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;

import albevo.photo.collage.editor.grid.maker.R;

public class ShadowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final TextEditorFragment editor;

  public ShadowLayoutListener(TextEditorFragment editor) {
    this.editor = editor;
  }

  // Places a label above each tick mark of the shadow slider; only the default one is visible.
  @Override
  public void onGlobalLayout() {
    // Removed first because global layout fires on every layout pass and would otherwise add
    // another full set of labels each time.
    editor.tickMarkLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    int numTicks = editor.mDiscreteSlider.getTickMarkCount();
    float radius = editor.mDiscreteSlider.getTickMarkRadius();
    // Width left after 32dp of padding on each side and one tick diameter, split over numTicks - 1
    // gaps. For example, 700px, 32dp = 64px, radius 10 and 6 ticks give (700 - 128 - 20) / 5 =
    // 110.
    int widthBetweenTicks =
        (editor.tickMarkLayout.getMeasuredWidth()
            - (DisplayUtility.dp2px(editor.getContext(), 32) + DisplayUtility.dp2px(editor.getContext(), 32))
            - (int) (radius + radius))
            / (numTicks - 1);

    String[] tickLabels = new String[] {
        "A", "A", "A", "A", "A", "A", "A", "A", "A", "A"
    };
    int labelSize = DisplayUtility.dp2px(editor.getContext(), 40);
    for (int tickNum = 0; tickNum < numTicks; tickNum++) {
      TextView labelTextView = new TextView(editor.getContext());
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(labelSize, ViewGroup.LayoutParams.WRAP_CONTENT);
      labelTextView.setText(tickLabels[tickNum]);
      labelTextView.setTextColor(
          ContextCompat.getColor(editor.getActivity(), R.color.indicatorColor));
      labelTextView.setTextSize(35);
      labelTextView.setTypeface(Typeface.createFromAsset(editor.getActivity().getAssets(),
            editor.getResources().getString(R.string.font_path)));
      labelTextView.setGravity(Gravity.CENTER);

      // Assigned on every pass with the default entry, so after the loop the static fields hold
      // the default shadow.
      TextEditorFragment.shadowFlag = editor.shadow.get(editor.defaultShadow).getRadius();
      TextEditorFragment.shadowLevel = editor.shadow.get(editor.defaultShadow).getDx();
      TextEditorFragment.shadowMode = editor.shadow.get(editor.defaultShadow).getDy();
      if (tickNum == editor.defaultShadow) {
        labelTextView.setVisibility(View.VISIBLE);
      } else {
        labelTextView.setVisibility(View.INVISIBLE);
      }
      labelTextView.setShadowLayer(TextEditorFragment.shadowFlag,
          TextEditorFragment.shadowLevel, TextEditorFragment.shadowMode,
          ContextCompat.getColor(editor.getActivity(), R.color.header_font_color));
      // Centers the label on its tick using radius + 32dp + tickNum × gap - labelSize / 2. With
      // the numbers above and 40dp = 80px, tick 2 gets 10 + 64 + 220 - 40 = 254.
      layoutParams.setMargins(
          ((int) radius + DisplayUtility.dp2px(editor.getContext(), 32)
              + (tickNum * widthBetweenTicks)) - (labelSize / 2), 0, 0, 0);
      labelTextView.setLayoutParams(layoutParams);
      editor.tickMarkLayout.addView(labelTextView);
    }
  }
}
