/*
 * Hosts the map editor: it builds a MapModel from the launch intent, binds it to the layout and
 * routes events from bound views through onViewEvent and onViewModelEvent. Area selections arrive
 * as AreaSelectModel, first as previews drawn on an overlay and then as commits that repaint a
 * block of cells. The save button, or a granted permission result, renders the whole map into
 * mapModel.fullBitmap in the background. An UPDATE or SHARE action on the model then writes that
 * bitmap and the model's JSON and closes the activity. Zoom limits are picked from the map width
 * in onCreate.
 */
package com.alrero.gmmaphelper

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.alrero.gmmaphelper.base.BaseViewModel
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.alrero.gmmaphelper.binding.ActivityMapBindingBase
import com.alrero.gmmaphelper.mapmodel.AreaSelectModel
import com.alrero.gmmaphelper.mapmodel.BackgroundTileModel
import com.alrero.gmmaphelper.mapmodel.CellModel
import com.alrero.gmmaphelper.mapmodel.MapModel
import com.alrero.gmmaphelper.mapmodel.Tile
import com.alrero.gmmaphelper.mapmodel.TilePack
import com.alrero.gmmaphelper.mapmodel.TileSource
import com.alrero.gmmaphelper.mapmodel.TileSubpack
import com.alrero.gmmaphelper.mapmodel.TileType
import com.alrero.gmmaphelper.util.AdViewHelper
import com.alrero.gmmaphelper.util.BitmapUtils
import com.alrero.gmmaphelper.util.DrawableCache
import com.alrero.gmmaphelper.util.FileSaver
import com.alrero.gmmaphelper.util.ImageSharer
import com.alrero.gmmaphelper.util.JsonFileStore
import com.alrero.gmmaphelper.util.MapRenderer
import com.alrero.gmmaphelper.util.loadDeferred
import com.alrero.gmmaphelper.util.thenWith
import com.alrero.gmmaphelper.views.BrushableLinearLayout
import com.alrero.gmmaphelper.views.SelectionDrawOverlay
import com.otaliastudios.zoom.ZoomLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import f.b.a.a.a.i_2
import f.b.a.a.a.p

import java.io.File
import java.util.Date

class MapActivity : AppCompatActivity(), ViewClickHandler {

    /**
     * An existing map passed under "model" is wrapped in a new MapModel. Otherwise a blank map is
     * built from the height, width and tileSet extras, which are themselves lazy, so declaration
     * order does not matter.
     */
    val mapModel: MapModel by lazy {
        val modelFromIntent: MapModel? = intent.getSerializableExtra("model") as? MapModel
        modelFromIntent?.let { MapModel(this, this, it) } ?: MapModel(this, this, height, width, tileSet)
    }
    val tileSet: String by lazy { intent.getStringExtra("tileSet") ?: "" }
    /**
     * Both dimensions default to 9 when the extra is absent, which also selects the smallest zoom
     * range in onCreate.
     */
    val height: Int by lazy { intent.getIntExtra("height", 9) }
    val width: Int by lazy { intent.getIntExtra("width", 9) }

    private fun loadMap() {
        findViewById<TextView>(R.id.progressMessage).text =
            getString(R.string.dwarves_working)
        // Both flags are raised before the background render starts; isLoading is cleared in the
        // callback whether or not rendering succeeded.
        mapModel.isChanged = true
        mapModel.isLoading = true

        loadDeferred { MapRenderer.render(this, mapModel) }.thenWith { result ->
            mapModel.isLoading = false
            // A null render result keeps whatever bitmap was stored before, so a later save can
            // still write an older image.
            if (result != null) {
                mapModel.fullBitmap = result
            }
        }

    }

    private fun setupPlaceholder() {
    }


