package albevo.photo.collage.editor.grid.maker.CustomClass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import albevo.photo.collage.editor.grid.maker.R;
import app.collage.ui.ShaderImageView;

/**
 * An image shown through a shape: the shape drawable (app:siShape, or setShape) is the mask, its
 * opaque part shows the image. Without a shape the whole view shows it.
 */
public class PorterShapeImageView extends ShaderImageView {

    public Drawable shape;

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView);
            shape = a.getDrawable(R.styleable.ShaderImageView_siShape);
            a.recycle();
        }
    }

    public void setShape(Drawable shape) {
        this.shape = shape;
        // The mask is painted when the size is set; a new shape repaints it at the current size.
        if (maskCanvas != null) {
            maskBitmap.eraseColor(0);
            drawMask(maskCanvas, fillPaint, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public void drawMask(Canvas canvas, Paint fillPaint, int w, int h) {
        if (shape == null) {
            canvas.drawRect(0, 0, w, h, fillPaint);
        } else {
            shape.setBounds(0, 0, w, h);
            shape.draw(canvas);
        }
    }
}
