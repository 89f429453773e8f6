/*
 * Turns the blurred background on. The blur-off icon appears, the blur-on icon hides and the blur
 * seek bar becomes usable. The background view then shows originalBitmap as its image on top of
 * any colour or drawable behind it.
 */
package app.collage.editor;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class ShowEditPanelListener implements View.OnClickListener {
    public final EditorActivity1 activity;

    public ShowEditPanelListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onClick(View view) {

        activity.blurOffImage.setVisibility(View.VISIBLE);
        activity.blurOnImage.setVisibility(View.GONE);
        activity.blurSeekbar.setEnabled(true);
        activity.backImage.setImageBitmap(activity.originalBitmap);

    }
}