    /**
     * Commits a drag selection: the preview rectangle is cleared first, then every cell from top
     * to bottom and from left to right inclusive gets a new tile path. The pack used is the first
     * visible one, and first throws if none is visible. Without a "00_basic" subpack the method
     * returns after only clearing the preview.
     */
    private fun applyBrushRect(area: Rect) {
        findViewById<SelectionDrawOverlay>(R.id.rect_overlay).updateSelection(null)
        val selectedPack = mapModel.tilePacks.first { it.isVisible } as TilePack
        val coloredTiles = selectedPack.subpacks["area"]
        val basicTiles = selectedPack.subpacks["00_basic"]
        basicTiles ?: return
        if (coloredTiles != null) {
            for (row in area.top..area.bottom) {
                for (col in area.left..area.right) {
                    mapModel.observableRows?.get(row)?.observableCols?.get(col)?.let { model ->
                        model.tilePath = chooseTileName(basicTiles, coloredTiles, area, row, col)
                        model.notifyChange()
                    }
                }
            }
        } else {
            // With no "area" subpack the whole block is filled with the plain c.png tile instead
            // of framed edges.
            for (row in area.top..area.bottom) {
                for (col in area.left..area.right) {
                    mapModel.observableRows?.get(row)?.observableCols?.get(col)?.let { model ->
                        model.tilePath = basicTiles.tiles.first { it.name == "c.png" }.fullPath
                        model.notifyChange()
                    }
                }
            }
        }
        // Each cell is notified on its own, and the map model is notified once at the end for
        // bindings on the whole map.
        mapModel.notifyChange()
    }

    private fun showSelectionRect(area: Rect) {
        // The rectangle is mutated in place, first from map_container coordinates into the
        // ZoomLayout's own, then into its parent's, so the overlay receives it already converted.
        findViewById<ZoomLayout>(R.id.zoomLayout)
            .offsetDescendantRectToMyCoords(findViewById<BrushableLinearLayout>(R.id.map_container), area)
        (findViewById<ZoomLayout>(R.id.zoomLayout).parent as? ViewGroup)?.offsetDescendantRectToMyCoords(
            findViewById<ZoomLayout>(R.id.zoomLayout), area
        )
        findViewById<SelectionDrawOverlay>(R.id.rect_overlay).updateSelection(area)
    }

    /**
     * Returns without doing anything when no bitmap has been rendered yet. SHARE passes true so
     * the image is not also written to the gallery.
     */
    private fun saveMap(dontSaveToGallery: Boolean = false) {
        val bitmap = mapModel.fullBitmap ?: return

        if (!dontSaveToGallery) {
            BitmapUtils.saveBitmap(this, bitmap, mapModel.name)
        }

        // Slashes and spaces become underscores, so a name such as "My Map/2" gives the file name
        // "My_Map_2.png" in the storage directory.
        val miniBitName = mapModel.name.replace("/", "_").replace(" ", "_")
        val storageDir = FileSaver(this).getStorageDir()
        mapModel.thumbnailPath = File(storageDir, "$miniBitName.png").path
        mapModel.updated = Date()
        // The JSON is written last, so it holds the new thumbnail path and updated time.
        JsonFileStore.saveJson(this, mapModel, "Maps", mapModel.name)
    }

    private fun bindSaveButton() {
        findViewById<MaterialButton>(R.id.fab).setOnClickListener {
            // Without storage permission nothing happens here; rendering then starts from
            // onRequestPermissionsResult once the user grants access.
            if (!FileSaver.checkStoragePermission(this)) return@setOnClickListener
            loadMap()
        }
    }

    private fun shareBitmap() {
        val bitmap = mapModel.fullBitmap ?: return
        ImageSharer.share(this, bitmap, mapModel.name)
    }

    private fun showTutorial() {
        val currentDelay = 500L
        // config.s is given 0 before the first view is added and currentDelay before the other
        // four, so the first entry uses a different s value than the rest.
        val config = p(this)
        config.s(0L)
        config.r(ContextCompat.getColor(this, R.color.backgroundColorMid))
        config.t(ContextCompat.getColor(this, R.color.button_color))
        val sequence = i_2(this, "MAP_ACTIVITY_TUTORIAL")
        sequence.f(config)

        sequence.c(findViewById<ImageButton>(R.id.panning_button), "Pan", "Use this tool to pan (and pinch to zoom!)", "Ok")
        config.s(currentDelay)
        sequence.c(findViewById<ImageButton>(R.id.brush_button), "Brush", "The brush will help you to change your maps", "Got it")
        sequence.c(findViewById<ImageButton>(R.id.rect_button), "Area Draw", "And the Area Draw tool will let you quickly create areas of specific tiles", "Okey dokey")
        sequence.c(findViewById<LinearLayout>(R.id.tile_mode_card), "Tile Modes", "Use these to switch between tile-mode and object-mode!", "Gotcha")
        sequence.c(findViewById<HorizontalScrollView>(R.id.tile_carousel), "Groups & tiles", "This carousel will list the available tiles for each of the tile groups show in the one below! Play with it to get the hang of it ;)", "I see")
        sequence.h()
    }

