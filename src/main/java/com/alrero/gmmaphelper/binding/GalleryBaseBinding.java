/*
 * Abstract ViewDataBinding base that holds a GalleryActivity and a MapModel item for subclasses to
 * bind, and passes its constructor arguments straight through.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.gallery.GalleryActivity;

public abstract class GalleryBaseBinding extends ViewDataBinding {

    protected GalleryActivity activity;

    protected com.alrero.gmmaphelper.mapmodel.MapModel item;

    protected GalleryBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
