/*
 * Robolectric tests of the model rules below the screens: how TileType parses folder names, how
 * TileSetLoader sorts a set's packs, the defaults of a new map, and area painting when a pack
 * lacks an area subpack. They read the bundled TileSets assets and call MapModel and MapActivity
 * methods directly rather than touching views.
 */
package com.alrero.gmmaphelper

import android.graphics.Rect
import android.view.View
import com.alrero.gmmaphelper.assets.TileSetLoader
import com.alrero.gmmaphelper.mapmodel.AreaSelectModel
import com.alrero.gmmaphelper.mapmodel.BackgroundTileModel
import com.alrero.gmmaphelper.mapmodel.MapModel
import com.alrero.gmmaphelper.mapmodel.TilePack
import com.alrero.gmmaphelper.mapmodel.TileType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ModelRulesTest {
    /**
     * base is the Dungeon set's default tile; stone is the plain tile of its 01_stone pack.
     */
    private val base = "TileSets/Dungeon/tiles/00_basic/00_basic/c.png"
    private val stone = "TileSets/Dungeon/tiles/01_stone/00_basic/c.png"

    /**
     * Flattens the grid into one list of tile paths, row by row.
     */
    private fun allPaths(model: MapModel) = model.observableRows.flatMap { r -> r.observableCols.map { it.tilePath } }

    @Test
    fun tileTypeParse() {
        assertEquals(TileType.TILE, TileType.parse("tile"))
        assertEquals(TileType.TILE, TileType.parse("TILES"))
        assertEquals(TileType.PROP, TileType.parse("Prop"))
        assertEquals(TileType.PROP, TileType.parse("props"))
        // Names that are neither tile nor prop forms fall to TILE, so walls parses as TILE.
        assertEquals(TileType.TILE, TileType.parse("walls"))
    }

    @Test
    fun tileSetLoaderSortsPacksByType() {
        val app = RuntimeEnvironment.getApplication()
        // listTileSets names only the top folders, which relies on nested asset folders listing as
        // a device lists them.
        assertEquals(setOf("Dungeon", "Forest"), TileSetLoader.listTileSets(app).toSet())
        val set = TileSetLoader.loadTileSet(app, "Dungeon")
        assertEquals(setOf("00_basic", "01_stone"), set.tilePacks.keys)
        assertEquals(setOf("00_furniture"), set.propPacks.keys)
        assertEquals(setOf("00_basic", "area"), set.tilePacks["00_basic"]!!.subpacks.keys)
        val c = set.tilePacks["00_basic"]!!.subpacks["00_basic"]!!.tiles.first { it.name == "c.png" }
        assertEquals(base, c.fullPath)
        assertEquals(TileType.TILE, c.type)
        val props = set.propPacks["00_furniture"]!!.subpacks["00_basic"]!!.tiles
        assertEquals(setOf("table.png", "chest.png", "barrel.png"), props.map { it.name }.toSet())
        assertTrue(props.all { it.type == TileType.PROP && it.fullPath.startsWith("TileSets/Dungeon/props/00_furniture/00_basic/") })
    }

    @Test
    fun newMapDefaultsPropModeSelectionAndChangedFlag() {
        val activity = openEditor()
        val m = activity.mapModel
        assertEquals(base, m.defaultTile.fullPath)
        // A new map here is 9 x 9, so 81 cells, every one the default tile.
        assertEquals(81, allPaths(m).size)
        assertTrue(allPaths(m).all { it == base })

        m.setTileMode(MapModel.TileMode.PROP, activity)
        val bg = m.subtiles.first()
        // In PROP mode the first subtile is the background entry, whose thumbnail is the default
        // tile; the rest are props.
        assertTrue(bg is BackgroundTileModel)
        assertEquals(base, bg.thumbPath)
        assertTrue(m.subtiles.drop(1).all { it.type == TileType.PROP })

        val old = m.selectedTile
        val next = m.subtiles[1]
        m.selectTile(next)
        // selectTile hides the old selection and shows the new one.
        assertFalse(old.isVisible)
        assertTrue(next.isVisible)

        m.isLoading = true
        m.isChanged = true
        // clearChanged does nothing while loading, so isChanged stays true until loading has
        // ended.
        m.clearChanged()
        assertTrue(m.isChanged)
        m.isLoading = false
        m.clearChanged()
        assertFalse(m.isChanged)
    }

    @Test
    fun areaPaintWithoutAreaSubpackUsesPlainTile() {
        val activity = openEditor()
        val m = activity.mapModel
        val view = View(activity)
        val pack = m.tilePacks.first { (it as TilePack).name == "01_stone" } as TilePack
        activity.onViewModelEvent(view, pack)
        // Rect(1, 1, 3, 2) covers cols 1..3 and rows 1..2 inclusive; 01_stone has no area subpack,
        // so all six cells get its plain c.png and the rest stay base.
        activity.onViewEvent(view, AreaSelectModel(Rect(1, 1, 3, 2), false))
        m.observableRows.forEachIndexed { r, row ->
            row.observableCols.forEachIndexed { c, cell ->
                val expected = if (r in 1..2 && c in 1..3) stone else base
                assertEquals("cell $r,$c", expected, cell.tilePath)
            }
        }
    }
}
