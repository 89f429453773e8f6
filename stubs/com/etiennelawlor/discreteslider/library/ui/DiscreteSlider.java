// Stand-in for the discrete-slider library (com.etiennelawlor DiscreteSlider), which no registry
// serves: a bar with tickMarkCount tick marks 32dp in from each side and a thumb that snaps to the
// nearest tick; attrs tickMarkCount, tickMarkRadius, position.
package com.etiennelawlor.discreteslider.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;

import albevo.photo.collage.editor.grid.maker.R;

/**
 * Draws a gray bar, a dot for each tick and a double-size dot at the position. On any touch it
 * moves the position to the tick nearest the touch's x, redrawing and calling the listener only
 * when the tick changes.
 */
public class DiscreteSlider extends View {

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }

    private final int tickMarkCount;
    private final float tickMarkRadius;
    private int position;
    private OnDiscreteSliderChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSlider);
        tickMarkCount = Math.max(2, a.getInt(R.styleable.DiscreteSlider_tickMarkCount, 5));
        tickMarkRadius = a.getDimension(R.styleable.DiscreteSlider_tickMarkRadius,
                DisplayUtility.dp2px(context, 8));
        position = a.getInt(R.styleable.DiscreteSlider_position, 0);
        a.recycle();
        paint.setColor(0xff757575);
    }

    public int getTickMarkCount() {
        return tickMarkCount;
    }

    public float getTickMarkRadius() {
        return tickMarkRadius;
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        this.listener = listener;
    }

    private float tickX(int tick) {
        float start = DisplayUtility.dp2px(getContext(), 32) + tickMarkRadius;
        float end = getWidth() - DisplayUtility.dp2px(getContext(), 32) - tickMarkRadius;
        return start + tick * (end - start) / (tickMarkCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(tickMarkRadius / 2);
        canvas.drawLine(tickX(0), y, tickX(tickMarkCount - 1), y, paint);
        for (int i = 0; i < tickMarkCount; i++) {
            canvas.drawCircle(tickX(i), y, tickMarkRadius, paint);
        }
        canvas.drawCircle(tickX(position), y, tickMarkRadius * 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < tickMarkCount; i++) {
            if (Math.abs(event.getX() - tickX(i)) < Math.abs(event.getX() - tickX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != position) {
            position = nearest;
            invalidate();
            if (listener != null) {
                listener.onPositionChanged(position);
            }
        }
        return true;
    }
}
