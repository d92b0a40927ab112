/*
 * A LinearLayout used as nested rows and columns of map cells that handles touches according to
 * editMode. In DRAW it clicks the child under the finger, recursing into nested layouts. In
 * AREA_DRAW it tracks a drag rectangle, sends parentBaseView a preview AreaSelectModel in
 * zoom-overlay coordinates while moving, and on release maps the rectangle to row and column
 * indices for a final selection. parentBaseView, editMode and interaction enabling are pushed down
 * to nested instances, so one assignment at the top reaches the whole grid.
 */
package com.alrero.gmmaphelper.views

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.alrero.gmmaphelper.mapmodel.AreaSelectModel
import com.alrero.gmmaphelper.mapmodel.MapModel.MapMode
import com.otaliastudios.zoom.ZoomLayout
import kotlin.math.roundToInt

class BrushableLinearLayout(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    /**
     * The setter passes the value to direct BrushableLinearLayout children, whose own setters
     * carry it further down.
     */
    var parentBaseView: ViewClickHandler? = null
        set(value) {
            field = value
            children.forEach { child ->
                if(child is BrushableLinearLayout) {
                    child.parentBaseView = field
                }
            }
        }

    /**
     * The ACTION_DOWN location, kept for the whole drag. ACTION_MOVE copies it into a fresh
     * startPoint because normalizePoints swaps coordinates in place.
     */
    var originalStartPoint: Point? = null
    var startPoint: Point? = null
    var endPoint: Point? = null

    var editMode = MapMode.PAN
        set(value) {
            field = value
            children.forEach { child ->
                if(child is BrushableLinearLayout) {
                    child.editMode = field
                }
            }
        }

    // Returns the selected cells as Rect(startCol, startRow, endCol, endRow)
    private fun computeSelectionRect(): Rect =
        run {
            // A row matches when a y lies in (top, bottom]. The first row holding startPoint's y
            // fixes startRow and supplies the column range, and a later row holding endPoint's y
            // ends the search. For example, with rows 100px high at tops 0, 100 and 200, start
            // y=50 and end y=250 give rows 0 through 2.
            var startRow: Int? = null
            var colRange: Pair<Int, Int>? = null
            (0 until childCount).forEach { rowIndex ->
                val row = getChildAt(rowIndex)

                val drawingRect = Rect().apply {
                    row.getDrawingRect(this)
                    (parent as? ViewGroup)?.offsetDescendantRectToMyCoords(row, this)
                }

                if ((startPoint?.y ?: 0) > drawingRect.top && (startPoint?.y ?: 0) <= drawingRect.bottom && startRow == null) {
                    if(row is BrushableLinearLayout) {
                        colRange = row.findChildRange(startPoint, endPoint)
                    }
                    startRow = rowIndex
                } else if ((endPoint?.y ?: 0) > drawingRect.top && (endPoint?.y ?: 0) <= drawingRect.bottom) {
                    // There's an assumption here that a drag will always hit these points
                    // in order.
                    return Rect(colRange?.first ?: 0, startRow ?: 0, colRange?.second ?: 0, rowIndex)
                }
            }

            // When no later row contains endPoint, the drag ended in the start row.
            return Rect(colRange?.first ?: 0, startRow ?: 0, colRange?.second ?: 0, startRow ?: 0)
        }

    // Ensure startPoint is the top left coordinate, and endPoint is the bottom right coordinate
    private fun normalizePoints() {
        // x and y are swapped independently, so a drag from (80,20) to (10,60) becomes start
        // (10,20) and end (80,60). Both points must be non-null here.
        if ((startPoint!!.x > endPoint!!.x)) {
            val temp = startPoint!!.x
            startPoint!!.x = endPoint!!.x
            endPoint!!.x = temp
        }
        if ((startPoint!!.y > endPoint!!.y)) {
            val temp = startPoint!!.y
            startPoint!!.y = endPoint!!.y
            endPoint!!.y = temp
        }
    }

    fun handleAreaTouch(ev: MotionEvent): Boolean {
        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // ACTION_DOWN only records the anchor. Clearing the points means nothing is
                // reported until the finger moves.
                originalStartPoint = Point(ev.x.roundToInt(), ev.y.roundToInt())
                startPoint = null
                endPoint = null
            }
            MotionEvent.ACTION_MOVE -> {
                startPoint = Point(originalStartPoint?.x ?: 0, originalStartPoint?.y ?: 0)
                endPoint = Point(ev.x.roundToInt(), ev.y.roundToInt())
                normalizePoints()

                // Without a ZoomLayout parent no preview is sent, but the event still counts as
                // handled.
                val z = parent as? ZoomLayout ?: return true
                // View points become overlay coordinates as point * realZoom + scaled pan. For
                // example x=100 at zoom 2 with pan -50 gives 150.
                // Highlight area rather than set map
                parentBaseView?.onViewEvent(this, AreaSelectModel(Rect(
                    ((startPoint?.x ?: 0) * z.realZoom + z.scaledPanX).roundToInt(),
                    ((startPoint?.y ?: 0) * z.realZoom + z.scaledPanY).roundToInt(),
                    ((endPoint?.x ?: 0) * z.realZoom + z.scaledPanX).roundToInt(),
                    ((endPoint?.y ?: 0) * z.realZoom + z.scaledPanY).roundToInt()
                ), isPreview = true))
            }
            MotionEvent.ACTION_UP -> {
                startPoint = originalStartPoint
                endPoint = Point(ev.x.roundToInt(), ev.y.roundToInt())
                normalizePoints()
                // Set map with selected tiles
                parentBaseView?.onViewEvent(this,
                    AreaSelectModel(computeSelectionRect(), isPreview = false)
                )

            }
        }
        return true
    }

    fun handleDrawTouch(ev: MotionEvent): Boolean {
        // Every child whose bounds strictly contain the touch gets it. A nested layout receives it
        // through onTouchEvent, which re-enters dispatchTouchEvent, and a cell receives a
        // performClick. A touch exactly on a border hits nothing.
        val x = ev.x.roundToInt()
        val y = ev.y.roundToInt()

        (0 until childCount).forEach {
            val child = getChildAt(it)
            val childBoundingRect = Rect()
            child.getDrawingRect(childBoundingRect)
            (parent as? ViewGroup)?.offsetDescendantRectToMyCoords(child, childBoundingRect)

            if (x > childBoundingRect.left && x < childBoundingRect.right &&
                y > childBoundingRect.top && y < childBoundingRect.bottom
            ) {
                // The touch event is within the bounds of this view
                // We may be inside of a BrushableLinearLayout, so propagate along
                if (child is BrushableLinearLayout) {
                    child.onTouchEvent(ev)
                } else {
                    child.performClick()
                }
            }
        }

        return true
    }

    /**
     * Does for x what computeSelectionRect does for y. The first column whose (left, right] holds
     * start.x begins the range, and a later column holding end.x ends it. With no such later
     * column the range is the start column alone, and 0 is used when start is not found.
     */
    fun findChildRange(start: Point?, end: Point?): Pair<Int, Int> {
        var startColIndex: Int? = null
        (0 until childCount).forEach { colIndex ->
            val col = getChildAt(colIndex)

            val drawingRect = Rect()
            col.getDrawingRect(drawingRect)
            (parent as? ViewGroup)?.offsetDescendantRectToMyCoords(col, drawingRect)

            if ((start?.x ?: 0) > drawingRect.left && (start?.x ?: 0) <= drawingRect.right && startColIndex == null) {
                startColIndex = colIndex
            } else if ((end?.x ?: 0) > drawingRect.left && (end?.x ?: 0) <= drawingRect.right) {
                // There's an assumption here that a drag will always hit these points
                // in order.
                return Pair(startColIndex ?: 0, colIndex)
            }
        }

        // When no later column contains end, the drag ended in the start column.
        return Pair(startColIndex ?: 0, startColIndex ?: 0)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A non-clickable layout takes every event without acting on it, which is how
        // setInteractionEnabled(false) blocks drawing and selection. PAN and other modes are also
        // taken here, without reaching the children.
        if(!isClickable) {
            return true
        }
        return when(editMode) {
            MapMode.DRAW -> handleDrawTouch(ev)
            MapMode.AREA_DRAW -> handleAreaTouch(ev)
            else -> true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Runs the event through the mode handling before the default LinearLayout processing.
        dispatchTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun setInteractionEnabled(enabled: Boolean) {
        // Recurses through nested layouts and sets the clickable flag directly on leaf cells.
        isClickable = enabled
        children.forEach { child ->
            if(child is BrushableLinearLayout) {
                child.setInteractionEnabled(enabled)
            } else {
                child.isClickable = enabled
            }
        }
    }
}
