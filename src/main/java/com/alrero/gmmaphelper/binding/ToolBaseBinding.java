/*
 * Abstract ViewDataBinding base holding the CellModel item and click handler, which a subclass
 * such as CardItemBinding sets and reads while binding.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ToolBaseBinding extends ViewDataBinding {

    protected com.alrero.gmmaphelper.mapmodel.CellModel item;

    protected com.alrero.gmmaphelper.base.ViewClickHandler handler;

    protected ToolBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
