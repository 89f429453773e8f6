package com.photo.collage.editor.grid.maker.listener;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

/**
 * A tap on the editor's photo closes the open bottom panel, as the first back press does.
 */
public class ImageTouchListener implements PhotoViewAttacher.OnViewTapListener {
    public final EditorActivity1 activity;

    public ImageTouchListener(EditorActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // The check comes first, so a tap while topMenuLayout is not visible never calls
        // onBackPressed.
        if (activity.topMenuLayout.getVisibility() == View.VISIBLE) {
            activity.onBackPressed();
        }
    }
}
