package app.collage.editor;

import android.content.Intent;

import d.g.b.b.a.c_2;
import d.g.d.h.d_2;

import app.collage.ui.AppConstants;

import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

/**
 * Ad callback; J opens the share screen with the saved output path.
 */
public class ShareAdCallback extends c_2 {

    public final EditorActivity1 activity;

    public ShareAdCallback(final EditorActivity1 editorActivity1) {
        this.activity = editorActivity1;
    }

    @Override
    public void M() {

    }

    @Override
    public void N() {
    }

    @Override
    public void J() {
        try {
            Intent intent = new Intent(activity.activity, ShareActivity.class);
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, activity.outputPath);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are logged and also passed to a crash reporter instead of crashing.
            d_2.a().a(ex);
        }
    }
}
