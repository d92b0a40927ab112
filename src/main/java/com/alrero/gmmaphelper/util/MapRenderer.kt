/*
 * Flattens a MapModel into one Bitmap. Each cell's prop image is overlaid on its tile image, cells
 * are joined left to right into row strips, and the strips are stacked top to bottom.
 */
package com.alrero.gmmaphelper.util

import android.graphics.Bitmap
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.alrero.gmmaphelper.mapmodel.MapModel

class MapRenderer {
    companion object {
        fun render(parent: ViewClickHandler, model: MapModel): Bitmap? {
            var resultingImage: Bitmap? = null
            // observableRows is used whenever it is non-null; rows serves only as the fallback.
            for (row in (model.observableRows ?: model.rows)) {
                var rowResult: Bitmap? = null
                for (col in row.cols) {
                    val tileBitmap = BitmapUtils.toBitmap(col.loadDrawable(parent, col.tilePath))
                    val propBitmap = BitmapUtils.toBitmap(col.loadDrawable(parent, col.propPath))
                    // Cells with neither image, and cells where overlay returns null, are skipped,
                    // so a strip's width counts only the cells that produced a bitmap. A row with
                    // no such cells is dropped, and a model with none at all returns null.
                    if(tileBitmap == null && propBitmap == null) {
                        continue
                    }
                    val overlaid = BitmapUtils.overlay(tileBitmap, propBitmap) ?: continue

                    if(rowResult == null) {
                        rowResult = overlaid
                    } else {
                        rowResult = BitmapUtils.concatHorizontal(rowResult, overlaid)
                    }
                }

                if(rowResult == null) {
                    continue
                }

                if(resultingImage == null) {
                    resultingImage = rowResult
                } else {
                    resultingImage = BitmapUtils.concatVertical(resultingImage, rowResult)
                }
            }

            return resultingImage
        }
    }
}
