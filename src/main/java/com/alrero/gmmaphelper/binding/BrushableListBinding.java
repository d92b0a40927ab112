/*
 * Drives ViewGroupBinder.bindList over a BrushableLinearLayout using a row model's cell list.
 * Setters and observer callbacks only OR bits into dirtyFlags under a lock and request a rebind,
 * and executeBindings() later drains those bits in one pass. The row model is watched in observer
 * slot 1 and its cell list in slot 0, so a change to either one wakes the binding. Each pass hands
 * bindList the values bound last time alongside the new ones, then records the new ones.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.R;
import com.alrero.gmmaphelper.base.ViewClickHandler;
import com.alrero.gmmaphelper.mapmodel.RowModel;

/**
 * Fills a BrushableLinearLayout with one image_cell_layout per cell in the row. Flag bits: 0x1
 * means the cell list changed, 0x2 the row model, 0x4 the activity, and 0x8 is set by invalidateAll().
 */
public class BrushableListBinding extends com.alrero.gmmaphelper.binding.ItemBindingBase {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * boundItems, boundLayoutId and boundActivity hold what the last pass gave bindList; they
     * start as null, 0 and null, and those are the old values the first pass passes in.
     */
    private androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.CellModel> boundItems;
    private int boundLayoutId;
    private ViewClickHandler boundActivity;
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final com.alrero.gmmaphelper.views.BrushableLinearLayout root;

    public BrushableListBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private BrushableListBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root, Object[] bindings) {
        // Two observer slots: 0 for the cell list and 1 for the row model, matching the cases in
        // onFieldChange().
        super(bindingComponent, root, 2
        );
        this.root = (com.alrero.gmmaphelper.views.BrushableLinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigning instead of OR-ing drops other pending bits, which loses nothing because every
     * check in executeBindings() uses mask 0xf.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the click handler and 2 the row model; any other id returns false so the caller
        // can tell it was not used.
        if (1 == variableId) {
            setActivity((ViewClickHandler) variable);
        }
        else if (2 == variableId) {
            setViewModel((RowModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable ViewClickHandler Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewModel(@Nullable RowModel ViewModel) {
        // Moves slot 1 onto the new model, so changes from the replaced model stop reaching
        // onFieldChange().
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItems((androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.CellModel>) object, fieldId);
            case 1 :
                return onChangeViewModel((RowModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItems(androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.CellModel> Items, int fieldId) {
        // Only field id 0 marks the list dirty; other ids return false and request no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(RowModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared under the lock, so a change arriving mid-pass sets fresh
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.CellModel> viewModelObservableCols = null;
        ViewClickHandler activity = this.activity;
        int colsLayoutId= R.layout.image_cell_layout;
        RowModel viewModel = this.viewModel;

        if ((dirtyFlags & 0xfL) != 0) {
            if (viewModel != null) {
                // read viewModel.observableCols
                viewModelObservableCols = viewModel.getObservableCols();
            }
            // Re-pointing slot 0 at the current list, or at null when there is no model, keeps
            // list changes tied to whichever model is bound.
            updateRegistration(0, viewModelObservableCols);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // This call must come before the fields below are overwritten, or bindList would see
            // the new values as the old ones.
            com.alrero.gmmaphelper.util.ViewGroupBinder.bindList(this.root, this.boundItems, this.boundLayoutId, this.boundActivity, viewModelObservableCols, colsLayoutId, activity);
        }
        if ((dirtyFlags & 0xfL) != 0) {

                this.boundItems = viewModelObservableCols;
                this.boundLayoutId = colsLayoutId;
                this.boundActivity = activity;
            }
    }
}
