/*
 * A pack previews itself through one subpack: "00_basic" when that exists, otherwise the first
 * HashMap entry, whose order is not fixed. With no subpacks, first() throws. Setting isVisible
 * notifies observers.
 */
package com.alrero.gmmaphelper.mapmodel

import android.graphics.drawable.Drawable
import com.alrero.gmmaphelper.base.ViewClickHandler

open class TilePack(val name: String, val subpacks: HashMap<String, TileSubpack>): TileSource() {
    private fun defaultSubpack(): TileSubpack = subpacks["00_basic"] ?: subpacks.entries.first().value

    override fun loadDrawable(parent: ViewClickHandler): Drawable? = defaultSubpack().loadDrawable(parent)

    override fun loadThumbnail(parent: ViewClickHandler): Drawable? = defaultSubpack().loadThumbnail(parent)

    override var isVisible: Boolean = false
        set(value) {
            field = value
            notifyChange()
        }
}
