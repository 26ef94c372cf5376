package com.draravik.pop.scrawl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes drawn over the photo, in the image view's coordinates. One tile covers the whole
 * view: its layer 0 is the stroke in progress, layers 1 to getLayerCount() are the finished
 * strokes, each kept with the image matrix it was drawn under.
 */
public class TiledCanvas {

  public final Tile[] tiles = {new Tile()};
  private final StepHistory history = new StepHistory(tiles[0].layers);
  private final Paint paint = new Paint();
  private Bitmap layerBitmap;
  private int width;
  private int height;

  TiledCanvas() {
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  void setStepStateListener(StepHistory.StepStateListener listener) {
    history.setListener(listener);
  }

  /**
   * Starts the stroke in progress afresh in the given color, drawn under the given image matrix.
   */
  void startStroke(int color, Matrix imageMatrix) {
    Layer stroke = tiles[0].getLayer(0);
    stroke.segments.clear();
    stroke.color = color;
    stroke.matrix.set(imageMatrix);
  }

  void addSegment(float fromX, float fromY, float toX, float toY, float penWidth) {
    tiles[0].getLayer(0).segments.add(new float[]{fromX, fromY, toX, toY, penWidth});
  }

  /**
   * The stroke in progress, if anything was drawn, becomes the newest layer and one undo step.
   */
  public void endStroke() {
    Layer stroke = tiles[0].getLayer(0);
    if (stroke.segments.isEmpty()) {
      return;
    }
    tiles[0].layers.set(0, new Layer());
    history.add(stroke);
  }

  void clearStroke() {
    tiles[0].getLayer(0).segments.clear();
  }

  void drawStroke(Canvas canvas) {
    tiles[0].getLayer(0).draw(canvas, paint);
  }

  boolean undo() {
    return history.undo();
  }

  boolean redo() {
    return history.redo();
  }

  public int getLayerCount() {
    return tiles[0].layers.size() - 1;
  }

  /**
   * Layer i drawn on a transparent view-sized bitmap. The same bitmap is redrawn by the next call.
   */
  public Bitmap getLayerBitmap(int i) {
    if (layerBitmap == null || layerBitmap.getWidth() != width || layerBitmap.getHeight() != height) {
      layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    layerBitmap.eraseColor(Color.TRANSPARENT);
    tiles[0].getLayer(i).draw(new Canvas(layerBitmap), paint);
    return layerBitmap;
  }

  public static class Tile {
    final List<Layer> layers = new ArrayList<>();

    Tile() {
      layers.add(new Layer());
    }

    public Layer getLayer(int i) {
      return layers.get(i);
    }
  }

  /**
   * One stroke: its color, its segments {fromX, fromY, toX, toY, penWidth} and the image matrix
   * it was drawn under.
   */
  public static class Layer {
    public final Matrix matrix = new Matrix();
    int color;
    final List<float[]> segments = new ArrayList<>();

    void draw(Canvas canvas, Paint paint) {
      paint.setColor(color);
      for (float[] segment : segments) {
        paint.setStrokeWidth(segment[4]);
        if (segment[0] == segment[2] && segment[1] == segment[3]) {
          canvas.drawPoint(segment[0], segment[1], paint);
        } else {
          canvas.drawLine(segment[0], segment[1], segment[2], segment[3], paint);
        }
      }
    }
  }
}
