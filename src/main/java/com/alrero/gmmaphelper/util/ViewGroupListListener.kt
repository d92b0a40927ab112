package com.alrero.gmmaphelper.util

import android.view.ViewGroup
import androidx.databinding.ObservableList
import com.alrero.gmmaphelper.base.ViewClickHandler

/**
 * This is a listener for every list binding that is used to bind to
 * an ObservableList instance. The listener has a reference to the
 * container view group, layout id, and event handler needed
 * to generate new views as the list changes.
 */
internal class ViewGroupListListener<T>(
    private val target: ViewGroup,
    private var layoutId: Int,
    var eventHandler: ViewClickHandler?
) :
    ObservableList.OnListChangedCallback<ObservableList<T>>() {

    /**
     * Every callback rebuilds the whole group from the current list. Range arguments are ignored.
     */
    override fun onChanged(modelList: ObservableList<T>?) {
        modelList?.let { ViewGroupBinder.populateViews(target, layoutId, it, eventHandler) }
    }

    override fun onItemRangeChanged(
        modelList: ObservableList<T>?,
        positionStart: Int,
        itemCount: Int
    ) {
        modelList?.let { ViewGroupBinder.populateViews(target, layoutId, it, eventHandler) }
    }

    override fun onItemRangeInserted(
        sender: ObservableList<T>?,
        positionStart: Int, itemCount: Int
    ) {
        sender?.let { ViewGroupBinder.populateViews(target, layoutId, it, eventHandler) }
    }

    override fun onItemRangeMoved(
        sender: ObservableList<T>?, fromPosition: Int,
        toPosition: Int, itemCount: Int
    ) {
        sender?.let { ViewGroupBinder.populateViews(target, layoutId, it, eventHandler) }
    }

    override fun onItemRangeRemoved(
        modelList: ObservableList<T>?,
        positionStart: Int, itemCount: Int
    ) {
        modelList?.let { ViewGroupBinder.populateViews(target, layoutId, it, eventHandler) }
    }

    /**
     * Lets bindList change the layout of an already tracked listener without replacing it.
     */
    fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }
}
