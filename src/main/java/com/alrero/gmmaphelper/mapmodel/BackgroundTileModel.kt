/*
 * PROP-typed tile with empty string fields whose thumbnail path is set to the given background
 * path.
 */
package com.alrero.gmmaphelper.mapmodel

class BackgroundTileModel(bgPath: String) : Tile("", "", "", "", TileType.PROP) {

    init {
        thumbPath = bgPath
    }
}
