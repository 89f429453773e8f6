/*
 * Draws an image view's drawable clipped to a shape that a subclass paints. When the size changes,
 * the view allocates a mask bitmap and an image cache of the view's size, and drawMask fills the
 * mask. On draw, the drawable is rendered into the cache through the image matrix and cut with the
 * mask. Later frames reuse the cache until invalidate marks it dirty. Every pass runs inside an
 * offscreen layer. In the layout editor, the plain image view drawing is used instead.
 */
package app.collage.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import albevo.photo.collage.editor.grid.maker.R;

public abstract class ShaderImageView extends AppCompatImageView {

  public static final String TAG = ShaderImageView.class.getSimpleName();
  public static final PorterDuffXfermode maskXfermode =
      new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

  public Canvas maskCanvas;
  public Bitmap maskBitmap;
  public Canvas imageCanvas;
  public Bitmap imageBitmap;
  public Paint bitmapPaint;
  public Paint fillPaint;

  /**
   * True while the cached masked image is stale or was never built. Only then is the drawable
   * drawn again.
   */
  public boolean dirty = true;
  public boolean square = false;

  public ShaderImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray attributes = context.obtainStyledAttributes(attrs,
          R.styleable.ShaderImageView, 0, 0);
      square = attributes.getBoolean(R.styleable.ShaderImageView_siSquare, false);
      attributes.recycle();
    }
    // FIT_CENTER is the image view default, so unless the layout names another scale type, the
    // picture is cropped to fill the mask.
    if (getScaleType() == ScaleType.FIT_CENTER) {
      setScaleType(ScaleType.CENTER_CROP);
    }

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setColor(Color.BLACK);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    boolean sizeChanged = w != oldw || h != oldh;
    // A zero width or height, as before the first layout, allocates nothing, because a bitmap
    // cannot have a zero side.
    boolean newSize = w > 0 && h > 0;

    if (newSize && (maskCanvas == null || sizeChanged)) {
      maskCanvas = new Canvas();
      // Each bitmap takes 4 bytes a pixel; at 1080 x 1080 that is about 4.7 MB, and two are kept.
      maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      maskCanvas.setBitmap(maskBitmap);
      // Reset hands drawMask a paint with default settings, not one left over from an earlier
      // mask.
      fillPaint.reset();
      drawMask(maskCanvas, fillPaint, w, h);

      imageCanvas = new Canvas();
      imageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      imageCanvas.setBitmap(imageBitmap);
      bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      dirty = true;
    }
  }

  public abstract void drawMask(Canvas canvas, Paint fillPaint, int w, int h);


  @Override
  public void invalidate() {
      dirty = true;
    super.invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
      if (!isInEditMode()) {
          int sc = canvas
                  .saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
          try {
              if (dirty) {
                  Drawable drawable = getDrawable();
                  // With no drawable, dirty stays true, so nothing is drawn, and the cache is
                  // built on the first frame that has one.
                  if (drawable != null) {
                      dirty = false;
                      // The cache is emptied first, so no pixel of an earlier drawable shows where
                      // the new one is transparent or does not reach.
                      imageBitmap.eraseColor(Color.TRANSPARENT);

                      Matrix imageMatrix = getImageMatrix();
                      if (imageMatrix == null) {
                          drawable.draw(imageCanvas);
                      } else {
                          final int restoreCount = imageCanvas.getSaveCount();
                          // Saving before concat keeps the image matrix from piling up on the
                          // cache canvas across redraws.
                          imageCanvas.save();
                          imageCanvas.concat(imageMatrix);
                          drawable.draw(imageCanvas);
                          imageCanvas.restoreToCount(restoreCount);
                      }

                      bitmapPaint.reset();
                      bitmapPaint.setFilterBitmap(false);
                      bitmapPaint.setXfermode(maskXfermode);
                      // The mask is drawn last, over the rendered image, so DST_IN trims what is
                      // already in the cache.
                      imageCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, bitmapPaint);
                  }
              }
              // Draw masked image.
              if (!dirty) {
                  bitmapPaint.setXfermode(null);
                  canvas.drawBitmap(imageBitmap, 0, 0, bitmapPaint);
              }
          } catch (Exception e) {
              String msg = "Exception occured while drawing " + getId();
              Log.e(TAG, msg, e);
          } finally {
              canvas.restoreToCount(sc);
          }
      } else{
          super.onDraw(canvas);
      }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (square) {
          int measuredWidth = getMeasuredWidth();
          int measuredHeight = getMeasuredHeight();
          // Square mode shrinks to the smaller side; for example, 300 x 200 measures as 200 x 200.
          int minSize = Math.min(measuredWidth, measuredHeight);
          setMeasuredDimension(minSize, minSize);
      }

  }

  /**
   * The new value takes effect at the next measure pass.
   */
  public void setSquare(boolean sq) {
      this.square = sq;
  }
}
