/*
 * Holds a tile map grid plus the editor state for choosing tiles: rows of cells, the chosen tile
 * set, and observable lists that feed the tile and prop pickers. Both secondary constructors build
 * the rows and then call load. load resolves the tile set in a deferred block and picks a default
 * tile, then a follow-up step fills tilePacks and subtiles and clears isLoading. setTileMode,
 * selectCurrentPack and selectTile then swap the current pack and tile, toggling isVisible on the
 * old and new one. Transient fields cache bitmaps decoded from thumbnailPath for the gallery.
 */
package com.alrero.gmmaphelper.mapmodel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleOwner
import com.alrero.gmmaphelper.MapActivity
import com.alrero.gmmaphelper.R
import com.alrero.gmmaphelper.assets.TileSetLoader
import com.alrero.gmmaphelper.base.BaseViewModel
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.alrero.gmmaphelper.gallery.GalleryActivity
import com.alrero.gmmaphelper.util.loadDeferred
import com.alrero.gmmaphelper.util.thenWith
import com.google.gson.annotations.Expose
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

data class MapModel(
    @Expose
    val rows: ArrayList<RowModel>,
    @Expose
    val tileSet: String,
    @Expose
    var name: String = "",
    @Expose
    var thumbnailPath: String? = null,
    @Expose
    var updated: Date? = null
): BaseViewModel(), Serializable {
    enum class MapMode {
        PAN,
        DRAW,
        /**
         * setTileMode demotes AREA_DRAW to DRAW, so area drawing never survives a switch of tile
         * mode.
         */
        AREA_DRAW
    }

    enum class TileMode {
        TILE,
        PROP
    }

    @Transient
    var fullBitmap: Bitmap? = null
    @Transient
    private var thumbnail: Bitmap?  = null

    /**
     * Filled once at construction with the same RowModel objects as rows; adding or removing rows
     * in one list afterwards does not change the other.
     */
    val observableRows = ObservableArrayList<RowModel>().apply { addAll(rows) }
    val tilePacks = ObservableArrayList<TileSource>()
    val subtiles = ObservableArrayList<Tile>()

    /**
     * Computed once at construction, so it is null when updated is null and does not follow later
     * changes to updated.
     */
    val updatedLabel = updated?.let { SimpleDateFormat("'Updated: 'MM.dd.yy").format(it) }

    var currentPack: TilePack? = null
        private set
    /**
     * Assigned only inside load's deferred block; reading it earlier, for example through
     * setTileMode(PROP), throws UninitializedPropertyAccessException.
     */
    lateinit var defaultTile: Tile
    /**
     * A blank placeholder, so selectTile can always hide the previous selection, even before load
     * has chosen a real tile.
     */
    var selectedTile: Tile = Tile("", "", "", "", TileType.TILE)
        private set

    var mode = MapMode.PAN
        private set

    var tileMode = TileMode.TILE
        private set

    var tiles = TileSet.createEmpty()

    /**
     * Starts true and is set to false only at the end of load's follow-up step; clearChanged does
     * nothing while it is true.
     */
    var isLoading: Boolean = true
        set(value) {
            field = value
            notifyChange()
        }

    inline val isReady: Boolean
        get() = !isLoading && !name.isBlank()

    var isChanged = false
        set(value) {
            field = value
            notifyChange()
        }


    /** MARK: Creation methods */

    constructor(context: Activity, lifecycleOwner: LifecycleOwner, mapModel: MapModel): this(
        rows = ArrayList(mapModel.rows.map { RowModel(it) }),
        tileSet = mapModel.tileSet,
        name = mapModel.name,
        thumbnailPath = mapModel.thumbnailPath,
        updated = mapModel.updated
    ) {
        // Each RowModel(it) reuses the source row's cols list, so cells are shared with mapModel;
        // updateRows=false keeps their tile paths instead of resetting them to the default tile.
        load(context, lifecycleOwner, false)
    }

    constructor(
        context: Activity,
        lifecycleOwner: LifecycleOwner,
        rowCount: Int,
        colCount: Int,
        tileSet: String
    ): this(
        rows = ArrayList((0 until rowCount).map {
            // Builds rowCount×colCount blank cells, so 2 rows by 3 columns give 6 cells; load then
            // writes the default tile path into every one.
            RowModel(ArrayList((0 until colCount).map {
                CellModel("")
            }))
        }),
        tileSet = tileSet
    ) {
        load(context, lifecycleOwner)
    }

    fun asUpdate(): MapModel {
        // copy() carries only the constructor properties, so the copy shares rows but starts with
        // fresh editor state (isLoading true, empty tile set) and load is never called for it.
        return copy().apply {
            action = Action.UPDATE
        }
    }

    fun asShare(): MapModel {
        return copy().apply {
            action = Action.SHARE
        }
    }



    /** MARK: Loading methods */

    fun setMode(newMode: MapMode, parent: ViewClickHandler) {
        this.mode = newMode

        (parent as? MapActivity)?.saveZoom()
        notifyChange()
        (parent as? MapActivity)?.restoreZoom()
    }

    fun setName(text: CharSequence) {
        this.name = text.toString()
        notifyChange()
    }

    fun setTileMode(newMode: TileMode, parent: ViewClickHandler) {
        tileMode = newMode

        // Remove draw area when trying to draw tiles instead
        if (mode == MapMode.AREA_DRAW) {
            setMode(MapMode.DRAW, parent)
        }

        // selectCurrentPack clears subtiles itself, so subtiles must be refilled after that call.
        // Subpacks are sorted by name and their tiles are flattened in order: subpacks "b"=[x] and
        // "a"=[y,z] give [y,z,x]. first() throws if there are no packs.
        tilePacks.clear()
        subtiles.clear()
        when (tileMode) {
            TileMode.TILE -> {
                tilePacks.addAll(tiles.tilePacks.values)
                selectCurrentPack(tilePacks.first() as TilePack)

                subtiles.addAll(tiles.tilePacks.values.first().subpacks.values.sortedBy { it.name }.fold(mutableListOf()) { acc, subpack -> acc.addAll(subpack.tiles); acc })
            }

            TileMode.PROP -> {
                tilePacks.addAll(tiles.propPacks.values)
                selectCurrentPack(tilePacks.first() as TilePack)

                // Put first, so in PROP mode the selectTile call below picks this background
                // entry.
                subtiles.add(BackgroundTileModel(defaultTile.fullPath))
                subtiles.addAll(tiles.propPacks.values.first().subpacks.values.sortedBy { it.name }.fold(mutableListOf()) { acc, subpack -> acc.addAll(subpack.tiles); acc })
            }
        }
        notifyChange()
        selectTile(subtiles.first())
    }

    fun selectCurrentPack(pack: TilePack?) {
        // Hides the old pack and shows the new one; null is accepted and leaves no pack visible.
        // The caller must refill subtiles afterwards.
        currentPack?.isVisible = false
        currentPack = pack
        currentPack?.isVisible = true

        subtiles.clear()
        notifyChange()
    }

    fun selectTile(tile: Tile) {
        selectedTile.isVisible = false
        selectedTile = tile
        selectedTile.isVisible = true
        notifyChange()
    }

    /** MARK: Utility methods */

    fun loadFullBitmap(parent: GalleryActivity): Bitmap? {
        if (fullBitmap == null) {
            // The thumbnail file is decoded at full size. A failed decode returns null, so the
            // next call tries again.
            fullBitmap = BitmapFactory.decodeFile(this.thumbnailPath, BitmapFactory.Options())
        }
        return fullBitmap
    }

    fun loadThumbnail(parent: GalleryActivity): Bitmap? {
        if (thumbnail == null) {
            // Both sides use the same dimension, so the result is square whatever the source
            // aspect ratio.
            val targetDimen = parent.resources.getDimensionPixelSize(R.dimen.map_thumbnail_width)
            thumbnail = loadFullBitmap(parent)?.let {
                Bitmap.createScaledBitmap(
                    it,
                    targetDimen,
                    targetDimen,
                    true
                )
            }
        }

        return thumbnail
    }

    fun load(context: Activity, lifecycleOwner: LifecycleOwner, updateRows: Boolean = true) {
        lifecycleOwner.loadDeferred {
            tiles = TileSetLoader.loadTileSet(context, tileSet)
            // Prefer the basic "c.png" tile, else the first tile of the first sorted subpack
            defaultTile = tiles.tilePacks["00_basic"]
                ?.subpacks?.get("00_basic")
                ?.tiles?.firstOrNull { it.name == "c.png" } ?:
            tiles.tilePacks.values
                .first()
                .subpacks.values
                .sortedBy { it.name }
                .first()
                .tiles
                .first()
            // Gives every prop tile the default tile's path as thumbPath, which Tile.loadDrawable
            // reads.
            val defaultTileFullPath = defaultTile.fullPath
            tiles.propPacks.values.flatMap { it.subpacks.values }.flatMap { it.tiles }.forEach { it.thumbPath = defaultTileFullPath }

            // False only from the copy constructor, which keeps the copied cells' paths.
            if (updateRows) {
                rows.forEach { row ->
                    row.cols.forEach {
                        it.tilePath = defaultTileFullPath
                    }
                }
                observableRows.forEach { row ->
                    row.cols.forEach {
                        it.tilePath = defaultTileFullPath
                    }
                }
            }

            // This pack may be null if the tile set has no "00_basic" pack; the follow-up step
            // below selects the first pack anyway.
            selectCurrentPack(tiles.tilePacks["00_basic"])
            selectTile(defaultTile)

            tiles
        }.thenWith {
            // Repeats the TILE branch of setTileMode once the tile set is available.
            tilePacks.addAll(tiles.tilePacks.values)
            selectCurrentPack(tilePacks.first() as TilePack)

            subtiles.addAll(tiles.tilePacks.values.first().subpacks.values.sortedBy { it.name }.fold(mutableListOf()) { acc, subpack -> acc.addAll(subpack.tiles); acc })
            selectTile(subtiles.first())

            isLoading = false
            notifyChange()
        }
    }

    fun clearChanged() {
        // Ignored while loading, so isChanged cannot be reset before the map is ready.
        if (!isLoading) {
            isChanged = false
            notifyChange()
        }
    }
}
