/*
 * Click handler that makes any click on its view call the editor's saveImage(); it does nothing
 * else and keeps only the editor reference.
 */
package app.collage.editor;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class EditorBackListener implements View.OnClickListener {

    public final EditorActivity1 activity;

    public EditorBackListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onClick(View view) {
        activity.saveImage();
    }
}
