/*
 * Click callbacks whose default bodies do nothing, so implementers override only what they need.
 */
package com.alrero.gmmaphelper.base

import android.view.View

interface ViewClickHandler {
    fun onViewModelEvent(v: View, viewModel: BaseViewModel) {}
    fun onViewEvent(v: View, any: Any) {}
}
