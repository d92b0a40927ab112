/*
 * Supplies GalleryActivity's map list to the RecyclerView. setItems diffs the old list against the
 * new one with ViewModelDiffUtil and dispatches only the changes, and each item's layout id also
 * serves as its view type.
 */
package com.alrero.gmmaphelper.gallery

import androidx.recyclerview.widget.DiffUtil
import com.alrero.gmmaphelper.R
import com.alrero.gmmaphelper.base.BaseViewModel
import com.alrero.gmmaphelper.base.BaseViewModelAdapter
import com.alrero.gmmaphelper.mapmodel.MapModel

class GalleryAdapter(
    private val activity: GalleryActivity
) : BaseViewModelAdapter(activity) {

    override fun getActivity(): GalleryActivity  = activity

    private var items = emptyList<BaseViewModel>()
    fun setItems(value: List<BaseViewModel>) {
        // The diff needs the old items, so it runs before items is replaced. It is dispatched
        // afterwards, so item counts agree with the notifications.
        val diff = DiffUtil.calculateDiff(BaseViewModelAdapter.ViewModelDiffUtil(items, value))
        items = value
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemViewType(position: Int): Int =
        when (val mapModel = items[position]) {
            is MapModel -> R.layout.item_map
            else -> throw ModelLayoutException(mapModel::class.java.simpleName, GalleryAdapter::class.java.simpleName)
        }
}
