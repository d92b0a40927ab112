/*
 * Robolectric tests for the app's helpers: rendering a map to one bitmap, overlaying and joining
 * bitmaps, sharing an image, storing maps as JSON and checking the storage permission. Each test
 * builds a MainActivity or uses the application context and sets the storage state it needs: the
 * sharing test unmounts external storage, and the JSON test calls freshStorage first. The
 * assertions check sizes, keys and names, not pixel content.
 */
package com.alrero.gmmaphelper

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.alrero.gmmaphelper.mapmodel.CellModel
import com.alrero.gmmaphelper.mapmodel.MapModel
import com.alrero.gmmaphelper.mapmodel.RowModel
import com.alrero.gmmaphelper.util.BitmapUtils
import com.alrero.gmmaphelper.util.FileSaver
import com.alrero.gmmaphelper.util.ImageSharer
import com.alrero.gmmaphelper.util.JsonFileStore
import com.alrero.gmmaphelper.util.MapRenderer
import com.google.gson.JsonParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * NATIVE mode backs Bitmap and Canvas with Robolectric's native graphics instead of the legacy
 * shadows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilRulesTest {
    private val dir = "TileSets/Dungeon/tiles/00_basic/00_basic/"
    /**
     * Used as an absent tile: a map that holds only this path is expected to render to null.
     */
    private val missing = "TileSets/Dungeon/tiles/none.png"

    private fun row(vararg cells: CellModel) = RowModel(arrayListOf(*cells))

    @Test
    fun rendererSkipsEmptyCellsAndRows() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Row one has two real tiles and one absent tile, row two has only absent tiles, and row
        // three has an absent tile under a prop. The expected 32 by 32 result depends on the
        // renderer skipping absent cells and the all-absent second row, while the prop keeps row
        // three.
        val model = MapModel(arrayListOf(
            row(CellModel(dir + "c.png"), CellModel(missing), CellModel(dir + "water.png")),
            row(CellModel(missing), CellModel(missing)),
            row(CellModel(missing, "TileSets/Dungeon/props/00_furniture/00_basic/table.png"))
        ), "Dungeon")
        val out = MapRenderer.render(activity, model)!!
        assertEquals(32, out.width)
        assertEquals(32, out.height)
        // With nothing to draw, the result is null rather than an empty bitmap.
        assertNull(MapRenderer.render(activity, MapModel(arrayListOf(row(CellModel(missing))), "Dungeon")))
    }

    @Test
    fun bitmapUtilsSizes() {
        val a = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        val b = Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888)
        // Overlay takes the larger value on each side: 100x50 with 80x120 gives 100x120.
        val o = BitmapUtils.overlay(a, b)!!
        assertEquals(listOf(100, 120), listOf(o.width, o.height))
        // The horizontal join adds the widths and keeps the taller height, 100+80=180 by 120. The
        // vertical join below keeps the wider width and adds the heights, 100 by 50+120=170.
        val h = BitmapUtils.concatHorizontal(a, b)
        assertEquals(listOf(180, 120), listOf(h.width, h.height))
        val v = BitmapUtils.concatVertical(a, b)
        assertEquals(listOf(100, 170), listOf(v.width, v.height))
        // A ColorDrawable has no intrinsic size, and toBitmap is expected to fall back to a 1x1
        // bitmap.
        val one = BitmapUtils.toBitmap(ColorDrawable(Color.RED))!!
        assertEquals(listOf(1, 1), listOf(one.width, one.height))
        // A null side gives back the other bitmap itself, not a copy.
        assertSame(a, BitmapUtils.overlay(a, null))
        assertSame(b, BitmapUtils.overlay(null, b))
    }

    /**
     * Host fixes, not app code. On a device the app's external files lie under external storage;
     * Robolectric keeps them apart. FileProvider caches its roots statically, and Robolectric's
     * temp folders change per test, so a root cached by an earlier test must go.
     */
    @Test
    fun sharingIsSkippedWithoutMountedStorage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED)
        ImageSharer.share(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "Lost")
        // No started activity means share stopped before it handed the image to another app.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun jsonStoreWritesExposedFieldsAndReadsBack() {
        val ctx = RuntimeEnvironment.getApplication()
        freshStorage()
        val model = MapModel(arrayListOf(row(CellModel(dir + "c.png", "p.png"), CellModel(dir + "water.png"))), "Dungeon", "My Map/1")
        JsonFileStore.saveJson(ctx, model, "Maps", "My Map/1")
        // The name "My Map/1" is expected on disk as My_Map_1.json, so its space and its slash
        // both become underscores.
        val file = File(FileSaver(ctx).getStorageDir("Maps"), "My_Map_1.json")
        assertTrue(file.exists())
        val keys = JsonParser.parseString(file.readText()).asJsonObject.keySet()
        assertEquals(setOf("rows", "tileSet", "name"), keys)
        // Only the three listed fields reach the JSON, and observable state such as observableCols
        // stays out of the file.
        assertFalse(file.readText().contains("observableCols"))
        val loaded = JsonFileStore.loadAll(ctx, "Maps", MapModel::class.java)
        assertEquals(1, loaded.size)
        // The loaded name keeps its slash, so the name comes from the JSON body and not from the
        // file name.
        assertEquals("My Map/1", loaded[0].name)
        assertEquals(model.rows, loaded[0].rows)
    }

    @Test
    fun storagePermissionCheck() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without the permission, the check fails and asks the activity for
        // WRITE_EXTERNAL_STORAGE. Once the permission is granted, it passes.
        assertFalse(FileSaver.checkStoragePermission(activity))
        val req = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), req.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(FileSaver.checkStoragePermission(activity))
    }
}
