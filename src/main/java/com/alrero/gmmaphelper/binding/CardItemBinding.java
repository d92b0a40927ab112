/*
 * Binds one CellModel to a card: the left image shows the item's tile drawable, the right image
 * its prop drawable, and a click on the card goes to the presenter together with the item. setItem
 * and setPresenter store their value, set a dirty bit and request a rebind. executeBindings later
 * reads and clears the bits under the instance lock and redraws. The item is also observed, so its
 * own change notifications reach onFieldChange and set the same dirty bit.
 */
package com.alrero.gmmaphelper.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.mapmodel.CellModel;

public class CardItemBinding extends com.alrero.gmmaphelper.binding.ToolBaseBinding implements com.alrero.gmmaphelper.generated.callback.ClickListener.ItemClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Dirty bits: 0x1 item, 0x2 presenter, 0x4 full refresh. Starting at -1 marks every bit until
     * the first pass clears them.
     */
    private long dirtyFlags = -1L;
    private final CardView cardView;
    private final ImageView leftIconView;
    private final ImageView rightIconView;
    private final View.OnClickListener clickListener;


    public CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the 3 views of the layout into an array, which the private
        // constructor reads by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private boolean onItemChanged(CellModel cellModel, int fieldId) {
        // Only field id 0 marks the item dirty; any other id returns false, so no rebind is
        // requested.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((CellModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setPresenter((com.alrero.gmmaphelper.base.ViewClickHandler) variable);
        } else if (2 == variableId) {
            setItem((CellModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Replaces the bits rather than ORing them in, since 0x4 alone already selects every step in
     * executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setPresenter(com.alrero.gmmaphelper.base.ViewClickHandler presenter) {
        this.handler = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setItem(CellModel item) {
        // Registering under local field 0 before storing the item makes this item's later
        // notifications arrive in onFieldChange as case 0.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public final void onItemClick(int callbackId, View callbackArg_0) {
            // Handler and item are read at click time, so the latest setPresenter and setItem
            // values are used; a null item is still forwarded.
            com.alrero.gmmaphelper.base.ViewClickHandler viewModel = handler;
        CellModel item = this.item;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onViewModelEvent(callbackArg_0, item);
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the bits inside the lock keeps any change marked during the
            // bind for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.alrero.gmmaphelper.base.ViewClickHandler viewModel = handler;
        CellModel item = this.item;
        android.graphics.drawable.Drawable itemGetTileDrawableViewModel = null;
        android.graphics.drawable.Drawable itemGetPropDrawableViewModel = null;

        // With a null item both drawables stay null, which clears both images; the presenter is
        // passed in so the item can pick its drawables per handler.
        if ((((dirtyFlags) & (0x7L)) != (0x0L))) {

            if ((item) != (null)) {
                itemGetPropDrawableViewModel = item.getPropDrawable(viewModel);
                itemGetTileDrawableViewModel = item.getTileDrawable(viewModel);
            }
        }
        // Only the full refresh bit sets the click listener, so it is attached once, from
        // invalidateAll in the constructor.
        if ((((dirtyFlags) & (0x4L)) != (0x0L))) {
            this.cardView.setOnClickListener(this.clickListener);
        }
        if ((((dirtyFlags) & (0x7L)) != (0x0L))) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.leftIconView, itemGetTileDrawableViewModel);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.rightIconView, itemGetPropDrawableViewModel);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;;
    }

    private CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the item.
        super(bindingComponent, root, 1
        );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.leftIconView = (android.widget.ImageView) bindings[1];
        this.leftIconView.setTag(null);
        this.rightIconView = (android.widget.ImageView) bindings[2];
        this.rightIconView.setTag(null);
        setRootTag(root);
        this.clickListener = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 1);
        // Marks everything dirty so the first pass both attaches the listener and draws the icons.
        invalidateAll();
    }

}
