package com.alrero.gmmaphelper.mapmodel

import android.app.Activity
import android.graphics.drawable.Drawable
import com.alrero.gmmaphelper.base.BaseViewModel
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.google.gson.annotations.Expose
import java.io.IOException
import java.io.Serializable

data class CellModel (@Expose var tilePath: String, @Expose var propPath: String? = null) : BaseViewModel(), Serializable {
    // Loads the asset at the given path; null if there is no path, the parent is not an Activity, or loading fails
    fun loadDrawable(parent: ViewClickHandler, path: String?) =
            if (path == null || parent !is Activity) {
                null
            } else {
                // Only IOException is caught; any other exception from opening or decoding reaches
                // the caller.
                try {
                    val manager = parent.assets
                    val stream = manager.open(path)
                    // Can also yield null when the asset opens but cannot be decoded.
                    stream.use { Drawable.createFromStream(it, null) }
                } catch (e: IOException) {
                    null
                }
            }

    fun getPropDrawable(parent: ViewClickHandler) = loadDrawable(parent, propPath)
    fun getTileDrawable(parent: ViewClickHandler) = loadDrawable(parent, tilePath)
}
