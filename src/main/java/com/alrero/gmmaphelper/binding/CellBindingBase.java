/*
 * Holds the tile and click handler that cell bindings such as ImageCellBinding read, as two
 * nullable variables on top of ViewDataBinding.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.base.ViewClickHandler;
import com.alrero.gmmaphelper.mapmodel.TileSource;

public abstract class CellBindingBase extends ViewDataBinding {
	// variables
    @Nullable
    protected TileSource viewModel;
    @Nullable
    protected ViewClickHandler activity;

    /**
     * localFieldCount sets the number of observer slots; ImageCellBinding passes 1.
     */
    protected CellBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
