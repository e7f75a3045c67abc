/*
 * Connects the data binding runtime to the generated binding classes for thirteen layouts.
 * getLayoutId turns a root view tag string into a layout resource id through InnerLayoutIdLookup.
 * getDataBinder goes the other way: it turns a resource id into a local index 1 to 13 through
 * layoutIds, checks that the view's tag is the expected string, and constructs the matching
 * binding class. The two tables must stay in step, or a layout present in only one of them
 * resolves in one direction and gets 0 or null in the other. collectDependencies adds one further
 * mapper from the androidx base adapters library.
 */
package com.alnovel.android.smoothcam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.databinding.ActivityCameraBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityMain2BindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityMainBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityMediaBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityVersionBindingImpl;
import com.alnovel.android.smoothcam.databinding.CameraModeBindingImpl;
import com.alnovel.android.smoothcam.databinding.FlashModeBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemMediaInfoBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemModeBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemMyTypeBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemSettingBindingImpl;
import com.alnovel.android.smoothcam.databinding.LayoutMovetimelapseTipBindingImpl;
import com.alnovel.android.smoothcam.databinding.MoveTimePlasePageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout resource ids and values are the case labels used in getDataBinder.
   * SparseIntArray.get returns 0 for an absent key, and no case uses 0, so 0 means the layout is
   * not handled here.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(13);

  static {
    // Each number here must equal the case label that builds this layout's binding, so renumbering
    // an entry without its case sends the view to the wrong tag check.
    layoutIds.put(R.layout.activity_camera, 1);
    layoutIds.put(R.layout.activity_main, 2);
    layoutIds.put(R.layout.activity_main2, 3);
    layoutIds.put(R.layout.activity_media, 4);
    layoutIds.put(R.layout.activity_version, 5);
    layoutIds.put(R.layout.camera_mode, 6);
    layoutIds.put(R.layout.flash_mode, 7);
    layoutIds.put(R.layout.item_media_info, 8);
    layoutIds.put(R.layout.item_mode, 9);
    layoutIds.put(R.layout.item_my_type, 10);
    layoutIds.put(R.layout.item_setting, 11);
    layoutIds.put(R.layout.layout_movetimelapse_tip, 12);
    layoutIds.put(R.layout.move_time_plase_page, 13);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag absent from the table both give 0, which means no known layout.
    if (tag == null) {
      return 0;
    }
    // For example "layout/item_mode_0" yields R.layout.item_mode. The null check is needed because
    // unboxing a missing value would throw NullPointerException. The first access here also runs
    // InnerLayoutIdLookup's static initializer, since a nested class is initialized on first use.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown resource ids map to 0, skip the switch and end in the null return below.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is read, and a known layout whose view carries no tag is treated
      // as an error rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact "layout/<name>_0" string for its layout and throws
      // IllegalArgumentException, quoting the received tag, for anything else. Example: layoutId
      // R.layout.flash_mode gives 7, so the tag must equal "layout/flash_mode_0" and a
      // FlashModeBindingImpl is returned.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_camera_0".equals(tag)) {
            return new ActivityCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_main2_0".equals(tag)) {
            return new ActivityMain2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_media_0".equals(tag)) {
            return new ActivityMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_media is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_version_0".equals(tag)) {
            return new ActivityVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_version is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/camera_mode_0".equals(tag)) {
            return new CameraModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_mode is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/flash_mode_0".equals(tag)) {
            return new FlashModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flash_mode is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/item_media_info_0".equals(tag)) {
            return new ItemMediaInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_media_info is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/item_mode_0".equals(tag)) {
            return new ItemModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mode is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/item_my_type_0".equals(tag)) {
            return new ItemMyTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_type is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/item_setting_0".equals(tag)) {
            return new ItemSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_setting is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/layout_movetimelapse_tip_0".equals(tag)) {
            return new LayoutMovetimelapseTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_movetimelapse_tip is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/move_time_plase_page_0".equals(tag)) {
            return new MoveTimePlasePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for move_time_plase_page is invalid. Received: " + tag);
        }
        // Reached only for a positive index with no case, which the thirteen table entries do not
        // produce.
        default:
          break;
      }
    }
    // null means this mapper builds no binding for the given id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout the first view must carry a tag or a RuntimeException is thrown. No case
    // here builds a binding from several views, so every call that does not throw returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance of the base adapters mapper is created on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps integer keys 0 to 19 to property-name strings, with key 0 holding "_all"; the capacity of
   * 21 exceeds the 20 entries.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "firstname");
      sKeys.put(3, "drawable");
      sKeys.put(4, "selectedDrawable");
      sKeys.put(5, "cameraActivity");
      sKeys.put(6, "main");
      sKeys.put(7, "media");
      sKeys.put(8, "title");
      sKeys.put(9, "type");
      sKeys.put(10, "selectPosition");
      sKeys.put(11, "mode");
      sKeys.put(12, "view");
      sKeys.put(13, "name");
      sKeys.put(14, "switchOn");
      sKeys.put(15, "selectType");
      sKeys.put(16, "picker");
      sKeys.put(17, "value");
      sKeys.put(18, "photoinfo");
      sKeys.put(19, "selected");
    }
  }

  /**
   * Reverse of layoutIds, used by getLayoutId: each full tag string maps to its R.layout id, and
   * every tag checked in getDataBinder appears here as a key.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/activity_camera_0", R.layout.activity_camera);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_main2_0", R.layout.activity_main2);
      sKeys.put("layout/activity_media_0", R.layout.activity_media);
      sKeys.put("layout/activity_version_0", R.layout.activity_version);
      sKeys.put("layout/camera_mode_0", R.layout.camera_mode);
      sKeys.put("layout/flash_mode_0", R.layout.flash_mode);
      sKeys.put("layout/item_media_info_0", R.layout.item_media_info);
      sKeys.put("layout/item_mode_0", R.layout.item_mode);
      sKeys.put("layout/item_my_type_0", R.layout.item_my_type);
      sKeys.put("layout/item_setting_0", R.layout.item_setting);
      sKeys.put("layout/layout_movetimelapse_tip_0", R.layout.layout_movetimelapse_tip);
      sKeys.put("layout/move_time_plase_page_0", R.layout.move_time_plase_page);
    }
  }
}
