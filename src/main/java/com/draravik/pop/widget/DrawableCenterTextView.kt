package com.draravik.pop.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A TextView whose left drawable is centred together with the text: the drawable, its padding and
 * the text are drawn as one block in the middle of the view (the pay channel buttons).
 */
class DrawableCenterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        TextView(context, attrs, defStyleAttr) {

    init {
        // The block is moved to the centre in onDraw, so the text starts at the left edge.
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    override fun onDraw(canvas: Canvas) {
        val drawableLeft = compoundDrawables[0]
        var bodyWidth = paint.measureText(text.toString())
        if (drawableLeft != null) bodyWidth += drawableLeft.intrinsicWidth + compoundDrawablePadding
        canvas.save()
        canvas.translate((width - paddingLeft - paddingRight - bodyWidth) / 2, 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
