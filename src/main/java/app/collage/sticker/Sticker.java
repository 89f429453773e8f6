package app.collage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item of a StickerView: content of getWidth() x getHeight() in its own coordinates, placed
 * on the view by matrix (move, scale, rotate). A flip mirrors the content only, so the handles
 * keep their corners.
 */
public abstract class Sticker {

    public final Matrix matrix = new Matrix();
    public boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // save and restore keep this sticker's matrix and flip from reaching the next sticker
        // drawn.
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about the content's centre line inside the matrix, so the sticker stays in
            // place; getCorners and contains ignore the flip.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** Corners in view coordinates: top-left, top-right, bottom-right, bottom-left (x, y pairs). */
    public float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public float[] getCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero has no inverse; such a sticker is never hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
