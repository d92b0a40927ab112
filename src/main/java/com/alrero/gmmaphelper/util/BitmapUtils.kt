/*
 * Turns drawables into bitmaps, stacks or joins two bitmaps, and saves a bitmap as a PNG through
 * FileSaver. Every new bitmap is ARGB_8888 and is filled through a Canvas. The first image goes at
 * the origin and the second is drawn over it or beside it.
 */
package com.alrero.gmmaphelper.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.ByteArrayOutputStream
import kotlin.math.max

class BitmapUtils {
    companion object {
        /**
         * A BitmapDrawable that already holds a bitmap returns that same bitmap, not a copy. Other
         * drawables are rendered into a new bitmap, and as a side effect their bounds are reset to
         * its size.
         */
        fun toBitmap(drawable: Drawable?): Bitmap? {
            if (drawable == null) {
                return null
            } else if (drawable is BitmapDrawable) {
                if (drawable.bitmap != null) {
                    return drawable.bitmap
                }
            }

            val bitmap: Bitmap
            // A drawable with no intrinsic size, for example one reporting -1, gets a 1x1 bitmap.
            if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                bitmap = Bitmap.createBitmap(
                    1,
                    1,
                    Bitmap.Config.ARGB_8888
                ) // Single color bitmap will be created of 1x1 pixel
            } else {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            }

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * With both inputs the result takes the larger width and the larger height: 100x50 and
         * 80x120 give 100x120, with bmp2 drawn over bmp1 from the top-left corner. With one input
         * that input itself is returned, and with none the result is null.
         */
        fun overlay(bmp1: Bitmap?, bmp2: Bitmap?): Bitmap? {
            return if (bmp1 != null && bmp2 != null) {
                val bmOverlay = Bitmap.createBitmap(
                    max(bmp1.width, bmp2.width),
                    max(bmp1.height, bmp2.height),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bmOverlay)
                canvas.drawBitmap(bmp1, 0f, 0f, null)
                canvas.drawBitmap(bmp2, 0f, 0f, null)
                bmOverlay
            } else if (bmp1 != null && bmp2 == null) {
                bmp1
            } else if (bmp1 == null && bmp2 != null) {
                bmp2
            } else {
                null
            }
        }

        fun saveBitmap(context: Context, image: Bitmap, name: String): Uri? {
            val bytes = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, bytes)

            // Slashes and spaces become underscores, so "Trip map/1" is saved as "Trip_map_1.png".
            val safeName = name.replace("/", "_").replace(" ", "_")
            val fileSaver = FileSaver(context)
            return fileSaver.saveFileUri("", "$safeName.png", bytes.toByteArray())
        }

        /**
         * Widths add and the height is the taller one: 100x50 beside 80x120 gives 180x120, with
         * img2 starting at x = 100. Areas neither image covers stay transparent.
         */
        fun concatHorizontal(img1: Bitmap, img2: Bitmap): Bitmap {
            val bitmap = Bitmap.createBitmap(
                img1.width + img2.width,
                max(img1.height, img2.height),
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            canvas.drawBitmap(img1, 0f, 0f, null)
            canvas.drawBitmap(img2, img1.width.toFloat(), 0f, null)

            return bitmap
        }

        /**
         * Heights add and the width is the wider one: 100x50 above 80x120 gives 100x170, with img2
         * starting at y = 50.
         */
        fun concatVertical(img1: Bitmap, img2: Bitmap): Bitmap {
            val bitmap = Bitmap.createBitmap(
                max(img1.width, img2.width),
                img1.height + img2.height,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            canvas.drawBitmap(img1, 0f, 0f, null)
            canvas.drawBitmap(img2, 0f, img1.height.toFloat(), null)

            return bitmap
        }
    }
}
