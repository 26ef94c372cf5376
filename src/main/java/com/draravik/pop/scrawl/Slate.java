package com.draravik.pop.scrawl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the MatrixImageView and shares its coordinates. It hands every touch to the image
 * view: one-finger touches that the image view gives back are drawn as a stroke, which is baked
 * into the photo when it ends; the rest pan, zoom and rotate the photo.
 */
public class Slate extends View {

  private final TiledCanvas tiledCanvas = new TiledCanvas();
  private MatrixImageView imageView;
  private int penColor = Color.BLACK;
  private float minWidth;
  private float maxWidth;
  // the image ratio when the pen was first sized; pens scale with the ratio so their width on the
  // photo stays the same at any zoom
  private float initRatio = 1f;
  private float lastX;
  private float lastY;

  public Slate(Context context) {
    this(context, null);
  }

  public Slate(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TiledCanvas getTiledCanvas() {
    return tiledCanvas;
  }

  public void setImageView(MatrixImageView imageView) {
    this.imageView = imageView;
  }

  public void setPenColor(int color) {
    penColor = color;
  }

  /**
   * Widths in view pixels at the image ratio given (shown size over bitmap size); init marks the
   * ratio all later sizes are relative to.
   */
  public void setPenSize(float minWidth, float maxWidth, float ratio, boolean init) {
    if (init) {
      initRatio = ratio;
    }
    this.minWidth = minWidth * ratio / initRatio;
    this.maxWidth = maxWidth * ratio / initRatio;
  }

  public void undo() {
    if (tiledCanvas.undo()) {
      imageView.renderResult(false);
    }
  }

  public void redo() {
    if (tiledCanvas.redo()) {
      imageView.renderResult(false);
    }
  }

  /**
   * Drops the stroke in progress from the slate.
   */
  public void reset() {
    tiledCanvas.clearStroke();
    invalidate();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // the screen hosting the slate shows whether undo and redo are possible
    if (getContext() instanceof StepHistory.StepStateListener) {
      tiledCanvas.setStepStateListener((StepHistory.StepStateListener) getContext());
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    tiledCanvas.setSize(w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    tiledCanvas.drawStroke(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (imageView == null) {
      return false;
    }
    int layers = tiledCanvas.getLayerCount();
    if (imageView.handleTouch(event)) {
      float x = event.getX();
      float y = event.getY();
      float penWidth = minWidth + (maxWidth - minWidth) * Math.min(event.getPressure(), 1f);
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          tiledCanvas.startStroke(penColor, imageView.getImageMatrix());
          break;
        case MotionEvent.ACTION_MOVE:
          tiledCanvas.addSegment(lastX, lastY, x, y, penWidth);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // a tap leaves a dot
          tiledCanvas.addSegment(lastX, lastY, x, y, penWidth);
          tiledCanvas.endStroke();
          break;
      }
      lastX = x;
      lastY = y;
    }
    // a stroke ended (on lifting, or when a second finger came down): bake it into the photo
    if (tiledCanvas.getLayerCount() > layers) {
      imageView.renderResult(true);
    }
    invalidate();
    return true;
  }
}
