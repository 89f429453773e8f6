package albevo.photo.collage.editor.grid.maker.CustomClass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import albevo.photo.collage.editor.grid.maker.R;
import app.collage.ui.ShaderImageView;

/**
 * An image shown through a shape: the shape drawable (app:siShape, or setShape) is the mask, its
 * opaque part shows the image. Without a shape the whole view shows it. Where no click is set on
 * it (the PIP photo), one finger moves the image inside the shape and two pinch-zoom it.
 */
public class PorterShapeImageView extends ShaderImageView {

    public Drawable shape;
    public final Matrix touchMatrix = new Matrix();
    public float lastX, lastY, lastSpan;

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads the shape from the ShaderImageView styleable. Created without attributes, the
            // view has no shape until setShape is called.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView);
            shape = a.getDrawable(R.styleable.ShaderImageView_siShape);
            a.recycle();
        }
    }

    public void setShape(Drawable shape) {
        this.shape = shape;
        // The mask is painted when the size is set; a new shape repaints it at the current size.
        if (maskCanvas != null) {
            // Cleared to transparent first; otherwise the old shape's pixels would stay where the
            // new shape is transparent.
            maskBitmap.eraseColor(0);
            drawMask(maskCanvas, fillPaint, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public void drawMask(Canvas canvas, Paint fillPaint, int w, int h) {
        // With no shape the whole rectangle is opaque, so the full view shows the image.
        if (shape == null) {
            canvas.drawRect(0, 0, w, h, fillPaint);
        } else {
            // The shape is stretched to the view's size, whatever its own aspect.
            shape.setBounds(0, 0, w, h);
            shape.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clickable cells keep normal click handling, and without a drawable there is nothing to
        // move.
        if (isClickable() || isLongClickable() || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // The first touch starts from where the scale type had put the image.
            touchMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        int action = event.getActionMasked();
        // The focus is the mean of the fingers that stay down, the span their mean distance to it.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0, y = 0, span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // count is at least 1, because ACTION_POINTER_UP only comes while another finger stays
        // down.
        x /= count;
        y /= count;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                span += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
            }
        }
        // Only moves change the matrix. Down and pointer changes just reset the reference point,
        // so adding or lifting a finger does not make the image jump.
        if (action == MotionEvent.ACTION_MOVE) {
            touchMatrix.postTranslate(x - lastX, y - lastY);
            // One finger only pans. lastSpan is 0 when only one finger was down before, and
            // dividing by it would blow up. Example: fingers at (0,0) and (100,0) give span 50.
            // Spread to (-50,0) and (150,0), they give span 100, so the image scales by 2 about
            // the focus (50,0).
            if (count > 1 && lastSpan > 0) {
                touchMatrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            setImageMatrix(touchMatrix);
            invalidate();
        }
        // Stored after every event, so each gesture's first move is measured from its own down
        // point.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
