/*
 * Shares a bitmap through the system chooser as an image/png send intent. It returns without
 * sharing when external storage is not mounted or when BitmapUtils.saveBitmap yields no Uri.
 */
package com.alrero.gmmaphelper.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment

class ImageSharer {
    companion object {
        fun share(activity: Activity, image: Bitmap, name: String) {
            if(Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                return
            }

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/png"
            val imgUri = BitmapUtils.saveBitmap(activity, image, name) ?: return
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri)
            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"))
        }
    }
}
