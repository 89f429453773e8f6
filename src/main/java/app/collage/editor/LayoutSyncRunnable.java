/*
 * Runnable that gives the editor's originalImage FrameLayout params with exactly backImage's
 * current width and height.
 */
package app.collage.editor;

import android.widget.FrameLayout;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class LayoutSyncRunnable implements Runnable {
    public final EditorActivity1.LoadImageTask holder;

    public LayoutSyncRunnable(EditorActivity1.LoadImageTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Sizes the original image to match the background image
        int backImgWidth = holder.editor.backImage.getWidth();
        // Both sizes read as 0 before backImage has been laid out, and running the Runnable then
        // would give originalImage a zero size.
        int backImgHeight = holder.editor.backImage.getHeight();

        // The new params replace any gravity or margins that originalImage had before.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(backImgWidth, backImgHeight);

        holder.editor.originalImage.setLayoutParams(layoutParams);
    }
}
