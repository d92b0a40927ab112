/*
 * Shows one tile as a card with a start icon, an end icon and a badge, and passes taps on the card
 * to a click handler along with the tile. Setters and the tile's change callback OR bits into
 * dirtyFlags and request a rebind; executeBindings() clears them and refreshes the views whose
 * masks match. Both icons are loaded through the handler, so they refresh when either the tile or
 * the handler changes.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.base.ViewClickHandler;
import com.alrero.gmmaphelper.mapmodel.TileSource;

/**
 * Binds a tile card with two icons and a badge. Flag bits: 0x1 means the tile changed, 0x2 the
 * activity, and 0x4 is set by invalidateAll().
 */
public class ImageCellBinding extends com.alrero.gmmaphelper.binding.CellBindingBase implements com.alrero.gmmaphelper.generated.callback.ClickListener.ItemClickCallback{
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set; the constructor's invalidateAll() replaces it with 0x4.
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @NonNull
    private final android.widget.ImageView startIcon;
    @NonNull
    private final android.widget.ImageView endIcon;
    @NonNull
    private final android.view.View badge;
    private final android.view.View.OnClickListener clickListener;

    public ImageCellBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 4 yields the card, two icons and badge at indexes 0 to 3, in the order the
        // next constructor casts them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ImageCellBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root, Object[] bindings) {
        // One observer slot, 0, for the tile; the handler is a plain field with no observer.
        super(bindingComponent, root, 1
        );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.startIcon = (android.widget.ImageView) bindings[1];
        this.startIcon.setTag(null);
        this.endIcon = (android.widget.ImageView) bindings[2];
        this.endIcon.setTag(null);
        this.badge = (android.view.View) bindings[3];
        this.badge.setTag(null);
        setRootTag(root);
        // Built once with source id 1 and this binding as its callback; the first pass after
        // invalidateAll() attaches it.
        this.clickListener = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Overwrites rather than ORs: 0x4 lies inside masks 0x7 and 0x5, so pending 0x1 or 0x2 bits
     * are covered anyway.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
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
        // Id 1 is the handler and 2 the tile; any other id returns false. A wrong type fails the
        // cast.
        if (1 == variableId) {
            setActivity((ViewClickHandler) variable);
        }
        else if (2 == variableId) {
            setViewModel((TileSource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable ViewClickHandler Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewModel(@Nullable TileSource ViewModel) {
        // Moves slot 0 to the new tile so the old tile's changes stop reaching
        // onChangeViewModel().
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((TileSource) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(TileSource ViewModel, int fieldId) {
        // Only field id 0 counts; returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceViewId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // activity
        ViewClickHandler activity = this.activity;
        // viewModel
        TileSource viewModel = this.viewModel;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // The locals keep a setter from changing the fields between the null check and the call. A
        // tap with no handler is dropped; a null tile is still passed.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {


            activity.onViewModelEvent(callbackArg_0, viewModel);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear the bits under the lock so changes made during the pass wait for the next
        // one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.graphics.drawable.Drawable viewModelLoadDrawableActivity = null;
        android.graphics.drawable.Drawable viewModelLoadThumbnailActivity = null;
        ViewClickHandler activity = this.activity;
        int viewModelVisibleViewVISIBLEViewGONE = 0;
        TileSource viewModel = this.viewModel;
        boolean viewModelVisible = false;

        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                // With no tile, viewModelVisible stays false, so the badge ends up GONE.
                if (viewModel != null) {
                    // read viewModel.visible
                    viewModelVisible = viewModel.isVisible();
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (viewModelVisible) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // read viewModel.visible ? View.VISIBLE : View.GONE
                viewModelVisibleViewVISIBLEViewGONE = (viewModelVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }

            // Both loads run on any of the three bits, even an activity-only change; with no tile
            // both icons are set to null.
            if (viewModel != null) {
                // read viewModel.loadDrawable(activity)
                viewModelLoadDrawableActivity = viewModel.loadDrawable(activity);
                // read viewModel.loadThumbnail(activity)
                viewModelLoadThumbnailActivity = viewModel.loadThumbnail(activity);
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only after invalidateAll(), so the listener is attached once and not on every tile change.
            this.cardView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.startIcon, viewModelLoadDrawableActivity);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.endIcon, viewModelLoadThumbnailActivity);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The badge depends only on the tile and invalidateAll() (mask 0x5). Changing the activity alone
            // leaves it as it is.
            this.badge.setVisibility(viewModelVisibleViewVISIBLEViewGONE);
        }
    }
}
