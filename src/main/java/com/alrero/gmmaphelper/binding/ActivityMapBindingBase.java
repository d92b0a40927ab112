/*
 * Declares the binding for the map screen. It keeps direct references to the map grid, the five
 * tool buttons, the loading panel, the actions text and the zoom container, and leaves the click
 * handler and map model setters to a concrete subclass. The constructor passes the component, root
 * and observable field count to ViewDataBinding, then stores its view arguments. The ad view,
 * floating button, tile mode card, tile carousel and selection overlay are accepted but not kept.
 */
package com.alrero.gmmaphelper.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.base.ViewClickHandler;
import com.alrero.gmmaphelper.mapmodel.MapModel;
import com.alrero.gmmaphelper.views.BrushableLinearLayout;
import com.alrero.gmmaphelper.views.SelectionDrawOverlay;
import com.otaliastudios.zoom.ZoomLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityMapBindingBase extends ViewDataBinding {
  public final BrushableLinearLayout mapGrid;
  public final ImageButton btnAreaDraw;
  public final ImageButton btnDraw;
  public final ImageButton btnPan;
  public final ImageButton btnProp;
  public final ImageButton btnTile;
  public final LinearLayout loadingPanel;
  public final TextView actionsPanel;
  public final ZoomLayout zoomLayout;

  /**
   * Protected so that the subclass implementing setBaseModel can store the handler and read it
   * while binding.
   */
  protected ViewClickHandler baseModel;

  protected MapModel mapModel;

  protected ActivityMapBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, BrushableLinearLayout mapGrid, ImageButton btnAreaDraw,
      ImageButton btnDraw, ImageButton btnPan, ImageButton btnProp,
      MaterialButton fab, ImageButton btnTile, LinearLayout tileModeCard,
      LinearLayout loadingPanel, TextView actionsPanel, HorizontalScrollView tileCarousel,
      SelectionDrawOverlay rectOverlay, ZoomLayout zoomLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapGrid = mapGrid;
    this.btnAreaDraw = btnAreaDraw;
    this.btnDraw = btnDraw;
    this.btnPan = btnPan;
    this.btnProp = btnProp;
    this.btnTile = btnTile;
    this.loadingPanel = loadingPanel;
    this.actionsPanel = actionsPanel;
    this.zoomLayout = zoomLayout;
  }

  /**
   * Abstract setters: the subclass decides how a new value is stored and when the bound views
   * refresh.
   */
  public abstract void setBaseModel(ViewClickHandler baseModel);

  public abstract void setMapModel(MapModel mapModel);
}
