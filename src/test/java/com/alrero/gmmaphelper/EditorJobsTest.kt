/*
 * Robolectric tests of the map editor: creating a map through the tile set and size popups,
 * painting cells with tiles and props, area drawing, saving, sharing, leaving and the one-time
 * tutorial. Tests send real touch events to the grid at a cell's centre, then check both the
 * MapModel cells and the views bound to them. renderedEditor and touch are the shared steps: the
 * first presses the save button and waits for the full bitmap render, the second turns a row and
 * column into grid coordinates and lets queued work run.
 */
package com.alrero.gmmaphelper

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alrero.gmmaphelper.mapmodel.MapModel
import com.alrero.gmmaphelper.mapmodel.TilePack
import com.alrero.gmmaphelper.views.SelectionDrawOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorJobsTest {
    /**
     * basic holds the plain tiles, the default being c.png; area holds the corner and edge pieces
     * the area tool paints.
     */
    private val basic = "TileSets/Dungeon/tiles/00_basic/00_basic/"
    private val area = "TileSets/Dungeon/tiles/00_basic/area/"

    @Test
    fun newMapFromTheTileSetAndSizePopups() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The map button opens a tile set popup and then a size popup; picking both starts the
        // editor.
        main.findViewById<View>(R.id.mapButton).performClick()
        clickPopupItem("Forest")
        clickPopupItem("16 x 16")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MapActivity::class.java.name, intent.component!!.className)

        val editor = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
        // The progress text is read right after setup, while the workspace is still being
        // prepared.
        assertEquals(editor.getString(R.string.preparing_workspace), editor.findViewById<TextView>(R.id.progressMessage).text)
        waitUntil { !editor.mapModel.isLoading && grid(editor).childCount > 0 }
        idle(100)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.loadingContainer).visibility)
        // 16 x 16 gives 16 row views of 16 cells each, and the last cell, 15,15, holds the Forest
        // set's default tile.
        assertEquals(16, grid(editor).childCount)
        assertEquals(16, (grid(editor).getChildAt(15) as ViewGroup).childCount)
        assertEquals("TileSets/Forest/tiles/00_basic/00_basic/c.png", editor.mapModel.observableRows[15].cols[15].tilePath)
        assertNotNull((cellView(editor, 15, 15) as ViewGroup).getChildAt(0).let { (it as ImageView).drawable })
        assertEquals(2, packsRow(editor).childCount)
        // tilesRow shows one view per subtile of the current pack.
        assertEquals(editor.mapModel.subtiles.size, tilesRow(editor).childCount)
    }

    @Test
    fun paintCellsWithTilesAndProps() {
        val editor = openEditor()
        val model = editor.mapModel
        // Picking a view by the model's index works because each row's children follow the order
        // of the model lists.
        packsRow(editor).getChildAt(model.tilePacks.indexOfFirst { (it as TilePack).name == "00_basic" }).performClick()
        idle()
        assertEquals("00_basic", model.currentPack!!.name)
        val water = tilesRow(editor).getChildAt(model.subtiles.indexOfFirst { it.name == "water.png" }) as ViewGroup
        water.performClick()
        idle()
        // Child 2 of a tile view is its selection mark: visible on water, hidden on the first
        // tile.
        assertEquals(View.VISIBLE, water.getChildAt(2).visibility)
        assertEquals(View.GONE, (tilesRow(editor).getChildAt(0) as ViewGroup).getChildAt(2).visibility)
        // Pan mode: cells ignore touches.
        touch(editor, MotionEvent.ACTION_DOWN, 2, 3)
        assertEquals(basic + "c.png", model.observableRows[2].cols[3].tilePath)

        // The brush switches to DRAW mode and moves the highlight background from the pan button
        // to the brush.
        editor.findViewById<View>(R.id.brush_button).performClick()
        idle()
        assertEquals(MapModel.MapMode.DRAW, model.mode)
        assertNotNull(editor.findViewById<View>(R.id.brush_button).background)
        assertNull(editor.findViewById<View>(R.id.panning_button).background)
        // The old drawable is kept to prove the cell's image is replaced, not only its path.
        val before = ((cellView(editor, 2, 3) as ViewGroup).getChildAt(0) as ImageView).drawable
        touch(editor, MotionEvent.ACTION_DOWN, 2, 3)
        assertEquals(basic + "water.png", model.observableRows[2].cols[3].tilePath)
        // The neighbour 2,3's left, cell 2,2, stays default: one touch paints one cell.
        assertEquals(basic + "c.png", model.observableRows[2].cols[2].tilePath)
        assertNotSame(before, ((cellView(editor, 2, 3) as ViewGroup).getChildAt(0) as ImageView).drawable)

        (editor.findViewById<ViewGroup>(R.id.tile_mode_card)).getChildAt(1).performClick()
        // Child 1 of the tile mode card switches to PROP mode, which lists props in the same row.
        idle()
        assertEquals(MapModel.TileMode.PROP, model.tileMode)
        val chest = tilesRow(editor).getChildAt(model.subtiles.indexOfFirst { it.name == "chest.png" })
        chest.performClick()
        idle()
        touch(editor, MotionEvent.ACTION_DOWN, 2, 3)
        val cell = model.observableRows[2].cols[3]
        // Painting a prop keeps the cell's tile and sets only its prop, which shows in child 1 of
        // the cell view.
        assertEquals(basic + "water.png", cell.tilePath)
        assertEquals("TileSets/Dungeon/props/00_furniture/00_basic/chest.png", cell.propPath)
        assertNotNull(((cellView(editor, 2, 3) as ViewGroup).getChildAt(1) as ImageView).drawable)
    }

    @Test
    fun areaDrawPaintsCornersEdgesAndCentre() {
        val editor = openEditor()
        val model = editor.mapModel
        packsRow(editor).getChildAt(model.tilePacks.indexOfFirst { (it as TilePack).name == "00_basic" }).performClick()
        editor.findViewById<View>(R.id.rect_button).performClick()
        idle()
        assertEquals(MapModel.MapMode.AREA_DRAW, model.mode)
        // A drag from 1,1 to 3,4 shows a selection rectangle while moving and clears it on
        // release, when the area is painted.
        touch(editor, MotionEvent.ACTION_DOWN, 1, 1)
        touch(editor, MotionEvent.ACTION_MOVE, 3, 4)
        assertNotNull(editor.findViewById<SelectionDrawOverlay>(R.id.rect_overlay).selectionRect)
        touch(editor, MotionEvent.ACTION_UP, 3, 4)
        assertNull(editor.findViewById<SelectionDrawOverlay>(R.id.rect_overlay).selectionRect)
        // File names of rows 0..4, cols 0..5: the one-cell ring around the 3x4 area must stay
        // c.png.
        val painted = (0..4).map { row -> (0..5).map { col -> model.observableRows[row].cols[col].tilePath.substringAfterLast('/') } }
        assertEquals(listOf("c.png", "c.png", "c.png", "c.png", "c.png", "c.png"), painted[0])
        assertEquals(listOf("c.png", "tl.png", "tedge.png", "tedge.png", "tr.png", "c.png"), painted[1])
        assertEquals(listOf("c.png", "ledge.png", "c.png", "c.png", "redge.png", "c.png"), painted[2])
        assertEquals(listOf("c.png", "bl.png", "bedge.png", "bedge.png", "br.png", "c.png"), painted[3])
        // Corners and edges come from the area subpack, while the centre cells get the basic
        // c.png, so cell 2,2 has the basic path.
        assertEquals(area + "tl.png", model.observableRows[1].cols[1].tilePath)
        assertEquals(basic + "c.png", model.observableRows[2].cols[2].tilePath)

        // A drag within one row, then one within one column.
        touch(editor, MotionEvent.ACTION_DOWN, 6, 1)
        touch(editor, MotionEvent.ACTION_UP, 6, 3)
        // A one-row drag from 6,1 to 6,3 gives tl, tedge, tr: the row is treated as a top edge
        // with corners at its ends.
        assertEquals(listOf("tl.png", "tedge.png", "tr.png"), (1..3).map { model.observableRows[6].cols[it].tilePath.substringAfterLast('/') })
        touch(editor, MotionEvent.ACTION_DOWN, 5, 7)
        touch(editor, MotionEvent.ACTION_UP, 7, 7)
        // A one-column drag gives tl, ledge, bl down the column.
        assertEquals(listOf("tl.png", "ledge.png", "bl.png"), (5..7).map { model.observableRows[it].cols[7].tilePath.substringAfterLast('/') })
    }

    @Test
    fun saveWritesPngAndJsonThenCloses() {
        freshStorage()
        val editor = renderedEditor()
        // The backdrop cancels the panel.
        (editor.findViewById<View>(R.id.zoomLayout).rootView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
            .getChildAt(1).performClick()
        // Cancelling must hide the name field and leave the map marked unchanged.
        idle()
        assertFalse(editor.mapModel.isChanged)
        assertEquals(View.GONE, panelPart(editor, 2).visibility)

        // Renders again in the same editor, since cancelling closed the panel.
        val model = renderedEditor(editor).mapModel
        (panelPart(editor, 2) as EditText).setText("My Keep")
        // The typed name reaches model.name through the binding, and part 3, the button row,
        // appears once a name is set.
        idle()
        assertEquals("My Keep", model.name)
        assertEquals(View.VISIBLE, panelPart(editor, 3).visibility)
        ((panelPart(editor, 3) as ViewGroup).getChildAt(0)).performClick()
        // Child 0 of the button row saves; the test waits until the editor closes, which comes
        // after the files are written.
        waitUntil { editor.isFinishing }
        val documents = editor.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // Both files use the name with spaces as underscores: My Keep gives My_Keep.png and
        // Maps/My_Keep.json.
        assertTrue(File(documents, "My_Keep.png").length() > 0)
        val json = File(documents, "Maps/My_Keep.json").readText()
        assertTrue(json.contains("\"name\":\"My Keep\"") && json.contains(basic + "c.png"))
    }

    @Test
    fun shareSavesAndOffersThePng() {
        freshStorage()
        val editor = renderedEditor()
        (panelPart(editor, 2) as EditText).setText("Crypt")
        idle()
        ((panelPart(editor, 3) as ViewGroup).getChildAt(1)).performClick()
        waitUntil { editor.isFinishing }
        val chooser = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString()
        // The stream is a content URI from the app's file provider rather than a file path.
        assertTrue(uri, uri.startsWith("content://com.alrero.gmmaphelper.provider/") && uri.endsWith("/Crypt.png"))
        assertTrue(File(editor.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Maps/Crypt.json").exists())
    }

    @Test
    fun backAsksBeforeLeaving() {
        val editor = openEditor()
        editor.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(editor.isFinishing)
        editor.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun tutorialShowsOnceUntilReset() {
        val first = openEditor()
        // The wait lets the tutorial appear before the window's texts are read.
        idle(600)
        assertTrue(shows(first, "Use this tool to pan (and pinch to zoom!)"))
        val second = openEditor()
        idle(600)
        // Once shown, the tutorial is remembered, so a second editor skips it.
        assertFalse(shows(second, "Use this tool to pan (and pinch to zoom!)"))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Going through settings resets that memory, so the third editor shows the tutorial again.
        settings.findViewById<View>(R.id.close_button).performClick()
        assertTrue(settings.isFinishing)
        val third = openEditor()
        idle(600)
        assertTrue(shows(third, "Use this tool to pan (and pinch to zoom!)"))
    }

    /** Opens the editor (or reuses [editor]), presses the save button and waits for the render. */
    private fun renderedEditor(editor: MapActivity = openEditor()): MapActivity {
        // Clearing fullBitmap first makes the wait below end only on a fresh render, not on one
        // left from an earlier save.
        editor.mapModel.fullBitmap = null
        editor.findViewById<View>(R.id.fab).performClick()
        waitUntil { editor.mapModel.fullBitmap != null && !editor.mapModel.isLoading }
        idle()
        // Part 2 is the name field, shown once the render is done.
        assertEquals(View.VISIBLE, panelPart(editor, 2).visibility)
        return editor
    }

    private fun shows(activity: MapActivity, text: String) = shownTexts(activity.window.decorView).contains(text)

    /**
     * Aims at the cell's centre in grid coordinates: the row's offset in the grid plus the cell's
     * offset in its row plus half its size; a row at top 100 with a 40x40 cell at left 80 gives x
     * 100, y 120.
     */
    private fun touch(editor: MapActivity, action: Int, row: Int, col: Int) {
        val rowView = grid(editor).getChildAt(row)
        val cell = cellView(editor, row, col)
        val time = SystemClock.uptimeMillis()
        grid(editor).dispatchTouchEvent(MotionEvent.obtain(time, time, action,
            rowView.left + cell.left + cell.width / 2f, rowView.top + cell.top + cell.height / 2f, 0))
        // Lets queued work run so the model and views reflect the event before the asserts.
        idle()
    }
}
