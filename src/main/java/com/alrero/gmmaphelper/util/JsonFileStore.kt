/*
 * Saves objects as JSON files through FileSaver and reads every file in a storage folder back into
 * objects of one class. Both directions use Gson limited to @Expose fields, so fields without that
 * annotation are neither written nor restored.
 */
package com.alrero.gmmaphelper.util

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.FileReader

class JsonFileStore {
    companion object {
        fun <T> loadAll(context: Context, path: String, type: Class<T>): List<T> {
            val fileSaver = FileSaver(context)
            val dir = fileSaver.getStorageDir(path)
            // A missing or unreadable folder makes listFiles return null, which gives an empty
            // list.
            val files = dir.listFiles()

            val results = mutableListOf<T>()

            if (files != null) {
                val gson: Gson = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()


                files.forEach {
                    val reader = FileReader(it)
                    val json = reader.readText()
                    reader.close()
                    // Invalid JSON in any file throws and ends the whole load. A file Gson reads
                    // as null, such as an empty one, is skipped.
                    val item = gson.fromJson(json, type)
                    if (item != null) {
                        results.add(item)
                    }
                }
            }

            return results
        }

        fun saveJson(context: Context, data: Any, prefix: String, name: String): Uri? {
            val gson: Gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()

            val json = gson.toJson(data)
            // The folder prefix is sanitized like the name, so "my maps" becomes "my_maps".
            val safePath = prefix.replace("/", "_").replace(" ", "_")
            val safeFileName = name.replace("/", "_").replace(" ", "_")

            val fileSaver = FileSaver(context)
            return fileSaver.saveFileUri(
                safePath,
                "$safeFileName.json",
                json.toByteArray()
            )
        }
    }
}
