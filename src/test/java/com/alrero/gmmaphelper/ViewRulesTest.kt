/*
 * Robolectric tests for view-side rules. They cover how BrushableLinearLayout maps points to child
 * cells and routes touches by edit mode and interaction state. They cover how
 * ViewGroupBinder.bindList rebuilds children only when the bound list changes and then follows
 * that list. They also cover how the binder mapper treats missing or foreign root tags, and which
 * items GalleryAdapter can lay out. The strip helper lays out three 10-pixel cells by hand, and
 * clicks counts the clicks on each cell.
 */
package com.alrero.gmmaphelper

import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.databinding.ObservableArrayList
import com.alrero.gmmaphelper.gallery.GalleryActivity
import com.alrero.gmmaphelper.gallery.GalleryAdapter
import com.alrero.gmmaphelper.gallery.ModelLayoutException
import com.alrero.gmmaphelper.mapmodel.MapModel
import com.alrero.gmmaphelper.mapmodel.MapModel.MapMode
import com.alrero.gmmaphelper.mapmodel.RowModel
import com.alrero.gmmaphelper.mapmodel.Tile
import com.alrero.gmmaphelper.mapmodel.TileSource
import com.alrero.gmmaphelper.mapmodel.TileType
import com.alrero.gmmaphelper.util.ViewGroupBinder
import com.alrero.gmmaphelper.views.BrushableLinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewRulesTest {
    /**
     * These are per-cell click counts. JUnit makes a new instance for each test, so the counts
     * start at zero in every test.
     */
    private val clicks = IntArray(3)

    // Three 10x10 cells in a row: x 0..10, 10..20, 20..30.
    private fun strip(): BrushableLinearLayout {
        val ctx = RuntimeEnvironment.getApplication()
        val host = FrameLayout(ctx)
        val strip = BrushableLinearLayout(ctx, Robolectric.buildAttributeSet().build())
        strip.orientation = LinearLayout.HORIZONTAL
        repeat(3) { i ->
            strip.addView(View(ctx).apply { setOnClickListener { clicks[i]++ } }, LinearLayout.LayoutParams(10, 10))
        }
        host.addView(strip, FrameLayout.LayoutParams(30, 10))
        // Measuring and laying out the host by hand gives the strip its 30x10 box and each cell
        // its 10-pixel slot. Views that are never laid out would all have zero bounds.
        host.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        host.layout(0, 0, 100, 100)
        return strip
    }

    private fun touch(x: Float, y: Float): MotionEvent {
        val t = SystemClock.uptimeMillis()
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)
    }

    @Test
    fun brushableChildRangeAndTouchRouting() {
        val s = strip()
        assertEquals(Pair(0, 2), s.findChildRange(Point(5, 5), Point(25, 5)))
        // on a boundary: the left/upper cell (left exclusive, right inclusive)
        assertEquals(Pair(1, 2), s.findChildRange(Point(20, 5), Point(30, 5)))
        // x 20 lies on the 1/2 boundary and counts as cell 1, so the range that starts at cell 0
        // stops there.
        assertEquals(Pair(0, 1), s.findChildRange(Point(5, 5), Point(20, 5)))

        s.setInteractionEnabled(true)
        s.editMode = MapMode.DRAW
        // In DRAW mode with interaction on, a down at x 15 is consumed and clicks only cell 1.
        assertTrue(s.dispatchTouchEvent(touch(15f, 5f)))
        assertEquals(listOf(0, 1, 0), clicks.toList())
        // A down exactly on the 0/1 boundary is consumed but clicks no cell.
        assertTrue(s.dispatchTouchEvent(touch(10f, 5f)))
        assertEquals(listOf(0, 1, 0), clicks.toList())

        s.editMode = MapMode.PAN
        assertTrue(s.dispatchTouchEvent(touch(15f, 5f)))
        s.editMode = MapMode.DRAW
        s.setInteractionEnabled(false)
        assertTrue(s.dispatchTouchEvent(touch(15f, 5f)))
        // Neither the PAN touch nor the touch with interaction off clicked a cell, though the
        // layout consumed both.
        assertEquals(listOf(0, 1, 0), clicks.toList())
    }

    @Test
    fun bindListRebindsOnlyOnChange() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val group = LinearLayout(activity)
        fun tile(n: String) = Tile("00_basic", "00_basic", n, "TileSets/Dungeon/tiles/00_basic/00_basic/$n", TileType.TILE)
        val layout = R.layout.tile_layout
        val list = ObservableArrayList<TileSource>().apply { add(tile("c.png")) }
        // Null old values stand for the first bind, so one child is made for the single tile.
        ViewGroupBinder.bindList(group, null, 0, null, list, layout, activity)
        val first = group.getChildAt(0)
        ViewGroupBinder.bindList(group, list, layout, activity, list, layout, activity)
        assertEquals(1, group.childCount)
        // Binding the same list and layout again leaves the existing child view in place.
        assertSame(first, group.getChildAt(0))

        list.add(tile("water.png"))
        // The binder follows the bound list: one add gives one more child without a new bind.
        assertEquals(2, group.childCount)

        val other = ObservableArrayList<TileSource>().apply { add(tile("floor2.png")) }
        ViewGroupBinder.bindList(group, list, layout, activity, other, layout, activity)
        assertEquals(1, group.childCount)
        val kept = group.getChildAt(0)
        list.add(tile("c.png"))
        // A new list replaces the children with its own item, and changes to the old list no
        // longer reach the group.
        assertEquals(1, group.childCount)
        assertSame(kept, group.getChildAt(0))
        other.add(tile("c.png"))
        assertEquals(2, group.childCount)
    }

    @Test
    fun binderMapperTagChecks() {
        val mapper = DataBinderMapperImpl()
        val view = View(RuntimeEnvironment.getApplication())
        // A layout the mapper has no binding for gives null. A mapped layout needs a layout tag on
        // the root, or it throws. A tag that names another layout is refused with a message naming
        // that tag.
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_main))
        val noTag = assertThrows(RuntimeException::class.java) { mapper.getDataBinder(null, view, R.layout.tile_layout) }
        assertEquals("view must have a tag", noTag.message)
        view.tag = "layout/row_layout_0"
        val wrong = assertThrows(IllegalArgumentException::class.java) { mapper.getDataBinder(null, view, R.layout.tile_layout) }
        assertTrue(wrong.message!!.contains("layout/row_layout_0"))
    }

    @Test
    fun galleryAdapterRejectsNonMapItems() {
        val adapter = GalleryAdapter(Robolectric.buildActivity(GalleryActivity::class.java).get())
        adapter.setItems(listOf(MapModel(arrayListOf(), "Dungeon"), RowModel()))
        assertEquals(R.layout.item_map, adapter.getItemViewType(0))
        // Only map items have a layout, so asking for the view type of a RowModel throws.
        assertThrows(ModelLayoutException::class.java) { adapter.getItemViewType(1) }
    }
}
