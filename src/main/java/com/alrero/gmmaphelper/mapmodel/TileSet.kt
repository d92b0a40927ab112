/*
 * Holds a tile set's ground-tile packs and prop packs by name; createEmpty returns one with no
 * name and no packs.
 */
package com.alrero.gmmaphelper.mapmodel

open class TileSet(
    val name: String,
    var tilePacks: Map<String, TilePack>,
    var propPacks: Map<String, TilePack>
) {
    companion object {
        fun createEmpty(): TileSet = TileSet("", HashMap(), HashMap())
    }
}
