/*
 * Rounds the corners of a frame's children by clipping their drawing to a rounded rectangle the
 * size of the view; setCornerRadius changes the radius and redraws.
 */
package albevo.photo.collage.editor.grid.maker.CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A collage cell that clips its children to a rectangle with rounded corners. */
public class RoundedCornerLayout extends FrameLayout {

    public float cornerRadius;
    public final Path clipPath = new Path();

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radius in pixels. */
    public void setCornerRadius(int radius) {
        // A radius of 0 gives a plain rectangular clip.
        cornerRadius = radius;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current width and height, so a resized cell
        // stays rounded without extra calls.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius,
                Path.Direction.CW);
        // Save and restore limit the clip to the children; the foreground, drawn after
        // dispatchDraw, is left unclipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
