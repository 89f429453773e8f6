/*
 * Turns the blurred background off. It swaps the blur icons back, disables the blur seek bar and
 * removes the image bitmap from the background view. When a gradient or pattern drawable has been
 * chosen, it restores that drawable as the view's background.
 */
package app.collage.editor;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class HideEditPanelListener implements View.OnClickListener {
    public final EditorActivity1 activity;

    public HideEditPanelListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onClick(View view) {

        activity.blurOnImage.setVisibility(View.VISIBLE);
        activity.blurOffImage.setVisibility(View.GONE);
        activity.blurSeekbar.setEnabled(false);


        activity.backImage.invalidate();
        activity.backImage.setImageBitmap(null);

        // ColorPickListener nulls backgroundDrawable, so after a plain colour the view simply
        // keeps its background colour.
        if (activity.backgroundDrawable != null) {
            activity.backImage.setBackground(activity.backgroundDrawable);
        }
    }
}