    /**
     * Gets the path of the tile at that location. Tile must be
     * picked depending on if its a corner/edge or center cell.
     */
    private fun chooseTileName(
        basicTiles: TileSubpack,
        areaTiles: TileSubpack,
        area: Rect,
        row: Int,
        column: Int
    ): String {
        // Row is checked before column, so in a one-row area every cell takes the top tiles, and
        // in a one-column area every cell takes the left-hand tiles. Example: left 2, right 4, top
        // 1, bottom 3 gives tl.png at row 1 column 2, redge.png at row 2 column 4 and c.png at row
        // 2 column 3.
        return when (row) {
            area.top -> {
                when (column) {
                    // Corner and edge images come from the "area" subpack, and only interior
                    // cells use "00_basic". Any missing image name throws NoSuchElementException.
                    area.left -> areaTiles.tiles.first { it.name == "tl.png" }.fullPath
                    area.right -> areaTiles.tiles.first { it.name == "tr.png" }.fullPath
                    else -> areaTiles.tiles.first { it.name == "tedge.png" }.fullPath
                }
            }
            area.bottom -> {
                when (column) {
                    area.left -> areaTiles.tiles.first { it.name == "bl.png" }.fullPath
                    area.right -> areaTiles.tiles.first { it.name == "br.png" }.fullPath
                    else -> areaTiles.tiles.first { it.name == "bedge.png" }.fullPath
                }
            }
            else -> {
                when (column) {
                    area.left -> areaTiles.tiles.first { it.name == "ledge.png" }.fullPath
                    area.right -> areaTiles.tiles.first { it.name == "redge.png" }.fullPath
                    else -> basicTiles.tiles.first { it.name == "c.png" }.fullPath
                }
            }
        }
    }

    fun saveZoom() {
        // Kept in a field on the activity, so it is lost if the activity is recreated.
        savedZoom = findViewById<ZoomLayout>(R.id.zoomLayout).zoom
    }

    fun restoreZoom() {
        // Does nothing if saveZoom was never called; the jump is not animated.
        savedZoom?.let { findViewById<ZoomLayout>(R.id.zoomLayout).zoomTo(it, false) }
    }

    // region View Events

    override fun onViewEvent(view: View, eventModel: Any) {
        super.onViewEvent(view, eventModel)

        // Only AreaSelectModel events are handled here; a preview only draws the rectangle, while
        // a final event changes cells.
        if (eventModel is AreaSelectModel) {
            if (eventModel.isPreview) {
                showSelectionRect(eventModel.area)
            } else {
                applyBrushRect(eventModel.area)
            }
        }
    }

