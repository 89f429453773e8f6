/*
 * Handles a tap on a colour swatch. It switches the editor's background to the plain colour at the
 * tapped position in the colour list and clears any image shown over it. It then marks the swatch
 * as selected in the colour adapter, and if the blur-off icon is showing, swaps it for the blur-on
 * icon.
 */
package app.collage.editor;

import android.view.View;

import app.collage.ui.RecyclerItemClickListener;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class ColorPickListener implements RecyclerItemClickListener.ItemSelectListener {

    public final EditorActivity1 activity;

    public ColorPickListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onTap(View view, int position) {

        // Mode 0 with tileBackground 0 marks a plain colour. GradientPickListener sets mode 1 and
        // TilePickListener sets tileBackground 1.
        activity.backgroundMode = 0;
        activity.tileBackground = 0;

        activity.backgroundColor = activity.colorList.get(position);
        // The colour replaces any gradient or pattern, so turning blur off later shows it.
        activity.backgroundDrawable = null;
        activity.backImage.invalidate();
        // Removing the image bitmap takes away a blurred photo so the new colour underneath is
        // visible.
        activity.backImage.setImageBitmap(null);
        activity.backImage.setBackgroundColor(activity.colorList.get(position));
        activity.colorAdapter.setSelectedColor(position);

        if (activity.blurOffImage.getVisibility() == View.VISIBLE) {
            activity.blurOffImage.setVisibility(View.GONE);
            activity.blurOnImage.setVisibility(View.VISIBLE);
        }
    }
}
