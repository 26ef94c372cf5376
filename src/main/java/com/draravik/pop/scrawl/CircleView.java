/*
 * Draws a colored dot with a white ring around it, centered in the view. Radius and color come
 * from the MyCircleView attributes at construction and can be changed later through
 * setCircleRadius and setColorString, each of which triggers a redraw. Sizes are kept in pixels,
 * converted from dp with DensityUtil using the stored context.
 */
package com.draravik.pop.scrawl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.draravik.pop.R;
import com.draravik.pop.common.DensityUtil;

public class CircleView extends View {
    Paint colorPaint;
    Context context;
    Paint backgroundPaint;
    String colorString;
    /**
     * Radius of the colored dot in pixels. outerRadius is the white ring's radius, so the visible
     * ring is a band outerRadius - innerRadius wide.
     */
    int innerRadius;
    int outerRadius;

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
        // Color.parseColor throws IllegalArgumentException for a string it does not recognize;
        // colorString has already been replaced by then, while the paint keeps its old color.
        colorPaint.setColor(Color.parseColor(colorString));
        invalidate();
    }

    /** In dp, as setCircleRadius takes it. */
    public int getCircleRadius() {
        // Dividing by display density reverses the dp conversion. Example: 27 px at density 3.0
        // gives 9.
        return Math.round(innerRadius / context.getResources().getDisplayMetrics().density);
    }

    public void setCircleRadius(int circleRadius) {
        this.innerRadius = DensityUtil.dpToPx(circleRadius,context);
        // The ring width is 2/9 of the radius, so the default 9 dp gives the same 2 dp ring as the
        // constructor, and 18 dp gives a 4 dp ring.
        this.outerRadius = innerRadius+DensityUtil.dpToPx(circleRadius/9f*2,context);
        invalidate();
    }

    public CircleView(Context context) {
        this(context,null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        colorPaint = new Paint();
        backgroundPaint = new Paint();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyCircleView,defStyleAttr,0);
        // circle_radius is read as an integer count of dp, defaulting to 9; the ring starts a
        // fixed 2 dp wider.
        innerRadius = DensityUtil.dpToPx(typedArray.getInteger(R.styleable.MyCircleView_circle_radius,9),this.context);
        outerRadius = innerRadius+DensityUtil.dpToPx(2f,this.context);
        colorString = typedArray.getString(R.styleable.MyCircleView_circle_color);
        typedArray.recycle();

        backgroundPaint.setColor(Color.WHITE);
        // A circle_color attribute must hold a string Color.parseColor accepts, or construction
        // throws. Without one (a view made in code) the dot keeps the paint's default black.
        if (colorString != null) {
            colorPaint.setColor(Color.parseColor(colorString));
        }
        colorPaint.setAntiAlias(true);
        colorPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The white ring is drawn first so that the colored dot drawn next covers its middle. The
        // center comes from integer division of the view size.
        canvas.drawCircle(getWidth()/2,getHeight()/2,outerRadius,backgroundPaint);
        canvas.drawCircle(getWidth()/2,getHeight()/2,innerRadius,colorPaint);
    }
}
