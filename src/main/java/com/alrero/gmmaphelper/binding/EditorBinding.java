/*
 * Drives the map editor screen from a MapModel and a click handler. It shows loading, ready and
 * unsaved states, highlights the active map and tile mode buttons, sets the zoom layout and map
 * grid up for panning or editing, and fills the row grid, tile strip and pack strip from the
 * model's observable lists. Setters and list notifications only set bits in dirtyFlags and request
 * a rebind; executeBindings then reads and clears the bits and updates just the views whose mask
 * they hit. Button clicks and name edits come back through onItemClick and onTextChanged, which
 * call into the model or forward a save or share payload to the handler.
 */
package com.alrero.gmmaphelper.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.alrero.gmmaphelper.R;
import com.alrero.gmmaphelper.mapmodel.MapModel;
import com.alrero.gmmaphelper.mapmodel.Tile;
import com.alrero.gmmaphelper.mapmodel.TileSource;
import com.google.android.material.button.MaterialButton;

public class EditorBinding extends com.alrero.gmmaphelper.binding.ActivityMapBindingBase implements com.alrero.gmmaphelper.generated.callback.ClickListener.ItemClickCallback, com.alrero.gmmaphelper.generated.callback.TextChangeListener.TextChangeHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Row list last passed to bindList, kept so the next pass can give bindList the previous list
     * along with the new one.
     */
    private androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.RowModel> rowItems;
    private int rowLayoutRes;
    /**
     * Previous handler given to bindList; the row, tile and pack updates all write the same
     * current handler here.
     */
    private com.alrero.gmmaphelper.base.ViewClickHandler handler;
    private androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.Tile> tileItems;
    /**
     * Shared by the tile and pack lists as their previous layout; both blocks set it to
     * R.layout.tile_layout.
     */
    private int tileLayoutRes;
    private androidx.databinding.ObservableList<TileSource> packItems;
    /**
     * Bits: 0x1 row list, 0x2 pack list, 0x4 map model, 0x8 subtile list, 0x10 handler, 0x20 full
     * refresh. Starting at -1 marks everything until the first pass.
     */
    private long dirtyFlags = -1L;
    private final FrameLayout rootFrame;
    private final View modeView;
    private final LinearLayout modesLayout;
    private final LinearLayout tileLayout;
    private final LinearLayout packLayout;
    private final ProgressBar loadingBar;
    private final MaterialButton saveButton;
    private final MaterialButton shareButton;
    private final EditText nameInput;
    private final TextView statusText;
    private final View.OnClickListener tileClick;
    private final View.OnClickListener panClick;
    private final View.OnClickListener propClick;
    private final View.OnClickListener saveClick;
    private final View.OnClickListener drawClick;
    private final TextViewBindingAdapter.OnTextChanged nameWatcher;
    private final View.OnClickListener areaDrawClick;
    private final View.OnClickListener shareClick;
    private final View.OnClickListener undoClick;


    public EditorBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings gathers 24 views into an array indexed 0 to 23; the views listed in
        // sViewsWithIds are found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private boolean onMapModelChanged(com.alrero.gmmaphelper.mapmodel.MapModel mapModel, int fieldId) {
        // Only field id 0 counts as a change; other ids return false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * A row list change sets only 0x1, which matches masks 0x35 and 0x3f, so the rows are rebound
     * without re-reading the model's other properties.
     */
    private boolean onRowItemsChanged(androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.RowModel> rowItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * A subtile list change sets 0x8, which matches only masks 0x3c and 0x3f, so just the tile
     * strip is rebound.
     */
    private boolean onTileItemsChanged(androidx.databinding.ObservableList<Tile> tileItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * A pack list change sets 0x2, which matches only masks 0x36 and 0x3f, so just the pack strip
     * is rebound.
     */
    private boolean onPackItemsChanged(androidx.databinding.ObservableList<TileSource> packItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot given to updateRegistration: 0 rows, 1 packs, 2 model, 3
        // subtiles, matching the 4 fields passed to the base constructor.
        switch (localFieldId) {
            case 0 :
                return onRowItemsChanged((androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.RowModel>) object, fieldId);
            case 1 :
                return onPackItemsChanged((androidx.databinding.ObservableList<TileSource>) object, fieldId);
            case 2 :
                return onMapModelChanged((com.alrero.gmmaphelper.mapmodel.MapModel) object, fieldId);
            case 3 :
                return onTileItemsChanged((androidx.databinding.ObservableList<Tile>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for an unknown id, so the caller can tell the variable was not taken.
        boolean variableSet = true;
        if (1 == variableId) {
            setBaseModel((com.alrero.gmmaphelper.base.ViewClickHandler) variable);
        } else if (2 == variableId) {
            setMapModel((com.alrero.gmmaphelper.mapmodel.MapModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBaseModel(com.alrero.gmmaphelper.base.ViewClickHandler viewModel) {
        this.baseModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setMapModel(com.alrero.gmmaphelper.mapmodel.MapModel mapModel) {
        // Registering under slot 2 routes the model's own notifications to onMapModelChanged. Bit
        // 0x4 matches masks 0x24, 0x35, 0x36 and 0x3c, so properties and all three lists are
        // re-read.
        updateRegistration(2, mapModel);
        this.mapModel = mapModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void invalidateAll() {
        // Setting 0x20 alone is enough, since every mask in executeBindings includes it; it is
        // also the only bit that attaches the listeners.
        synchronized (this) {
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final void onTextChanged(int sourceId, CharSequence s, int start, int before, int count) {
        // Each edit of the name field is written to the model; sourceId goes unchecked because the
        // name watcher is the only text listener created here.
        com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
        boolean editorModelJavaLangObjectNull = (editorModel) != (null);
        if (editorModelJavaLangObjectNull) {
            editorModel.setName(s);
        }
    }
    @Override
    public final void onItemClick(int callbackId, View callbackArg_0) {
        // Every case does nothing when the model is null; the mode cases pass the handler along
        // even when it is null.
        switch(callbackId) {
            case 1: {
                com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if (editorModelJavaLangObjectNull) {
                    editorModel.setTileMode(MapModel.TileMode.TILE, viewModel);
                }
                break;
            }
            case 2: {
                com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if (editorModelJavaLangObjectNull) {
                    editorModel.setTileMode(MapModel.TileMode.PROP, viewModel);
                }
                break;
            }
            case 3: {
                com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if (editorModelJavaLangObjectNull) {
                    editorModel.setMode(MapModel.MapMode.PAN, viewModel);
                }
                break;
            }
            case 4: {
                com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if (editorModelJavaLangObjectNull) {
                    editorModel.setMode(MapModel.MapMode.DRAW, viewModel);
                }
                break;
            }
            case 5: {
                com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if (editorModelJavaLangObjectNull) {
                    editorModel.setMode(MapModel.MapMode.AREA_DRAW, viewModel);
                }
                break;
            }
            case 6: {
                // Case 6 comes from the listener on modeView and clears the model's changed state.
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if (editorModelJavaLangObjectNull) {
                    editorModel.clearChanged();
                }
                break;
            }
            case 8: {
                // Save and share run only when both handler and model exist; the handler gets the
                // clicked view with the model's update or share payload.
                com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if ((viewModelJavaLangObjectNull) && (editorModelJavaLangObjectNull)) {
                    viewModel.onViewModelEvent(callbackArg_0, editorModel.asUpdate());
                }
                break;
            }
            case 9: {
                com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                com.alrero.gmmaphelper.mapmodel.MapModel editorModel = mapModel;
                boolean editorModelJavaLangObjectNull = (editorModel) != (null);
                if ((viewModelJavaLangObjectNull) && (editorModelJavaLangObjectNull)) {
                    viewModel.onViewModelEvent(callbackArg_0, editorModel.asShare());
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock lets notifications that arrive mid-pass
            // set fresh bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.alrero.gmmaphelper.base.ViewClickHandler viewModel = baseModel;
        com.alrero.gmmaphelper.mapmodel.MapModel editorModel = this.mapModel;
        androidx.databinding.ObservableList<com.alrero.gmmaphelper.mapmodel.RowModel> rowItems = null;
        androidx.databinding.ObservableList<Tile> subtiles = null;
        androidx.databinding.ObservableList<TileSource> packs = null;
        com.alrero.gmmaphelper.mapmodel.MapModel.MapMode editorModelMode = null;
        com.alrero.gmmaphelper.mapmodel.MapModel.TileMode tileMode = null;
        boolean loading = false;
        boolean editorChanged = false;
        boolean editorModelReady =  false;
        java.lang.String name = null;
        boolean isPan = false;
        boolean notPan = false;
        boolean isDraw = false;
        boolean isArea = false;
        boolean isTile = false;
        boolean isProp = false;
        int loadingVisibility = 0;
        int changedVisibility = 0;
        int readyVisibility = 0;
        int tileVisibility = 0;
        int actionsVisibility = 0;
        Drawable panBackground = null;
        Drawable drawBackground = null;
        Drawable areaBackground = null;
        Drawable tileBackground = null;
        Drawable propBackground = null;

        // 0x3f covers all six bits, so any dirty flag enters this read phase.
        if ((((dirtyFlags) & (0x3fL)) != (0x0L))) {

            if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                // With a null model the mode is null, so isPan is false and notPan true, which
                // leaves grid interaction enabled; loading, changed and ready stay false and hide
                // their views.
                if ((editorModel) != (null)) {
                    editorModelMode = editorModel.getMode();
                    loading = editorModel.isLoading();
                    editorChanged = editorModel.isChanged();
                    tileMode = editorModel.getTileMode();
                    editorModelReady = editorModel.isReady();
                    name = editorModel.getName();
                }
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (loading) ? (0x8000L | 0x8000000L) : (0x4000L | 0x4000000L);
                }
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (editorChanged) ? 0x2000000L : 0x1000000L;
                }
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (editorModelReady) ? 0x20000L : 0x10000L;
                }
                isPan = editorModelMode == MapModel.MapMode.PAN;
                isDraw = editorModelMode == MapModel.MapMode.DRAW;
                notPan = editorModelMode != MapModel.MapMode.PAN;
                isArea = editorModelMode == MapModel.MapMode.AREA_DRAW;
                // Example: loading true and changed false give loadingVisibility VISIBLE and
                // changedVisibility GONE.
                loadingVisibility = (loading) ? (View.VISIBLE) : (View.GONE);
                changedVisibility = (editorChanged) ? (View.VISIBLE) : (View.GONE);
                isTile = tileMode == MapModel.TileMode.TILE;
                isProp = tileMode == MapModel.TileMode.PROP;
                readyVisibility = (editorModelReady) ? (View.VISIBLE) : (View.GONE);
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (isPan) ? 0x800L : 0x400L;
                }
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (isDraw) ? 0x80L : 0x40L;
                }
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (isArea) ? 0x200000L : 0x100000L;
                }
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (isTile) ? (0x80000L | 0x800000L) : (0x40000L | 0x400000L);
                }
                if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                    dirtyFlags |= (isProp) ? 0x2000L : 0x1000L;
                }
                // The active mode button gets the tool_selected drawable and the others get null,
                // which clears a highlight left from an earlier mode.
                panBackground = (isPan) ? AppCompatResources.getDrawable(this.btnPan.getContext(), R.drawable.tool_selected) : null;
                drawBackground = (isDraw) ? AppCompatResources.getDrawable(this.btnDraw.getContext(), R.drawable.tool_selected) : null;
                areaBackground = (isArea) ? AppCompatResources.getDrawable(this.btnAreaDraw.getContext(), R.drawable.tool_selected) : null;
                // tileVisibility is applied to the area draw button below, so area drawing is
                // offered only in TILE tile mode.
                tileVisibility = (isTile) ? (View.VISIBLE) : (View.GONE);
                tileBackground = (isTile) ? AppCompatResources.getDrawable(this.btnTile.getContext(), R.drawable.tool_selected) : null;
                propBackground = (isProp) ? AppCompatResources.getDrawable(this.btnProp.getContext(), R.drawable.tool_selected) : null;
            }
            // Mask 0x35 means full refresh, handler, model or row list. Re-registering slot 0
            // makes notifications follow whichever row list the model now returns.
            if ((((dirtyFlags) & (0x35L)) != (0x0L))) {
                if ((editorModel) != (null)) {
                    rowItems = editorModel.getObservableRows();
                }
                updateRegistration(0, rowItems);
            }
            // Same pattern for the packs: mask 0x36, slot 1.
            if ((((dirtyFlags) & (0x36L)) != (0x0L))) {
                if ((editorModel) != (null)) {
                    packs = editorModel.getTilePacks();
                }
                updateRegistration(1, packs);
            }
            // Same pattern for the subtiles: mask 0x3c, slot 3.
            if ((((dirtyFlags) & (0x3cL)) != (0x0L))) {
                if ((editorModel) != (null)) {
                    subtiles = editorModel.getSubtiles();
                }
                updateRegistration(3, subtiles);
            }
        }
        // shown while loading or while there are unsaved changes
        if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
            // editorChanged is reused as the combined flag, so after this line it no longer means
            // only unsaved changes.
            if (loading) {
                editorChanged = true;
            }
            if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
                dirtyFlags |= (editorChanged) ? 0x200L : 0x100L;
            }
            actionsVisibility = (editorChanged) ? (View.VISIBLE) : (View.GONE);
        }
        if ((((dirtyFlags) & (0x24L)) != (0x0L))) {
            // The map grid takes input only outside PAN; in PAN the zoom layout enables fling and
            // one-finger scroll instead, and setHasClickableChildren follows notPan.
            this.mapGrid.setInteractionEnabled(notPan);
            this.mapGrid.setEditMode(editorModelMode);
            this.btnAreaDraw.setVisibility(tileVisibility);
            ViewBindingAdapter.setBackground(this.btnAreaDraw, areaBackground);
            ViewBindingAdapter.setBackground(this.btnDraw, drawBackground);
            ViewBindingAdapter.setBackground(this.btnPan, panBackground);
            ViewBindingAdapter.setBackground(this.btnProp, propBackground);
            ViewBindingAdapter.setBackground(this.btnTile, tileBackground);
            // Actions panel and modeView follow the combined loading-or-changed flag, while
            // statusText and nameInput follow unsaved changes alone.
            this.actionsPanel.setVisibility(actionsVisibility);
            this.modeView.setVisibility(actionsVisibility);
            this.statusText.setVisibility(changedVisibility);
            TextViewBindingAdapter.setText(this.nameInput, name);
            this.nameInput.setVisibility(changedVisibility);
            this.loadingBar.setVisibility(loadingVisibility);
            // The modes bar is shown only once the model reports ready.
            this.modesLayout.setVisibility(readyVisibility);
            this.loadingPanel.setVisibility(loadingVisibility);
            this.zoomLayout.setFlingEnabled(isPan);
            this.zoomLayout.setOneFingerScrollEnabled(isPan);
            this.zoomLayout.setHasClickableChildren(notPan);
        }
        if ((((dirtyFlags) & (0x30L)) != (0x0L))) {
            // Mask 0x30 means handler or full refresh; the handler is passed to mapGrid through
            // bindParentBaseView.
            com.alrero.gmmaphelper.views.ViewBindingsKt.bindParentBaseView(this.mapGrid, viewModel);
        }
        if ((((dirtyFlags) & (0x35L)) != (0x0L))) {
            // bindList gets the previous list, layout and handler from the fields along with the
            // new values. The fields are updated only after all three lists are bound, so each
            // call sees the old state.
            com.alrero.gmmaphelper.util.ViewGroupBinder.bindList(this.mapGrid, this.rowItems, this.rowLayoutRes, this.handler, rowItems, R.layout.row_layout, viewModel);
        }
        if ((((dirtyFlags) & (0x20L)) != (0x0L))) {
            // Runs only on full refresh, so the listeners are attached once, from the
            // constructor's invalidateAll.
            this.btnAreaDraw.setOnClickListener(this.areaDrawClick);
            this.btnDraw.setOnClickListener(this.drawClick);
            this.btnPan.setOnClickListener(this.panClick);
            this.btnProp.setOnClickListener(this.propClick);
            this.btnTile.setOnClickListener(this.tileClick);
            this.modeView.setOnClickListener(this.undoClick);
            // Only the on-text-changed hook is set; the before and after hooks are null.
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, this.nameWatcher, null, null);
            this.saveButton.setOnClickListener(this.saveClick);
            this.shareButton.setOnClickListener(this.shareClick);
        }
        if ((((dirtyFlags) & (0x3cL)) != (0x0L))) {
            // The tile strip and the pack strip both inflate R.layout.tile_layout.
            com.alrero.gmmaphelper.util.ViewGroupBinder.bindList(this.tileLayout, this.tileItems, this.tileLayoutRes, this.handler, subtiles, R.layout.tile_layout, viewModel);
        }
        if ((((dirtyFlags) & (0x36L)) != (0x0L))) {
            com.alrero.gmmaphelper.util.ViewGroupBinder.bindList(this.packLayout, this.packItems, this.tileLayoutRes, this.handler, packs, R.layout.tile_layout, viewModel);
        }
        if ((((dirtyFlags) & (0x35L)) != (0x0L))) {
            // Stores what was just bound as the previous state for the next pass; tileLayoutRes
            // and handler are shared, so whichever of these blocks runs last sets them.
            this.rowItems = rowItems;
            this.rowLayoutRes = R.layout.row_layout;
            this.handler = viewModel;
        }
        if ((((dirtyFlags) & (0x3cL)) != (0x0L))) {
            this.tileItems = subtiles;
            this.tileLayoutRes = R.layout.tile_layout;
            this.handler = viewModel;
        }
        if ((((dirtyFlags) & (0x36L)) != (0x0L))) {
            this.packItems = packs;
            this.tileLayoutRes = R.layout.tile_layout;
            this.handler = viewModel;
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
        // Views at indexes 19 to 23 are located by these ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rect_overlay, 19);
        sViewsWithIds.put(R.id.tile_mode_card, 20);
        sViewsWithIds.put(R.id.tile_carousel, 21);
        sViewsWithIds.put(R.id.fab, 22);
        sViewsWithIds.put(R.id.adView, 23);
    }

    private EditorBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observed local fields; the views passed here are reached below through inherited
        // fields such as mapGrid, btnPan and zoomLayout.
        super(bindingComponent, root, 4
            , (com.google.android.gms.ads.AdView) bindings[23]
            , (com.alrero.gmmaphelper.views.BrushableLinearLayout) bindings[2]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[22]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.HorizontalScrollView) bindings[21]
            , (com.alrero.gmmaphelper.views.SelectionDrawOverlay) bindings[19]
            , (com.otaliastudios.zoom.ZoomLayout) bindings[1]
        );
        // Each tag is cleared once its view is held in a field.
        this.mapGrid.setTag(null);
        this.btnAreaDraw.setTag(null);
        this.btnDraw.setTag(null);
        this.btnPan.setTag(null);
        this.btnProp.setTag(null);
        this.btnTile.setTag(null);
        this.actionsPanel.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.modeView = (android.view.View) bindings[10];
        this.modeView.setTag(null);
        this.statusText = (android.widget.TextView) bindings[12];
        this.statusText.setTag(null);
        this.nameInput = (android.widget.EditText) bindings[13];
        this.nameInput.setTag(null);
        this.loadingBar = (android.widget.ProgressBar) bindings[14];
        this.loadingBar.setTag(null);
        this.modesLayout = (android.widget.LinearLayout) bindings[16];
        this.modesLayout.setTag(null);
        this.saveButton = (com.google.android.material.button.MaterialButton) bindings[17];
        this.saveButton.setTag(null);
        this.shareButton = (com.google.android.material.button.MaterialButton) bindings[18];
        this.shareButton.setTag(null);
        this.tileLayout = (android.widget.LinearLayout) bindings[5];
        this.tileLayout.setTag(null);
        this.packLayout = (android.widget.LinearLayout) bindings[6];
        this.packLayout.setTag(null);
        this.loadingPanel.setTag(null);
        this.zoomLayout.setTag(null);
        setRootTag(root);
        // Each listener's id selects its case in onItemClick. Id 7 is routed to onTextChanged.
        this.tileClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 1);
        this.panClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 3);
        this.propClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 2);
        this.saveClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 8);
        this.drawClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 4);
        this.nameWatcher = new com.alrero.gmmaphelper.generated.callback.TextChangeListener(this, 7);
        this.areaDrawClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 5);
        this.shareClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 9);
        this.undoClick = new com.alrero.gmmaphelper.generated.callback.ClickListener(this, 6);
        // A full refresh, so the first pass attaches every listener and draws the whole model.
        invalidateAll();
    }

}
