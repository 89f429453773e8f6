/*
 * Turns the edit text's background on or off from a toggle button. It rebuilds the background from
 * the shared static bgType, bgColor and bgOpacity, so an earlier choice returns when the toggle is
 * switched back on.
 */
package app.collage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.zcw.togglebutton.ToggleButton;

public class BackgroundToggleListener implements ToggleButton.OnToggleChanged {

  public final TextEditorFragment editor;

  public BackgroundToggleListener(TextEditorFragment editor) {
    this.editor = editor;
  }

  @Override
  public void onToggle(boolean on) {
    TextEditorFragment.hasBackground = on;
    if (!TextEditorFragment.hasBackground) {
      editor.addTextEditText.setBackgroundColor(Color.TRANSPARENT);
    } else {
      // A nonzero bgType treats bgColor as a drawable resource id, which is decoded and tiled in
      // both directions.
      if (TextEditorFragment.bgType != 0) {
        final Bitmap bitmap =
            BitmapFactory.decodeResource(editor.getResources(), TextEditorFragment.bgColor);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(editor.getResources(), bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        editor.addTextEditText.setBackground(bitmapDrawable);
      } else {
        editor.addTextEditText.setBackgroundColor(TextEditorFragment.bgColor);
      }
    }
    // Runs after both branches, so even the transparent background is given the stored alpha.
    editor.addTextEditText.getBackground().setAlpha(
        Math.round((TextEditorFragment.bgOpacity / 100.0f) * 255));
  }
}
