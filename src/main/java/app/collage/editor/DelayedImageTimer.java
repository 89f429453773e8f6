/*
 * Countdown timer that does nothing on each tick. When the delay ends, it blurs the editor's
 * original bitmap, shows the result as the background image and dismisses the wait dialog.
 */
package app.collage.editor;

import android.os.CountDownTimer;

import app.collage.ui.AppConstants;

import app.image.util.ImageUtils;

import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;

public class DelayedImageTimer extends CountDownTimer {
    public final EditorActivity1.LoadImageTask holder;


    public DelayedImageTimer(EditorActivity1.LoadImageTask holder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.holder = holder;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

        // The blurred result is stored on the editor as well as displayed, so blurredBitmap and
        // backImage hold the same bitmap afterwards.
        holder.editor.blurredBitmap = ImageUtils.stackBlur(holder.editor.originalBitmap, 1.0F, 10);
        holder.editor.backImage.setImageBitmap(holder.editor.blurredBitmap);
        AppConstants.dismissDialog(holder.editor.waitDialog);
    }
}
