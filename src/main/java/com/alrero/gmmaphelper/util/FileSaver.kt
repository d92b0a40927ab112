/*
 * Writes byte arrays into files under the app's external files directory and hands back a content
 * Uri for them through a FileProvider. saveFileUri gets its target from createFile, which gets its
 * folder from getStorageDir, and it turns an IOException into a null result. The companion checks
 * write-storage permission and requests it when missing.
 */
package com.alrero.gmmaphelper.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileSaver(private val context: Context) {
    fun createFile(filePath: String, fileName: String): File {
        val dir = getStorageDir(filePath)

        if(!dir.exists()) {
            dir.mkdirs()
            dir.mkdir()
            dir.createNewFile()
        }

        return File(dir, fileName)
    }

    fun saveFileUri(filePath: String, fileName: String, bytes: ByteArray): Uri? {
        try {
            val file = createFile(filePath, fileName)
            FileOutputStream(file).use { stream ->
                stream.write(bytes)
                stream.flush()
            }
            // The authority is the application package name plus ".provider", so a provider with
            // that authority must be declared for getUriForFile to succeed.
            return FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    fun getStorageDir(filePath: String = ""): File {
        val path =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            else context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        // getExternalFilesDir returns null when external storage is unavailable, and a plain
        // Exception is thrown here; it is not an IOException, so it passes through saveFileUri's
        // catch.
        val resultFile = path ?: throw Exception()
        if(filePath.isNotBlank()) {
            return File(resultFile, filePath)
        }
        return resultFile
    }

    companion object {
        fun checkStoragePermission(activity: Activity): Boolean {
            // Below API 23, or when permission is already granted, this returns true. Otherwise it
            // starts a request with code 1 and returns false, and the outcome arrives in the
            // activity's permission callback.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                false
            } else true
        }
    }
}
