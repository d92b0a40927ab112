package com.alrero.gmmaphelper.util

import android.view.ViewGroup
import androidx.databinding.ObservableList
import com.alrero.gmmaphelper.base.ViewClickHandler

/**
 * This is a listener for every list binding that is used to bind to
 * an ObservableList instance. The adapter has a reference to the
 * container view group, initial position, and event handler needed
 * to generate new views as the list changes.
 */
internal class ViewGroupListListener<T>(
    private val target: ViewGroup,
    private var position: Int,
    var adapter: ViewClickHandler?
) :
    ObservableList.OnListChangedCallback<ObservableList<T>>() {

    /**
     * Every callback rebuilds the whole group from the current list. Range arguments are ignored.
     */
    override fun onChanged(modelList: ObservableList<T>?) {
        modelList?.let { ViewGroupBinder.populateViews(target, position, it, adapter) }
    }

    override fun onItemRangeChanged(
        modelList: ObservableList<T>?,
        positionStart: Int,
        itemCount: Int
    ) {
        modelList?.let { ViewGroupBinder.populateViews(target, position, it, adapter) }
    }

    override fun onItemRangeInserted(
        sender: ObservableList<T>?,
        positionStart: Int, itemCount: Int
    ) {
        sender?.let { ViewGroupBinder.populateViews(target, position, it, adapter) }
    }

    override fun onItemRangeMoved(
        sender: ObservableList<T>?, fromPosition: Int,
        toPosition: Int, itemCount: Int
    ) {
        sender?.let { ViewGroupBinder.populateViews(target, position, it, adapter) }
    }

    override fun onItemRangeRemoved(
        modelList: ObservableList<T>?,
        positionStart: Int, itemCount: Int
    ) {
        modelList?.let { ViewGroupBinder.populateViews(target, position, it, adapter) }
    }

    /**
     * Lets bindList change the layout of an already tracked listener without replacing it.
     */
    fun setPosition(position: Int) {
        this.position = position
    }
}
