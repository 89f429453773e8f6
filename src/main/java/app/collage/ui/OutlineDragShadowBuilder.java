/*
 * Builds the drag shadow for a dragged view. The shadow is the view's own picture with a rectangle
 * stroked around its edges.
 */
package app.collage.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class OutlineDragShadowBuilder extends View.DragShadowBuilder {

  public Paint boundingBoxPaint;

  // Constructor for OutlineDragShadowBuilder
  public OutlineDragShadowBuilder(View v) {
    super(v);
    // The stroke colour is transparent, so the outline adds no visible pixels over the view's
    // picture.
    this.boundingBoxPaint = new Paint();
    this.boundingBoxPaint.setColor(Color.TRANSPARENT);
    this.boundingBoxPaint.setAntiAlias(true);
    this.boundingBoxPaint.setStyle(Paint.Style.STROKE);
  }

  @Override
  public void onDrawShadow(Canvas canvas) {
    // The base class draws the view first, so the rectangle lands on top of it.
    super.onDrawShadow(canvas);

    // Stroke the outline of this shadow
    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), this.boundingBoxPaint);
  }

  /**
   * Keeps the default metrics: a shadow the size of the view, held at its centre.
   */
  @Override
  public void onProvideShadowMetrics (Point shadowSize, Point shadowTouchPoint) {
    super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
  }
}
