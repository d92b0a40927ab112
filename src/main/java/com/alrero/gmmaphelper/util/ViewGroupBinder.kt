/*
 * Data-binding adapters that fill a ViewGroup with one inflated child per item of an
 * ObservableList. bindList tracks a ViewGroupListListener on the group under R.id.entryListener
 * and registers it on the list. Any later change to the list then calls populateViews, which
 * discards and rebuilds every child. inflateItem inflates each child and binds it to its model and
 * optional click handler.
 */
package com.alrero.gmmaphelper.util

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.ListenerUtil
import com.alrero.gmmaphelper.R
import com.alrero.gmmaphelper.base.ViewClickHandler

object ViewGroupBinder {
    /**
     * Returns a fresh binding for each item. When eventHandler is null, its variable is simply
     * left unset.
     */
    @JvmStatic
    private fun inflateItem(
        inflater: LayoutInflater,
        view: ViewGroup,
        layoutId: Int,
        model: Any?,
        eventHandler: ViewClickHandler?
    ): ViewDataBinding {
        // attachToParent is false because the caller adds the root itself.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, view, false)
        // Binding variable ids of the item's model (2) and event handler (1)
        binding.setVariable(2, model)
        if (eventHandler != null) {
            binding.setVariable(1, eventHandler)
        }
        return binding
    }

    /**
     * A null bitmap clears the image.
     */
    @JvmStatic
    @BindingAdapter("bind:image")
    fun bindImage(iv: ImageView, bmp: Bitmap?) {
        iv.setImageBitmap(bmp)
    }

    /**
     * Used by both bindList and the listener. A layout id of 0, the value passed when bind:layout
     * is absent, leaves the group empty.
     */
    @JvmStatic
    internal fun populateViews(
        viewGroup: ViewGroup,
        layoutId: Int,
        modelList: List<*>,
        eventHandler: ViewClickHandler?
    ) {
        // This removes all views, to re-populate.  It could be optimized to
        // add/remove views as needed.
        viewGroup.removeAllViews()
        if (layoutId == 0) {
            return
        }
        val inflater = viewGroup.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val size = modelList.size
        // Children are added in list order, so child i shows modelList[i].
        for (i in 0 until size) {
            viewGroup.addView(
                inflateItem(
                    inflater, viewGroup, layoutId, modelList[i],
                    eventHandler
                ).root
            )
        }
    }

    @JvmStatic
    @BindingAdapter(
        "bind:views",
        "bind:layout",
        "bind:eventHandler",
        requireAll = false
    )
    /**
     * Receives the previous and the new attribute values. The listener stays on the view across
     * calls, so only its layout and handler are updated.
     */
    fun <T> bindList(
        viewGroup: ViewGroup, oldList: ObservableList<T>?,
        oldLayoutId: Int,
        oldEvent: ViewClickHandler?,
        newList: ObservableList<T>?,
        newLayoutId: Int,
        newEvent: ViewClickHandler?
    ) {
        if (oldList === newList && oldLayoutId == newLayoutId && oldEvent == newEvent) {
            return  // Nothing to do
        }
        var listener: ViewGroupListListener<T>? = ListenerUtil.getListener(viewGroup, R.id.entryListener)
        // Detaching from the old list first stops it from repopulating this group after a swap.
        if (oldList !== newList && listener != null && oldList != null) {
            oldList.removeOnListChangedCallback(listener)
        }
        // The tracked listener is kept even when the list is cleared, and it is reused if a list
        // is bound again.
        if (newList == null) {
            viewGroup.removeAllViews()
        } else {
            if (listener == null) {
                listener = ViewGroupListListener(
                    viewGroup, newLayoutId, newEvent
                )
                ListenerUtil
                    .trackListener(viewGroup, listener, R.id.entryListener)
            } else {
                listener.setLayoutId(newLayoutId)
                listener.eventHandler = newEvent
            }
            // Registering only for a new list avoids adding the same callback twice to one list.
            if (newList !== oldList) {
                newList.addOnListChangedCallback(listener)
            }
            populateViews(viewGroup, newLayoutId, newList, newEvent)
        }
    }
}
