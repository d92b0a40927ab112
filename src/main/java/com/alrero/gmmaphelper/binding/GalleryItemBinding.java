/*
 * Shows one map entry as a card with a thumbnail, a name and an optional updated label, and routes
 * taps on the card to the gallery activity. Setters and the item's change callback OR bits into
 * dirtyFlags and request a rebind; executeBindings() clears the bits and updates only the views
 * whose masks match. The card's click listener leads to onItemClick(), which reads the activity
 * and item current at tap time rather than values captured when the listener was made.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds a gallery card to a MapModel item and a GalleryActivity. Flag bits: 0x1 means the item
 * changed, 0x2 means the activity changed, and 0x4 is set by invalidateAll().
 */
public class GalleryItemBinding extends com.alrero.gmmaphelper.binding.GalleryBaseBinding implements com.alrero.gmmaphelper.generated.callback.ClickListener.ItemClickCallback{
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set until the constructor's invalidateAll() replaces it with 0x4.
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @NonNull
    private final android.widget.ImageView imageView;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.TextView subtitleView;
    private final android.view.View.OnClickListener clickListener;

    public GalleryItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 4 gives the card, image, title and subtitle at indexes 0 to 3, as the casts
        // in the next constructor expect.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GalleryItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root, Object[] bindings) {
        // One observer slot, 0, for the item; the activity is not observed and only changes
        // through setActivity().
        super(bindingComponent, root, 1
        );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[3];
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Created once and reused; it gets this binding as its callback and 1 as the sourceViewId
        // that onItemClick() receives.
        this.clickListener = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * This replaces any pending bits with 0x4 alone. Because 0x4 falls inside every mask in executeBindings(),
     * the next pass rebinds every view and attaches the click listener.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is pending, including 0x4 right after invalidateAll().
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 sets the activity and 2 the item; other ids return false. A value of the wrong type
        // fails the cast.
        if (1 == variableId) {
            setActivity((com.alrero.gmmaphelper.gallery.GalleryActivity) variable);
        }
        else if (2 == variableId) {
            setItem((com.alrero.gmmaphelper.mapmodel.MapModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable com.alrero.gmmaphelper.gallery.GalleryActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setItem(@Nullable com.alrero.gmmaphelper.mapmodel.MapModel Item) {
        // Moves slot 0 to the new item so the replaced item's changes no longer reach
        // onChangeItem().
        updateRegistration(0, Item);
        this.item = Item;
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
                return onChangeItem((com.alrero.gmmaphelper.mapmodel.MapModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.alrero.gmmaphelper.mapmodel.MapModel Item, int fieldId) {
        // Only field id 0 marks the item dirty and returns true, which makes the base class
        // schedule a rebind; other ids are ignored.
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
        com.alrero.gmmaphelper.gallery.GalleryActivity activity = this.activity;
        // item
        com.alrero.gmmaphelper.mapmodel.MapModel item = this.item;
        // activity != null
        boolean activityJavaLangObjectNull = false;



        // Both fields were copied to locals first, so a setter running at the same time cannot
        // null the activity between this check and the call. With no activity the tap is dropped;
        // a null item is still passed on.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {


            activity.onViewModelEvent(callbackArg_0, item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are taken and cleared under the lock; anything set during the pass is handled by
        // the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemUpdatedLabel = null;
        com.alrero.gmmaphelper.gallery.GalleryActivity activity = this.activity;
        int itemUpdatedLabelJavaLangObjectNullViewVISIBLEViewGONE = 0;
        com.alrero.gmmaphelper.mapmodel.MapModel item = this.item;
        android.graphics.Bitmap itemLoadThumbnailActivity = null;
        java.lang.String itemName = null;
        boolean itemUpdatedLabelJavaLangObjectNull = false;

        // Mask 0x7 covers the item, the activity and invalidateAll(). Text only depends on the item, so it
        // uses 0x5.
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: an item whose label is null leaves the subtitle empty and GONE; a non-null
            // label is shown and the subtitle is VISIBLE.
            if ((dirtyFlags & 0x5L) != 0) {
                // read item != null ? item.updatedLabel : null
                itemUpdatedLabel = ((item) != (null)) ? (item.getUpdatedLabel()) : (null);
                // read item.name
                itemName = ((item) != (null)) ? (item.getName()) : (null);

                // read item.updatedLabel != null
                itemUpdatedLabelJavaLangObjectNull = (itemUpdatedLabel) != (null);
                if ((dirtyFlags & 0x5L) != 0) {
                    if (itemUpdatedLabelJavaLangObjectNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // read item.updatedLabel != null ? View.VISIBLE : View.GONE
                itemUpdatedLabelJavaLangObjectNullViewVISIBLEViewGONE = (itemUpdatedLabelJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

            }

            // The thumbnail is reloaded even when only the activity changed, since loadThumbnail
            // takes the activity; with no item the image is bound to null.
            if (item != null) {
                // read item.loadThumbnail(activity)
                itemLoadThumbnailActivity = item.loadThumbnail(activity);
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on passes after invalidateAll(), so the listener is attached once rather than on every
            // item change.
            this.cardView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for any of the three bits, so an activity-only change still rebinds the image.
            com.alrero.gmmaphelper.util.ViewGroupBinder.bindImage(this.imageView, itemLoadThumbnailActivity);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, itemUpdatedLabel);
            // GONE collapses the subtitle's space entirely when the item has no label.
            this.subtitleView.setVisibility(itemUpdatedLabelJavaLangObjectNullViewVISIBLEViewGONE);
        }
    }
}
