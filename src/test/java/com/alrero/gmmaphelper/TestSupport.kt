package com.alrero.gmmaphelper

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alrero.gmmaphelper.views.BrushableLinearLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper's due work, moving the clock on by [ms]. */
fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Work runs on Dispatchers.Default and continues on the paused main looper: idle until [done]. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        idle()
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(5)
    }
}

fun editorIntent(tileSet: String = "Dungeon", size: Int = 9): Intent =
    Intent(RuntimeEnvironment.getApplication(), MapActivity::class.java)
        .putExtra("tileSet", tileSet).putExtra("height", size).putExtra("width", size)

/** Opens the editor on [intent] and waits until its tile set is loaded and the grid is bound. */
fun openEditor(intent: Intent = editorIntent()): MapActivity {
    val activity = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
    waitUntil { !activity.mapModel.isLoading && grid(activity).childCount > 0 }
    idle(100)
    return activity
}

fun grid(activity: AppCompatActivity): BrushableLinearLayout = activity.findViewById(R.id.map_container)

fun cellView(activity: AppCompatActivity, row: Int, col: Int): View =
    (grid(activity).getChildAt(row) as ViewGroup).getChildAt(col)

/** The editor's pickers: the current pack's tiles, and the packs. */
fun tilesRow(activity: AppCompatActivity): ViewGroup =
    activity.findViewById<ViewGroup>(R.id.tile_carousel).getChildAt(0) as ViewGroup

fun packsRow(activity: AppCompatActivity): ViewGroup {
    val carousel = activity.findViewById<View>(R.id.tile_carousel)
    val column = carousel.parent as ViewGroup
    return (column.getChildAt(column.indexOfChild(carousel) + 1) as ViewGroup).getChildAt(0) as ViewGroup
}

/** The save panel's parts: 0 loading card, 1 status, 2 name field, 3 Save/Share row. */
fun panelPart(activity: AppCompatActivity, index: Int): View =
    (activity.findViewById<View>(R.id.loadingContainer).parent as ViewGroup).getChildAt(index)

/** The texts of the shown text views under [view]. */
fun shownTexts(view: View): List<String> = when {
    view is TextView && view.isShown -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Clicks the item titled [title] in the popup menu shown last. */
fun clickPopupItem(title: String) {
    idle()
    val list = WindowManagerGlobal.getInstance().windowViews.mapNotNull { findList(it) }.last()
    val adapter = list.adapter
    val position = (0 until adapter.count).first { (adapter.getItem(it) as android.view.MenuItem).title == title }
    list.performItemClick(null, position, adapter.getItemId(position))
    idle()
}

private fun findList(view: View): ListView? = when (view) {
    is ListView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
    else -> null
}

/**
 * Each test gets new storage folders, but FileProvider keeps the roots it first resolved in a
 * static cache: forget them, and mount external storage as a device has it.
 */
fun freshStorage() {
    androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
