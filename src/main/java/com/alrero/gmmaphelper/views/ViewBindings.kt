/*
 * Data-binding adapter for the parentBaseView attribute. It sets the handler only on
 * BrushableLinearLayout views and ignores every other view type.
 */
package com.alrero.gmmaphelper.views

import android.view.View
import androidx.databinding.BindingAdapter
import com.alrero.gmmaphelper.base.ViewClickHandler

@BindingAdapter("parentBaseView")
fun bindParentBaseView(view: View, baseView: ViewClickHandler?) {
    view.run {
        (this as? BrushableLinearLayout)?.parentBaseView = baseView
    }
}
