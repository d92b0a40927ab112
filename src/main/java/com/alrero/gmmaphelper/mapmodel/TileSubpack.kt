/*
 * A subpack previews itself with its tile named "c.png" and falls back to its last tile; an empty
 * tile list makes last() throw. isVisible is always false.
 */
package com.alrero.gmmaphelper.mapmodel

import android.graphics.drawable.Drawable
import com.alrero.gmmaphelper.base.ViewClickHandler

open class TileSubpack(val name: String, val tiles: List<Tile>): TileSource() {
    private fun findPreviewTile(): Tile = tiles.firstOrNull { it.name == "c.png" } ?: tiles.last()

    override fun loadDrawable(parent: ViewClickHandler): Drawable? = findPreviewTile().loadDrawable(parent)

    override fun loadThumbnail(parent: ViewClickHandler): Drawable? = findPreviewTile().loadThumbnail(parent)

    override val isVisible: Boolean
        get() = false
}
