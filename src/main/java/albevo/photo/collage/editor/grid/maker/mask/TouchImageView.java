/*
 * Keeps one matrix, imageMatrix, that both gestures edit and that is pushed to the view with
 * setImageMatrix after each change. Every event goes to the ScaleGestureDetector first, which
 * scales about the fingers' focus point; a one-finger move translates by the distance from the
 * last seen point in lastX and lastY. fitPicture resets the matrix, so any zoom or pan is lost
 * when the picture or the view size changes.
 */
package albevo.photo.collage.editor.grid.maker.mask;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture the user drags with one finger and zooms with two. A new picture,
 * or a new view size, starts fitted in the centre of the view.
 */
public class TouchImageView extends AppCompatImageView {
    public final Matrix imageMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    public void fitPicture() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0; onSizeChanged calls this again once there is a size.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // CENTER scales to fit inside the view, keeping the aspect ratio, and centres it. A
        // 2000x1000 picture in a 500x500 view gets scale 0.25 and sits at 500x250, 125 px from the
        // top.
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int pointer = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Panning stops while a pinch is in progress or more than one finger is down.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                pointer = event.getActionIndex() == 0 ? 1 : 0;
                break;
        }
        // Updated after every event, including the down, so the first move measures from where the
        // finger touched.
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        return true;
    }
}
