/*
 * Turns a RecyclerView view type straight into a layout: onCreateViewHolder inflates the view type
 * as a layout id into a data binding, and onBindViewHolder sets the item from getItem and the
 * activity on that binding. ViewModelDiffUtil lets DiffUtil compare two BaseViewModel lists,
 * matching items by isSameType and contents by equals.
 */
package com.alrero.gmmaphelper.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Binds each item through the layout its view type names, with the item as variable 2 and the
 * activity as variable 1, as ViewGroupBinder does.
 */
abstract class BaseViewModelAdapter(private val activity: Activity) :
    RecyclerView.Adapter<BaseViewModelAdapter.BindingHolder>() {

    open fun getActivity(): Activity = activity

    abstract fun getItem(position: Int): Any

    /**
     * The view type is passed as the layout resource id, so a subclass's view types must be layout
     * ids; the parent is not attached because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder =
        BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.binding.setVariable(2, getItem(position))
        holder.binding.setVariable(1, getActivity())
        // Runs the bindings now rather than on the next frame, so a recycled view never shows the
        // previous item's values.
        holder.binding.executePendingBindings()
    }

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    class ViewModelDiffUtil(
        private val oldItems: List<BaseViewModel>,
        private val newItems: List<BaseViewModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition].isSameType(newItems[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
