/*
 * Opens StickerDownloadActivity from the editor on click. It uses startActivityForResult with
 * request code 9, so the editor's own result handling receives the outcome under that code.
 */
package app.collage.editor;

import android.content.Intent;
import android.view.View;

import albevo.photo.collage.editor.grid.maker.StickerDownloadActivity;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class StickerDownloadListener implements View.OnClickListener {

    public final EditorActivity1 activity;

    public StickerDownloadListener(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity.activity, StickerDownloadActivity.class);
        activity.startActivityForResult(intent, 9);
    }
}
