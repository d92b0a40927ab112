/*
 * A map row: a list of cells plus an observable list filled once from it; the copy constructor
 * reuses the same cols list rather than copying it.
 */
package com.alrero.gmmaphelper.mapmodel

import androidx.databinding.ObservableArrayList
import com.alrero.gmmaphelper.base.BaseViewModel
import com.google.gson.annotations.Expose
import java.io.Serializable

data class RowModel(
    @Expose
    val cols: ArrayList<CellModel> = ArrayList()
) : BaseViewModel(), Serializable {
    val observableCols = ObservableArrayList<CellModel>().apply { addAll(cols) }

    constructor(model: RowModel): this(model.cols)
}
