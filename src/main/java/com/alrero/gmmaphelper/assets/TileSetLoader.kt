/*
 * Builds a TileSet by walking the asset tree TileSets/<set>/<type>/<pack>/<subpack>/<tile>, with
 * one nested loop per folder level. Each leaf file becomes a Tile, and the tiles of a subpack
 * folder form a TileSubpack. The subpacks of a pack folder form a TilePack, and the packs of each
 * type folder go to either propPacks or tilePacks. Nothing is cached, so every call reads the
 * asset listing again.
 */
package com.alrero.gmmaphelper.assets

import android.annotation.SuppressLint
import android.content.Context
import com.alrero.gmmaphelper.mapmodel.Tile
import com.alrero.gmmaphelper.mapmodel.TilePack
import com.alrero.gmmaphelper.mapmodel.TileSet
import com.alrero.gmmaphelper.mapmodel.TileSubpack
import com.alrero.gmmaphelper.mapmodel.TileType

class TileSetLoader {
    companion object {
        /**
         * Returns the folder names under TileSets, or an empty list when the listing is null.
         */
        fun listTileSets(context: Context): List<String> = context.resources.assets.list("TileSets")?.toList() ?: listOf()

        @SuppressLint("DefaultLocale")
        fun loadTileSet(context: Context, tileSetName: String): TileSet {
            val assets = context.resources.assets
            val tileSet = TileSet(tileSetName, HashMap(), HashMap())

            // AssetManager.list can return null, so ?. skips that level instead of failing.
            assets.list("TileSets/$tileSetName")?.forEach { type ->
                val typePacks = HashMap<String, TilePack>()

                assets.list("TileSets/$tileSetName/$type")?.forEach { packName ->
                    val tilePack = TilePack(packName, HashMap())

                    assets.list("TileSets/$tileSetName/$type/$packName")?.forEach { subpackName ->
                        val subpackAssets = assets.list("TileSets/$tileSetName/$type/$packName/$subpackName")
                        val tiles = ArrayList<Tile>(10)
                        subpackAssets?.forEach { tileName ->
                            val tilePath = "TileSets/$tileSetName/$type/$packName/$subpackName/$tileName"
                            // A type folder name that matches neither alias list falls back to
                            // TILE.
                            val tileType = TileType.parse(type)
                            val tile = Tile(
                                packName,
                                subpackName,
                                tileName,
                                tilePath,
                                tileType
                            )
                            tiles.add(tile)
                        }

                        val subpack =
                            TileSubpack(
                                subpackName,
                                tiles
                            )
                        tilePack.subpacks[subpackName] = subpack
                    }

                    typePacks[packName] = tilePack
                }

                // Each type folder replaces the whole map. If there are two prop folders, such as
                // "prop" and "props", the one listed last wins. toLowerCase uses the default
                // locale, which the lint suppression above permits.
                if (type.toLowerCase() in TileType.PROP.names) {
                    tileSet.propPacks = typePacks
                } else {
                    tileSet.tilePacks = typePacks
                }
            }

            return tileSet
        }
    }
}
