/*
 * Shows a bitmap that two-finger gestures pan, zoom and rotate by editing the image matrix, and
 * that can be flattened together with the drawing layers of a Slate. Touches go through
 * GestureListener: the first ACTION_DOWN inside the image captures the fitted matrix and the zoom
 * limits, and a second finger ends the slate's stroke and starts a gesture. Moves then apply
 * translation, scale and rotation together about the finger midpoint, and lifting snaps the image
 * to the edges it was dragged toward. setSlate must come before gestures or renderResult, and
 * gestures are ignored until setShouldStop(false).
 */
package com.draravik.pop.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.draravik.pop.common.DensityUtil;

//协调各个操作
public class MatrixImageView extends AppCompatImageView {
    Context context;
    GestureListener touchListener;

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    Bitmap resultBitmap;

    public void setShouldStop(boolean shouldStop) {
        this.shouldStop = shouldStop;
    }

    /**
     * While true, which is the default, onTouch returns false at once and no gesture is handled.
     */
    boolean shouldStop = true;


    public MatrixImageView(Context context) {
        this(context,null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchListener = new GestureListener();
        this.setOnTouchListener(touchListener);
        this.setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // These dimensions drive getBounds, getRatio and hit testing, so they always describe the
        // latest bitmap set.
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
        // firstLoad stays true until the first ACTION_DOWN, so every bitmap set before then
        // replaces originalBitmap; later ones, including renderResult's, replace only bitmap.
        if(firstLoad) {
            originalBitmap = bm;
        }
        bitmap = bm;
    }

    Slate slate;

    public void setSlate(Slate slate) {
        this.slate = slate;

    }

    public void renderResult(boolean isTransparent) {
        // Layers are fetched by index from 1 to getLayerCount(), and tile 0 holds each layer's
        // matrix.
        TiledCanvas.Tile[] layers = slate.getTiledCanvas().tiles;
        int numerOfLayers = slate.getTiledCanvas().getLayerCount();
        //如果是透明的
        if(isTransparent) {
            // Transparent mode keeps the current bitmap and adds only the last layer, mapped from
            // view space into bitmap space by the inverse of the current image matrix. The slate
            // is not reset here.
            resultBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig());
            Canvas resultCanvas = new Canvas(resultBitmap);
            resultCanvas.drawBitmap(bitmap,new Matrix(),null);
            //绘制最后一层
            Matrix matrix2 = new Matrix();
            Bitmap btm = slate.getTiledCanvas().getLayerBitmap(numerOfLayers);
            this.getImageMatrix().invert(matrix2);
            resultCanvas.drawBitmap(btm,matrix2,null);
        }else{
            // Otherwise the image is rebuilt from originalBitmap, drawing every layer through the
            // inverse of the matrix stored with that layer, and the slate is then cleared. With 3
            // layers, indices 1, 2 and 3 are drawn in order, so later layers cover earlier ones.
            resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),originalBitmap.getHeight(),originalBitmap.getConfig());
            Canvas resultCanvas = new Canvas(resultBitmap);
            resultCanvas.drawBitmap(originalBitmap,new Matrix(),null);
            int currentIndex = 1;
            while(currentIndex <= numerOfLayers) {
                Matrix matrix = new Matrix();
                Bitmap btm = slate.getTiledCanvas().getLayerBitmap(currentIndex);
                layers[0].getLayer(currentIndex).matrix.invert(matrix);
                resultCanvas.drawBitmap(btm,matrix,null);
                currentIndex++;
            }
            slate.reset();
        }
        this.setImageBitmap(resultBitmap);
    }

    //原始图像
    Bitmap originalBitmap;
    Bitmap bitmap;

    private float bitmapWidth;
    private float bitmapHeight;
    private PointF lastPoint1 = new PointF();
    private float lastSpan;
    private float lastAngle;
    private PointF lastPoint2 = new PointF();
    boolean firstLoad = true;
    private Matrix workMatrix = new Matrix();
    private PointF startPoint1 = new PointF();
    private PointF startPoint2 = new PointF();

    /**
     * Returns the axis-aligned box around the transformed image corners as {minX, maxX, minY,
     * maxY} in view pixels. Once the image is rotated, this box is larger than the image itself.
     */
    private float[] getBoundingBox() {
        PointF[] bounds = getBounds();
        float[] xPoints = new float[]{
                bounds[0].x,bounds[1].x,bounds[2].x,bounds[3].x
        };
        float[] yPoints = new float[]{
                bounds[0].y,bounds[1].y,bounds[2].y,bounds[3].y
        };

        float maxX = xPoints[0];
        float minX = xPoints[0];
        for(int i = 0;i < xPoints.length;i++) {
            if(xPoints[i] > maxX) {
                maxX = xPoints[i];
            }
            if(xPoints[i] < minX) {
                minX = xPoints[i];
            }
        }
        float maxY = yPoints[0];
        float minY = yPoints[0];
        for(int i = 0;i < xPoints.length;i++) {
            if(yPoints[i] > maxY) {
                maxY = yPoints[i];
            }
            if(yPoints[i] < minY) {
                minY = yPoints[i];
            }
        }
        return new float[]{minX,maxX,minY,maxY};
    }

    /**
     * Shifts the image so that the edges trailing the drag meet the view edges. Direction 6 (both
     * fingers moved up-left) pulls the right and bottom edges out to the view's width and height
     * if they sit inside it; 7 (up-right) does this for left and bottom, 8 (down-left) for right
     * and top, 9 (down-right) for left and top, and 5 shifts nothing. Example: width 1080, box
     * maxX 900 and direction 6 give dx = 180.
     */
    private void alignToEdge(int direction) {

        float dx = 0f,dy = 0f;

        float[] rect = getBoundingBox();
        switch (direction) {
            case 5: {
                break;
            }
            case 6: {
                if(rect[1] < this.getWidth()) {
                    dx = this.getWidth()-rect[1];
                }
                if(rect[3] < this.getHeight()) {
                    dy = this.getHeight()-rect[3];
                }
                break;
            }
            case 7: {
                if(rect[0] > 0) {
                    dx = -rect[0];
                }
                if(rect[3] < this.getHeight()) {
                    dy = this.getHeight()-rect[3];
                }
                break;
            }
            case 8: {
                if(rect[1] < this.getWidth()) {
                    dx = this.getWidth()-rect[1];
                }
                if(rect[2] > 0) {
                    dy = -rect[2];
                }
                break;
            }
            case 9: {
                if(rect[0] > 0) {
                    dx = -rect[0];
                }
                if(rect[2] > 0) {
                    dy = -rect[2];
                }
                break;
            }
        }
        // Only a translation is added, on top of whatever scale and rotation the gesture left.
        workMatrix.set(this.getImageMatrix());
        workMatrix.postTranslate(dx,dy);
        this.setImageMatrix(workMatrix);
    }

    private int touchMode = IDLE;
    /**
     * TOUCHING is set only when a second finger comes down, so single-finger touches never reach
     * the transform code.
     */
    private static final int IDLE = 1;
    private static final int TOUCHING = 2;

    /**
     * initZoom captures this matrix on the first touch; it holds identity until then.
     */
    Matrix initialMatrix = new Matrix();
    public void resetMatrix() {
        this.setImageMatrix(initialMatrix);
    }

    private float maxScale;
    private float minScale;

    /**
     * After the current matrix, applies a pan, then a uniform scale and a rotation by the negated
     * angle, both about the given pivot.
     */
    private void applyTransform(float scale,float degrees,float dx,float dy,PointF pointF) {

        workMatrix.set(getImageMatrix());
        workMatrix.postTranslate(dx,dy);
        workMatrix.postScale(scale,scale,pointF.x,pointF.y);
        workMatrix.postRotate(-degrees,pointF.x,pointF.y);
        this.setImageMatrix(workMatrix);
    }

    private float distance(PointF pointF1,PointF pointF2) {
        return (float) Math.sqrt((pointF1.x-pointF2.x)*(pointF1.x-pointF2.x)+(pointF1.y-pointF2.y)*(pointF1.y-pointF2.y));
    }

    /**
     * Returns the mean movement of the two fingers since the last event, but only when both
     * fingers moved the same way on each axis, with zero counting as either way. A pinch or twist
     * therefore gives no pan. Example: finger deltas (4, 2) and (6, 0) give (5, 1), while (4, 2)
     * and (-3, 2) give (0, 0). The last points are updated in both cases.
     */
    private float[] getTranslation(MotionEvent event) {
        if(event.getPointerCount() < 2) {
            return new float[]{0,0};
        }
        PointF current1 = new PointF(event.getX(0),event.getY(0));
        PointF current2 = new PointF(event.getX(1),event.getY(1));

        float dx = (current1.x-lastPoint1.x+current2.x-lastPoint2.x)/2;
        float dy = (current1.y-lastPoint1.y+current2.y-lastPoint2.y)/2;

        float deltaX1 = current1.x-lastPoint1.x;
        float deltaX2 = current2.x-lastPoint2.x;
        float deltaY1 = current1.y-lastPoint1.y;
        float deltaY2 = current2.y-lastPoint2.y;
        lastPoint1.set(current1);
        lastPoint2.set(current2);

        if(this.sameSign(deltaX1,deltaX2) && this.sameSign(deltaY1,deltaY2)) {
            return new float[]{dx,dy};
        }
        return new float[]{0,0};
    }
    //往哪个方向滑的
    private int getDirection() {
        int direction = 5;

        float dx = (touchPoint1.x-startPoint1.x+touchPoint2.x-startPoint2.x)/2;
        float dy = (touchPoint1.y-startPoint1.y+touchPoint2.y-startPoint2.y)/2;

        float deltaX1 = touchPoint1.x-startPoint1.x;
        float deltaX2 = touchPoint2.x-startPoint2.x;
        float deltaY1 = touchPoint1.y-startPoint1.y;
        float deltaY2 = touchPoint2.y-startPoint2.y;

        if(this.sameSign(deltaX1,deltaX2) && this.sameSign(deltaY1,deltaY2)) {
            if(dx <= 0 && dy <= 0) {
                direction = 6;
            }else if(dx >= 0 && dy <= 0) {
                direction = 7;
            }else if(dx <= 0 && dy >= 0) {
                direction = 8;
            }else if(dx >= 0 && dy >= 0) {
                direction = 9;
            }
        }

        return direction;
    }
    //正负号相同
    private boolean sameSign(float delta1,float delta2) {
        return (delta1 >= 0 && delta2 >= 0) || (delta1 <= 0 && delta2 <= 0);
    }


    /**
     * Limits zoom by the image's current displayed height, not by the height after scaling. Once
     * that height exceeds bitmapHeight * maxScale, the factor shrinks the image back to the limit.
     * Example: a 1000 px limit with 1100 px displayed gives about 0.909, whatever the fingers did.
     */
    private float clampScale(float scaleFactor, PointF[] bounds) {
        float imageHeight = distance(bounds[0],bounds[1]);
        if(imageHeight > bitmapHeight*maxScale) {
            return bitmapHeight*maxScale/imageHeight;
        }
        return scaleFactor;
    }

    /**
     * Ratio of the current finger span to the previous event's span. lastSpan is updated every
     * time, but spans of 10 px or less return 1.
     */
    private float getScaleFactor(MotionEvent event) {
        if(event.getPointerCount() < 2) {
            return 1f;
        }
        float span = getSpan(event);
        PointF[] bounds = getBounds();
        float scaleFactor = clampScale(span/lastSpan,bounds);
        lastSpan = span;
        return span>10f?scaleFactor:1f;
    }

    /**
     * The change of finger-line angle in degrees. Jumps above 10 degrees in one event are dropped
     * to zero.
     */
    private float getAngleDelta(MotionEvent event) {
        if(event.getPointerCount() < 2) {
            return 0;
        }
        PointF pointF1 = new PointF(event.getX(0),event.getY(0));
        PointF pointF2 = new PointF(event.getX(1),event.getY(1));
        float angleDelta = getAngle(pointF1,pointF2) - lastAngle;
        // lastAngle advances even when the delta is dropped, so the next event is measured from
        // the new angle.
        lastAngle = getAngle(pointF1,pointF2);
        return Math.abs(angleDelta)>10f?0:angleDelta;
    }

    /**
     * Angle of the line through the two points, from 0 to 180 degrees, the same whichever point
     * comes first. Horizontal or coinciding points give 0 and vertical gives 90; otherwise the
     * result is asin(|dy|/distance) or 180 minus it, depending on the slope. Example: (0,10) and
     * (10,0) give 45; (10,10) and (0,0) give 135. Crossing 0/180 jumps by nearly 180, which
     * getAngleDelta drops.
     */
    private float getAngle(PointF pointF1,PointF pointF2) {
        int quadIndex = 1;
        float rotationTheta = 0f;
        if(pointF1.y > pointF2.y) {
            if (pointF1.x > pointF2.x) {
                quadIndex = 1;
            } else if (pointF1.x < pointF2.x) {
                quadIndex = 2;
            } else {
                rotationTheta = 90;
                quadIndex = 0;
            }
        } else if(pointF1.y < pointF2.y) {
            if (pointF1.x < pointF2.x) {
                quadIndex = 1;
            } else if (pointF1.x > pointF2.x) {
                quadIndex = 2;
            } else {
                rotationTheta = 90;
                quadIndex = 0;
            }
        } else {
            quadIndex = 0;
        }
        double distance = Math.abs(pointF1.y-pointF2.y);
        double hyp = distance(pointF1,pointF2);
        switch (quadIndex) {
            case 1: {
                rotationTheta = (float) Math.toDegrees((Math.PI-Math.asin(distance/hyp)));
                break;
            }
            case 2: {
                rotationTheta = (float) Math.toDegrees(Math.asin(distance/hyp));
                break;
            }
        }
        return rotationTheta;
    }




    /**
     * Maps the bitmap corners (0,0), (0,h), (w,h) and (w,0), in that order, through the affine
     * part of the image matrix into view pixels. Points 0 and 1 span the left edge, whose length
     * is the displayed height at any rotation.
     */
    private PointF[] getBounds() {
        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        float x1 = matrixValues[Matrix.MTRANS_X];
        float y1 = matrixValues[Matrix.MTRANS_Y];
        float x2 = matrixValues[Matrix.MSCALE_X]*bitmapWidth+matrixValues[Matrix.MTRANS_X];
        float y2 = matrixValues[Matrix.MSKEW_Y]*bitmapWidth+matrixValues[Matrix.MTRANS_Y];
        float x3 = matrixValues[Matrix.MSKEW_X]*bitmapHeight+matrixValues[Matrix.MTRANS_X];
        float y3 = matrixValues[Matrix.MSCALE_Y]*bitmapHeight+matrixValues[Matrix.MTRANS_Y];
        float x4 = matrixValues[Matrix.MSCALE_X]*bitmapWidth+matrixValues[Matrix.MSKEW_X]*bitmapHeight+matrixValues[Matrix.MTRANS_X];
        float y4 = matrixValues[Matrix.MSKEW_Y]*bitmapWidth+matrixValues[Matrix.MSCALE_Y]*bitmapHeight+matrixValues[Matrix.MTRANS_Y];
        return new PointF[]{
                new PointF(x1,y1),
                new PointF(x3,y3),
                new PointF(x4,y4),
                new PointF(x2,y2)
        };
    }

    private boolean tiny = true;
    public void setTiny(boolean tiny) {
        this.tiny = tiny;
        if(!firstLoad) {
            // Before the first touch, initZoom applies the pen size instead.
            setPenSize(false);
        }
    }

    PointF touchPoint1 = new PointF();
    PointF touchPoint2 = new PointF();
    boolean pointer0Lifted = false;
    public void setPenSize(boolean init) {
        // Sends the slate a pair of pixel sizes (1.5 and 3 dp when tiny, 3 and 6 dp otherwise)
        // together with the display scale from getRatio; setSlate must have been called.
        if(tiny) {
            //笔细
            slate.setPenSize(DensityUtil.dpToPx(1.5f, getContext()),DensityUtil.dpToPx(3f,getContext()),getRatio(),init);
        }else{
            //笔粗
            slate.setPenSize(DensityUtil.dpToPx(3f, getContext()),DensityUtil.dpToPx(6f,getContext()), getRatio(),init);
        }
    }

    /**
     * Displayed height divided by bitmap height. Example: a 1000 px tall bitmap fitted into 500 px
     * gives 0.5.
     */
    private float getRatio() {
        PointF[] bounds = getBounds();
        float imageHeight = distance(bounds[0],bounds[1]);
        return imageHeight/bitmapHeight;
    }

    /**
     * Does its setup only once, on the first ACTION_DOWN, while the fitted matrix is still in
     * place. Zoom may then grow to twice that fit and shrink to 0.8 of it, so a ratio of 0.5 gives
     * limits of 1.0 and 0.4. The fit itself is kept for resetMatrix.
     */
    private void initZoom() {
        if(firstLoad) {
            maxScale = getRatio()*2;
            minScale = getRatio() * 0.8f;
            initialMatrix.set(this.getImageMatrix());
            this.setPenSize(true);
        }
        firstLoad = false;
    }

    /**
     * Gives the pivot for scale and rotation; with fewer than two fingers it falls back to the
     * view center.
     */
    private PointF getMidpoint(MotionEvent event) {
        if(event.getPointerCount() < 2) {
            return new PointF(this.getWidth()/2,this.getHeight()/2);
        }else{
            float x = event.getX(0)/2+event.getX(1)/2;
            float y = event.getY(0)/2+event.getY(1)/2;
            return new PointF(x,y);
        }
    }

    private float getSpan(MotionEvent motionEvent) {
        if(motionEvent.getPointerCount() < 2) {
            return 0;
        }
        float deltaX = motionEvent.getX(1)-motionEvent.getX(0);
        float deltaY = motionEvent.getY(1)-motionEvent.getY(0);
        return (float) Math.sqrt(deltaX*deltaX+deltaY*deltaY);
    }

    /**
     * Maps the view point back into bitmap pixels with the inverse matrix and tests it against the
     * bitmap rectangle, edges included. A matrix that cannot be inverted counts as outside.
     */
    private boolean isInsideImage(PointF pointF) {
        Matrix matrix = new Matrix();
        if(getImageMatrix().invert(matrix)) {
            float[] invertMatrix = new float[9];
            matrix.getValues(invertMatrix);
            float x = pointF.x*invertMatrix[0]+pointF.y*invertMatrix[1]+invertMatrix[2];
            float y = pointF.x*invertMatrix[3]+pointF.y*invertMatrix[4]+invertMatrix[5];
            if(x >= 0 && x <= bitmapWidth && y <= bitmapHeight && y >= 0)
                return true;
        }
        return false;
    }

    public boolean handleTouch(MotionEvent event) {
        return touchListener.onTouch(this,event);
    }

    public class GestureListener implements OnTouchListener {
        boolean outside = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(shouldStop) {
                return false;
            }
            // Whether the touch is outside the image is decided once per gesture, when the first
            // finger comes down, and holds for all later events of that gesture.
            if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                outside = !isInsideImage(new PointF(motionEvent.getX(),motionEvent.getY()));
            }
            if(outside) return false;

            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:{
                    // Returns true for a touch on the image, which claims the gesture.
                    initZoom();
                    return isInsideImage(new PointF(motionEvent.getX(),motionEvent.getY()));
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // The final point goes to whichever of touchPoint1 and touchPoint2
                    // ACTION_POINTER_UP did not fill, so getDirection sees both end positions.
                    if(pointer0Lifted) {
                        touchPoint2.set(motionEvent.getX(),motionEvent.getY());
                    }else{
                        touchPoint1.set(motionEvent.getX(),motionEvent.getY());
                    }
                    // After a two-finger gesture, this snaps the edges, undoes a zoom-out below
                    // minScale by restoring the fitted matrix, and resizes the pen for the new
                    // scale.
                    if(touchMode == TOUCHING) {
                        alignToEdge(getDirection());
                        if(getRatio() < minScale) {
                            resetMatrix();
                        }
                        setPenSize(false);
                        touchMode = IDLE;
                    }else{
                        touchMode = IDLE;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger ends any stroke the first finger was drawing. It also sets
                    // the span, angle and point baselines that the first ACTION_MOVE measures its
                    // changes from.
                    slate.getTiledCanvas().endStroke();
                    slate.reset();
                    lastSpan = getSpan(motionEvent);
                    lastAngle = getAngle(new PointF(motionEvent.getX(0),motionEvent.getY(0)),
                            new PointF(motionEvent.getX(1),motionEvent.getY(1)));
                    lastPoint1.set(motionEvent.getX(0),motionEvent.getY(0));
                    lastPoint2.set(motionEvent.getX(1),motionEvent.getY(1));
                    startPoint1.set(motionEvent.getX(0),motionEvent.getY(0));
                    startPoint2.set(motionEvent.getX(1),motionEvent.getY(1));
                    touchMode = TOUCHING;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Records the lifted finger's last position by its index; the finger that
                    // stays down is recorded at ACTION_UP.
                    if(motionEvent.getActionIndex() == 0) {
                        pointer0Lifted = true;
                        touchPoint1.set(motionEvent.getX(0),motionEvent.getY(0));
                    }else{
                        pointer0Lifted = false;
                        touchPoint2.set(motionEvent.getX(1),motionEvent.getY(1));
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchMode == TOUCHING) {
                        // The MATRIX scale type is needed so that the matrix set in applyTransform
                        // is the one used for drawing.
                        setScaleType(ImageView.ScaleType.MATRIX);
                        // All three parts come from the same event and each updates its own last
                        // value, so they are applied as one matrix change.
                        float[] translation = getTranslation(motionEvent);
                        float scaleFactor = getScaleFactor(motionEvent);
                        float angleDelta = getAngleDelta(motionEvent);
                        PointF midPoint = getMidpoint(motionEvent);
                        applyTransform(scaleFactor, angleDelta, translation[0], translation[1], midPoint);
                    }else{
                        return true;
                    }
                    break;
                }
            }
            return false;
        }
    }




}
