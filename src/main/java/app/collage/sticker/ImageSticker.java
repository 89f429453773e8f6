/*
 * Wraps a Drawable as a sticker sized by the drawable's intrinsic size, so that the Sticker base
 * class places, hit-tests and draws it.
 */
package app.collage.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A picture sticker, drawn at the drawable's own size before the sticker matrix. */
public class ImageSticker extends Sticker {

    public final Drawable drawable;

    public ImageSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        // getIntrinsicWidth() is -1 for a drawable with no size of its own; the floor of 1 keeps
        // the box from being empty.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
