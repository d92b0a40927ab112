/*
 * A tile or prop entry in the picker. Setting isVisible triggers a rebinding, so only the selected
 * tile or pack is shown as highlighted. Both drawable loaders fetch through DrawableCache and
 * return null when the parent is not an Activity or the asset cannot be read.
 */
package com.alrero.gmmaphelper.mapmodel

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.alrero.gmmaphelper.R
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.alrero.gmmaphelper.util.DrawableCache
import java.io.IOException

open class Tile(
    pack: String,
    midPath: String,
    val name: String,
    val fullPath: String,
    val type: TileType
): TileSource() {
    override var isVisible: Boolean = false
        set(value) {
            field = value
            notifyChange()
        }

    private var fullDrawable: Drawable? = null
    private var thumbDrawable: Drawable? = null

    var thumbPath: String = ""

    /**
     * Reads thumbPath; for prop tiles MapModel.load sets it to the default tile's path.
     */
    override fun loadDrawable(parent: ViewClickHandler): Drawable? {
        return (thumbDrawable
            ?: try {
                (parent as? Activity)?.let { DrawableCache.get(thumbPath, it) }
            } catch (_: IOException) {
                // Handle asset not found
                null
            })
    }

    override fun loadThumbnail(parent: ViewClickHandler): Drawable? {
        return (fullDrawable
           ?: try {
                (parent as? Activity)?.let {
                    // A blank fullPath, as in MapModel's placeholder selection, shows the close
                    // icon instead of looking up the cache.
                    if (fullPath.isNotBlank()) DrawableCache.get(fullPath, it)
                    else ContextCompat.getDrawable(it, R.drawable.baseline_close_white_36dp)
                }
            } catch (_: IOException) {
                // Handle asset not found
                null
            })
    }
}
