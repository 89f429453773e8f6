/*
 * Click handler for one mask item, bound to its list position. Position 0 turns masking off and
 * any other position turns it on with that item's mask image. The editor's maskMode is 1 when off
 * and 2 when on. The picture's bitmap is copied between originalImage and maskImage, so whichever
 * view is shown keeps the current picture.
 */
package app.collage.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class MaskItemClickListener implements View.OnClickListener {
    public final EditorActivity1.MaskAdapter maskHolder;
    public final int index;

    public MaskItemClickListener(EditorActivity1.MaskAdapter maskHolder, int index) {
        this.maskHolder = maskHolder;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The index is stored as a string, and the adapter is then refreshed so its rows redraw
        // against the new selection.
        maskHolder.editor.selectedMaskIndex = String.valueOf(index);

        maskHolder.notifyDataSetChanged();

        if (index == 0) {
            // Tapping 0 while already unmasked (maskMode 1) changes nothing beyond the selection
            // update.
            if (maskHolder.editor.maskMode == 2 ) {
                maskHolder.editor.maskMode = 1;

                Drawable currentDrawable = maskHolder.editor.maskImage.getDrawable();

                // The masked picture is copied back into originalImage before
                // toggleMaskVisibility(0) switches views, and the frame controls are hidden.
                maskHolder.editor.originalImage.setImageBitmap(((BitmapDrawable) currentDrawable.getCurrent()).getBitmap());
                maskHolder.editor.toggleMaskVisibility(0);
                maskHolder.editor.frameText.setVisibility(View.GONE);
                maskHolder.editor.frameSeekbar.setVisibility(View.GONE);
            }
        } else {

            maskHolder.editor.maskMode = 2;

            // A value of 0 counts as unset, so firstMaskImage keeps the first mask ever chosen,
            // while currentMaskImage follows every later choice.
            if(maskHolder.editor.firstMaskImage == 0) {
                maskHolder.editor.firstMaskImage = maskHolder.masks.get(index).getImage();
            }

            maskHolder.editor.currentMaskImage = maskHolder.masks.get(index).getImage();


            int currentMask = maskHolder.masks.get(index).getImage();

            Drawable originalDrawable = maskHolder.editor.originalImage.getDrawable();

            // This is the reverse of the index-0 branch: the picture moves from originalImage into
            // maskImage, which then receives the mask and the visible frame controls.
            Bitmap originalBitmap = ((BitmapDrawable) originalDrawable.getCurrent()).getBitmap();
            maskHolder.editor.maskImage.setImageBitmap(originalBitmap);
            maskHolder.editor.maskLayout.setMask(currentMask);
            maskHolder.editor.toggleMaskVisibility(1);
            maskHolder.editor.frameText.setVisibility(View.VISIBLE);
            maskHolder.editor.frameSeekbar.setVisibility(View.VISIBLE);
        }
    }
}
