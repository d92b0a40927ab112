/*
 * Caches Drawables decoded from app assets by path: get decodes a path on its first request,
 * stores it through put, and serves that same instance afterwards until clear empties the map.
 */
package com.alrero.gmmaphelper.util

import android.content.Context
import android.graphics.drawable.Drawable
import java.util.HashMap

object DrawableCache {

    private val cache = HashMap<String, Drawable>()

    fun clear() {
        cache.clear()
    }

    fun get(path: String, context: Context): Drawable {
        return cache[path] ?: run {
            // Pull from assets
            val img = context.assets.open(path).use { Drawable.createFromStream(it, null) }
            put(path, img)
            return img
        }
    }

    fun put(path: String, img: Drawable) {
        cache[path] = img
    }
}
