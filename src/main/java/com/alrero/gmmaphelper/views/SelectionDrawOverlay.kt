/*
 * A transparent view that fills one rectangle with a fixed translucent paint. updateSelection
 * stores the rectangle and invalidates so that onDraw repaints it, and passing null clears the
 * highlight.
 */
package com.alrero.gmmaphelper.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View

class SelectionDrawOverlay(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint: Paint = Paint(0).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#99FBC02D")
    }

    /**
     * This is public, so assigning it directly skips the invalidate in updateSelection and shows
     * only on the next redraw.
     */
    var selectionRect: Rect? = null

    init {
        background = ColorDrawable(Color.TRANSPARENT)
    }

    fun updateSelection(rect: Rect?) {
        selectionRect = rect
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        selectionRect?.let {
            canvas.drawRect(it, paint)
        }
    }
}
