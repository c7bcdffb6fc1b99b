/*
 * Turns a layout's root view into its data binding object. A layout resource id is first mapped to
 * a local constant, then the root view's tag is checked, and only activity_cloud yields an
 * ActivityCloudBindingImpl. getLayoutId and convertBrIdToString answer the reverse lookups from a
 * tag string or a binding id. collectDependencies returns the library's base adapters mapper as
 * its single dependency.
 */
package kr.fendenex.rd200pro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendenex.rd200pro.databinding.ActivityCloudBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYCLOUD = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.fendenex.rd200pro.R.layout.activity_cloud, LAYOUT_ACTIVITYCLOUD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Any layout id other than R.layout.activity_cloud yields 0 here, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLOUD: {
          // The tag must be exactly this string; a different non-null tag throws
          // IllegalArgumentException instead of returning null.
          if ("layout/activity_cloud_0".equals(tag)) {
            return new ActivityCloudBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cloud is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No case builds a binding in this multi-root form. Only views[0]'s tag is checked, so the
    // result is either an exception or null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags give 0; "layout/activity_cloud_0" gives R.layout.activity_cloud.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for every id except 0, which maps to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static nested holders: each table is built on first access to its class, not when the mapper
   * itself loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_cloud_0", kr.fendenex.rd200pro.R.layout.activity_cloud);
    }
  }
}
