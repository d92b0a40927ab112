/*
 * Common view-model base for TilePack and TileSubpack, supplying a full drawable, a thumbnail and
 * a visibility flag.
 */
package com.alrero.gmmaphelper.mapmodel

import android.graphics.drawable.Drawable
import com.alrero.gmmaphelper.base.BaseViewModel
import com.alrero.gmmaphelper.base.ViewClickHandler

abstract class TileSource : BaseViewModel() {
    abstract fun loadDrawable(parent: ViewClickHandler): Drawable?

    abstract fun loadThumbnail(parent: ViewClickHandler): Drawable?

    abstract val isVisible: Boolean
}
