/*
 * Maps a folder name, ignoring case, to TILE or PROP through each constant's aliases; a name that
 * matches no alias becomes TILE.
 */
package com.alrero.gmmaphelper.mapmodel

enum class TileType(val names: List<String>) {
    TILE(listOf("tile", "tiles")),
    PROP(listOf("prop", "props"));

    companion object {
        fun parse(typeString: String): TileType {
            values().forEach {
                if (typeString.toLowerCase() in it.names) return it
            }
            return TILE
        }
    }
}
