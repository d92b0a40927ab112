/*
 * Turns an inflated layout root into its data binding object in two steps: it maps the framework
 * layout resource id to a small local code, then checks the root view's tag against the expected
 * "layout/<name>_0" string. The static block fills the lookup table once, before either
 * getDataBinder overload can run. collectDependencies returns the library's base adapters mapper
 * as the single dependency.
 */
package com.alrero.gmmaphelper;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alrero.gmmaphelper.binding.BrushableListBinding;
import com.alrero.gmmaphelper.binding.CardItemBinding;
import com.alrero.gmmaphelper.binding.EditorBinding;
import com.alrero.gmmaphelper.binding.GalleryItemBinding;
import com.alrero.gmmaphelper.binding.ImageCellBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYMAP = 1;

  private static final int LAYOUT_IMAGECELLLAYOUT = 2;

  private static final int LAYOUT_ITEMMAP = 3;

  private static final int LAYOUT_ROWLAYOUT = 4;

  private static final int LAYOUT_TILELAYOUT = 5;

  /**
   * Sized for the five layouts put below, and maps R.layout ids to the local codes.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_map, LAYOUT_ACTIVITYMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_cell_layout, LAYOUT_IMAGECELLLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_map, LAYOUT_ITEMMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_layout, LAYOUT_ROWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tile_layout, LAYOUT_TILELAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id comes back as 0, skips the whole block and ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout variant, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag ending in _0. For example, activity_map with tag
      // "layout/activity_map_0" yields an EditorBinding, and any other tag throws
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAP: {
          if ("layout/activity_map_0".equals(tag)) {
            return new EditorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGECELLLAYOUT: {
          if ("layout/image_cell_layout_0".equals(tag)) {
            return new CardItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for image_cell_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAP: {
          if ("layout/item_map_0".equals(tag)) {
            return new GalleryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWLAYOUT: {
          if ("layout/row_layout_0".equals(tag)) {
            return new BrushableListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TILELAYOUT: {
          if ("layout/tile_layout_0".equals(tag)) {
            return new ImageCellBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tile_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // This overload ends in null whether or not the id is known. A known id only adds the check
    // that the first view carries a tag.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