    override fun onViewModelEvent(view: View, model: BaseViewModel) {
        super.onViewModelEvent(view, model)

        when (model) {
            is MapModel -> {
                when (model.action) {
                    BaseViewModel.Action.UPDATE -> {
                        // finish runs after saveMap even when saveMap returned early for a missing
                        // bitmap.
                        loadDeferred { saveMap() }.thenWith { finish() }
                    }
                    BaseViewModel.Action.SHARE -> {
                        loadDeferred {
                            saveMap(true)
                            shareBitmap()
                        }.thenWith { finish() }
                    }
                    else -> {}
                }
            }
            is CellModel -> {
                // A tapped cell takes the currently selected tile as its ground or as its prop,
                // depending on the tile's type; other types leave the cell as it is but still
                // notify it.
                when (mapModel.selectedTile.type) {
                    TileType.TILE -> model.tilePath = mapModel.selectedTile.fullPath
                    TileType.PROP -> model.propPath = mapModel.selectedTile.fullPath
                    else -> {}
                }
                model.notifyChange()
            }
            is TileSource -> {
                if (model is TilePack) {
                    mapModel.selectCurrentPack(model)
                    // Subpacks are sorted by name and flattened into one list, and in PROP mode a
                    // background entry built from the default tile is added before them.
                    mapModel.currentPack
                        ?.subpacks
                        ?.values
                        ?.sortedBy { it.name }
                        ?.let { sets ->
                            val tiles = mutableListOf<Tile>()
                            sets.forEach { tiles += it.tiles }
                            if (mapModel.tileMode == MapModel.TileMode.PROP) {
                                mapModel.subtiles.add(
                                    BackgroundTileModel(mapModel.defaultTile.fullPath)
                                )
                            }
                            mapModel.subtiles.addAll(tiles)
                        }
                    // The pack's own subpacks are sorted the same way, and its last tile is
                    // selected. With subpacks "00_basic" and "area", the last tile of "area" is
                    // chosen. A pack with no subpacks, or whose last subpack has no tiles, throws
                    // here.
                    val lastSubset = model.subpacks.values.sortedBy { it.name }.last()
                    mapModel.selectTile(lastSubset.tiles.last())
                } else {
                    // Any TileSource that is not a TilePack is cast to Tile.
                    mapModel.selectTile(model as Tile)
                }
            }
        }
    }

    // endregion

    override fun onBackPressed() {
        // The warning is shown on every back press, whether or not the map changed; only the
        // positive button leaves the screen.
        MaterialAlertDialogBuilder(this, R.style.GMMapHelperAlert_MaterialAlertDialog)
            .setTitle(R.string.warning)
            .setMessage(R.string.unsaved_changes_warning)
            .setPositiveButton(
                R.string.yes
            ) { _, _ ->
                super.onBackPressed()
            }
            .setNegativeButton(
                R.string.cancel
            ) { _, _ -> }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityMapBindingBase =
            DataBindingUtil.setContentView(this, R.layout.activity_map)
        binding.setMapModel(mapModel)
        binding.setBaseModel(this)
        // The drawable cache is emptied each time the editor is created, before any cell images
        // are loaded.
        DrawableCache.clear()

        // Larger maps start more zoomed in. A width of 16 gives 1 to 3.5, and any width not
        // listed, such as 12, falls to 4 to 6.5.
        val zoomRange = when (width) {
            9 -> 0.7f to 2.5f
            16 -> 1f to 3.5f
            25 -> 3f to 5.5f
            else -> 4f to 6.5f
        }
        findViewById<ZoomLayout>(R.id.zoomLayout).let {
            it.setMinZoom(zoomRange.first, 0)
            it.setMaxZoom(zoomRange.second, 0)
            // The layout starts at the minimum zoom, showing as much of the map as the range
            // allows.
            it.zoomTo(zoomRange.first, false)
        }

        findViewById<TextView>(R.id.progressMessage).text =
            getString(R.string.preparing_workspace)

        // Bind background
        findViewById<LinearLayout>(R.id.loadingContainer).background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16f
            setColor(Color.WHITE)
        }

        setupPlaceholder()
        bindSaveButton()

        AdViewHelper().loadAd(findViewById<AdView>(R.id.adView))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; the sequence is created under the key "MAP_ACTIVITY_TUTORIAL" each
        // time.
        showTutorial()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request code is not checked, and only the first result is read, so any granted
        // request starts a render.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMap()
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Null until saveZoom is first called.
     */
    private var savedZoom: Float? = null

    companion object Launcher {
        /**
         * The model is put into the intent as a Serializable extra, matching the
         * getSerializableExtra read in mapModel.
         */
        fun start(activity: Activity, mapModel: MapModel) {
            val starter = Intent(activity, MapActivity::class.java)
                .putExtra("model", mapModel)
            activity.startActivity(starter)
        }

        /**
         * Starts a blank map; the three extras are read lazily by the tileSet, height and width
         * properties.
         */
        fun startWithTileSet(activity: Activity, tileSet: String, height: Int, width: Int) {
            val starter = Intent(activity, MapActivity::class.java)
                .putExtra("tileSet", tileSet)
                .putExtra("height", height)
                .putExtra("width", width)
            activity.startActivity(starter)
        }
    }
}
