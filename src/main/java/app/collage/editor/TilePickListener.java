/*
 * Handles a tap in the pattern list. It decodes the pattern file at the tapped path and wraps it
 * in a drawable that repeats in both directions. That drawable becomes the background view's
 * background, and tileBackground is set to 1. The sub-pattern adapter then marks the tapped item,
 * and the blur icons are swapped back when the blur-off icon is showing.
 */
package app.collage.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.collage.ui.RecyclerItemClickListener;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class TilePickListener implements RecyclerItemClickListener.ItemSelectListener {
    public final EditorActivity1 activity;

    public TilePickListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onTap(View view, int position) {

        // patternImages holds file system paths read with decodeFile, unlike gradients, which are
        // opened from assets.
        Bitmap bitmap = BitmapFactory.decodeFile(activity.patternImages.get(position));

        activity.backgroundDrawable = new BitmapDrawable(activity.getResources(), bitmap);
        // REPEAT on both axes tiles the pattern across the whole view instead of stretching one
        // copy.
        activity.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);

        activity.backImage.invalidate();
        activity.backImage.setImageBitmap(null);
        activity.backImage.setBackground(activity.backgroundDrawable);
        activity.tileBackground = 1;
        activity.subPatternAdapter.selectedTag = String.valueOf(position);
        activity.subPatternAdapter.notifyDataSetChanged();

        if (activity.blurOffImage.getVisibility() == View.VISIBLE) {
            activity.blurOffImage.setVisibility(View.GONE);
            activity.blurOnImage.setVisibility(View.VISIBLE);
        }
    }
}
