/*
 * Holds the row model and click handler that row bindings read, as two nullable variables on top
 * of ViewDataBinding.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.base.ViewClickHandler;
import com.alrero.gmmaphelper.mapmodel.RowModel;

public abstract class ItemBindingBase extends ViewDataBinding {
	// variables
    @Nullable
    protected RowModel viewModel;
    @Nullable
    protected ViewClickHandler activity;

    /**
     * localFieldCount sets the observer slots; BrushableListBinding passes 2.
     */
    protected ItemBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
