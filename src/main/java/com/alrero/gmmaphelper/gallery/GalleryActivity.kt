/*
 * Shows the saved maps in a RecyclerView and lets the user edit or share each one. onResume
 * reloads every map from the JSON store through loadDeferred. It then hands the list to
 * GalleryAdapter, which diffs it against the previous list. The loading overlay appears only until
 * the first load completes, which feedLoaded records. Item taps reach onViewModelEvent, which
 * opens a two-entry popup that leads to MapActivity or to sharing. Sharing uses the map's stored
 * full bitmap when there is one and renders a bitmap first when there is not.
 */
package com.alrero.gmmaphelper.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrero.gmmaphelper.MapActivity
import com.alrero.gmmaphelper.R
import com.alrero.gmmaphelper.base.BaseViewModel
import com.alrero.gmmaphelper.base.ViewClickHandler
import com.alrero.gmmaphelper.mapmodel.MapModel
import com.alrero.gmmaphelper.util.AdViewHelper
import com.alrero.gmmaphelper.util.ImageSharer
import com.alrero.gmmaphelper.util.JsonFileStore
import com.alrero.gmmaphelper.util.MapRenderer
import com.alrero.gmmaphelper.util.loadDeferred
import com.alrero.gmmaphelper.util.thenWith
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView

class GalleryActivity : AppCompatActivity(), ViewClickHandler {

    companion object Launcher {
        /**
         * Starts the gallery with an explicit intent that carries no extras.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, GalleryActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Becomes true after the first completed load, so later resumes refresh without showing the
     * overlay.
     */
    private var feedLoaded = false
    /**
     * Created at construction, before onCreate, and given this activity.
     */
    val adapter = GalleryAdapter(this)
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val loadingContainer by lazy { findViewById<LinearLayout>(R.id.loadingContainer) }
    private val adView by lazy { findViewById<AdView>(R.id.adView) }
    private val emptyTextView by lazy { findViewById<TextView>(R.id.emptyTextView) }

    override fun onViewEvent(v: View, any: Any) {
        super.onViewEvent(v, any)
    }

    override fun onViewModelEvent(v: View, viewModel: BaseViewModel) {
        super.onViewModelEvent(v, viewModel)
        // Only MapModel items open the menu; any other view model goes to the super handler alone.
        when (viewModel) {
            is MapModel -> showMapMenu(v, viewModel)
        }
    }

    private fun openMap(mapModel: MapModel) {
        MapActivity.start(this, mapModel)
    }

    private fun showMapMenu(v: View, mapModel: MapModel) {
        val menu = PopupMenu(this, v, Gravity.END)
        // Item ids 0 and 1 must match the branches of the click listener below.
        menu.menu.add(0, 0, 0, R.string.edit)
        menu.menu.add(0, 1, 1, R.string.share)

        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                0 -> openMap(mapModel)
                1 -> shareMapImage(mapModel)
            }
            // Returning true marks every click as consumed, including clicks on unknown ids.
            true
        }

        menu.show()
    }

    private fun shareMapImage(mapModel: MapModel) {
        var bitmap = mapModel.loadFullBitmap(this)
        // A non-null stored bitmap is shared at once; when it is null, the map is rendered first.
        if (bitmap != null) {
            ImageSharer.share(this, bitmap, mapModel.name)
        } else {
            loadingContainer.visibility = View.VISIBLE
            // The overlay stays visible until thenWith returns the rendered bitmap. A null render
            // only hides the overlay, and nothing is shared.
            loadDeferred { MapRenderer.render(this, mapModel) }
                .thenWith {
                    loadingContainer.visibility = View.GONE
                    bitmap = it
                    if (bitmap != null) {
                        ImageSharer.share(this, bitmap!!, mapModel.name)
                    }
                }
        }
    }

    private fun loadMaps(): List<BaseViewModel> {
        // Every stored MapModel in the "Maps" store becomes an item of the adapter.
        return JsonFileStore.loadAll(this, "Maps", MapModel::class.java)
    }

    fun setFeedLoaded(loaded: Boolean) {
        feedLoaded = loaded
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Rounded white background for the loading overlay
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        // The radius is in pixels, so the visible rounding changes with screen density.
        background.cornerRadius = 16f
        background.setColor(Color.WHITE)
        loadingContainer.background = background

        AdViewHelper().loadAd(adView)
    }

    override fun onResume() {
        super.onResume()

        if (!feedLoaded) {
            loadingContainer.visibility = View.VISIBLE
        }
        // Reloads on every resume, so changes made to the store while the activity was hidden
        // appear on return. The empty-state text follows the new list.
        loadDeferred { loadMaps() }
            .thenWith { feed ->
                loadingContainer.visibility = View.GONE
                setFeedLoaded(true)
                adapter.setItems(feed)
                emptyTextView.visibility = if (feed.isEmpty()) View.VISIBLE else View.GONE
            }
    }
}
