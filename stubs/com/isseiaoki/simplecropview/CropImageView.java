/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), which no registry
 * serves. Written from this app's callers: an ImageView that shows its bitmap fitted in the view
 * with a crop frame over it. Dragging inside the frame moves it, dragging near a corner resizes it;
 * the frame stays on the picture. getCroppedBitmap() cuts the framed part out of the bitmap at the
 * bitmap's own resolution. The frame starts on the whole picture.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Only free-form cropping: the library's crop modes, rotation and guide lines are not here, and
 * none of its scv_ XML attributes are read.
 */
public class CropImageView extends ImageView {
    private final float handle = 24 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF frame;
    private float lastX, lastY;
    /** What a drag moves: -1 nothing, 0-3 the corners (left-top, right-top, left-bottom, right-bottom), 4 the frame. */
    private int dragged = -1;

    /**
     * Unlike the library, which also offers a constructor taking only a Context.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        frame = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame = null;
    }

    /** Where the picture is drawn, in view coordinates. */
    private RectF imageRect() {
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private RectF frame() {
        if (frame == null) {
            frame = imageRect();
        }
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        RectF f = frame();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(f, paint);
        paint.setStyle(Paint.Style.FILL);
        for (float x : new float[]{f.left, f.right}) {
            for (float y : new float[]{f.top, f.bottom}) {
                canvas.drawCircle(x, y, handle / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        RectF f = frame();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) <= handle && Math.abs(y - corners[i][1]) <= handle) {
                        dragged = i;
                        break;
                    }
                }
                if (dragged < 0 && f.contains(x, y)) {
                    dragged = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(f, x - lastX, y - lastY);
                invalidate();
                break;
            default:
                dragged = -1;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void drag(RectF f, float dx, float dy) {
        RectF image = imageRect();
        float min = Math.min(2 * handle, Math.min(image.width(), image.height()));
        if (dragged == 4) {
            dx = Math.max(image.left - f.left, Math.min(image.right - f.right, dx));
            dy = Math.max(image.top - f.top, Math.min(image.bottom - f.bottom, dy));
            f.offset(dx, dy);
            return;
        }
        if (dragged == 0 || dragged == 2) {
            f.left = Math.max(image.left, Math.min(f.right - min, f.left + dx));
        } else if (dragged == 1 || dragged == 3) {
            f.right = Math.min(image.right, Math.max(f.left + min, f.right + dx));
        }
        if (dragged == 0 || dragged == 1) {
            f.top = Math.max(image.top, Math.min(f.bottom - min, f.top + dy));
        } else if (dragged == 2 || dragged == 3) {
            f.bottom = Math.min(image.bottom, Math.max(f.top + min, f.bottom + dy));
        }
    }

    /** The part of the bitmap inside the crop frame; null without a bitmap. */
    public Bitmap getCroppedBitmap() {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        RectF image = imageRect();
        if (image.isEmpty()) {
            return bitmap;
        }
        RectF f = frame();
        // From view coordinates to bitmap pixels: the picture's rectangle spans the whole bitmap.
        Matrix toBitmap = new Matrix();
        toBitmap.setRectToRect(image, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Matrix.ScaleToFit.FILL);
        RectF cut = new RectF(f);
        toBitmap.mapRect(cut);
        int left = Math.max(0, Math.round(cut.left)), top = Math.max(0, Math.round(cut.top));
        int right = Math.min(bitmap.getWidth(), Math.round(cut.right)), bottom = Math.min(bitmap.getHeight(), Math.round(cut.bottom));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }
}
