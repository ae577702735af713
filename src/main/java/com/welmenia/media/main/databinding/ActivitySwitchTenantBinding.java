/*
 * Holds typed references to the views of the activity_switch_tenant layout, so callers can reach
 * them without looking each one up. Either inflate method builds the view tree and hands its root
 * to bind, which looks up all nine required children by ID and constructs the object only when
 * every one is found. Otherwise it throws at once. The layout root is cast to FrameLayout, so that
 * layout must have a FrameLayout at its root. Callers typically pass getRoot to setContentView and
 * then use the public fields.
 */
package com.welmenia.media.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welmenia.mapview.view.MapView;
import com.welmenia.media.main.R;
import com.welmenia.media.widget.toolbar.TitleBar;

public final class ActivitySwitchTenantBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivEnlargeMap;

  @NonNull
  public final AppCompatImageView ivNarrowMap;

  @NonNull
  public final AppCompatImageView ivReset;

  @NonNull
  public final LinearLayout llHandle;

  @NonNull
  public final MapView map;

  @NonNull
  public final RecyclerView rec;

  @NonNull
  public final RelativeLayout rlCountyList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvMapScale;

  private ActivitySwitchTenantBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivEnlargeMap, @NonNull AppCompatImageView ivNarrowMap,
      @NonNull AppCompatImageView ivReset, @NonNull LinearLayout llHandle, @NonNull MapView map,
      @NonNull RecyclerView rec, @NonNull RelativeLayout rlCountyList,
      @NonNull TitleBar titleBar, @NonNull AppCompatTextView tvMapScale) {
    this.rootView = rootView;
    this.ivEnlargeMap = ivEnlargeMap;
    this.ivNarrowMap = ivNarrowMap;
    this.ivReset = ivReset;
    this.llHandle = llHandle;
    this.map = map;
    this.rec = rec;
    this.rlCountyList = rlCountyList;
    this.titleBar = titleBar;
    this.tvMapScale = tvMapScale;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchTenantBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached anywhere and gets no layout params from
    // a parent; the caller must attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchTenantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed at false and adding the view by hand makes the method
    // return the layout's own root. Passing true to LayoutInflater would return the parent
    // instead. The parent is still passed so the root can pick up its layout params.
    View root = inflater.inflate(R.layout.activity_switch_tenant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchTenantBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id set to the first
    // missing view. For example, if iv_enlarge_map and rec are both absent, the error names
    // iv_enlarge_map, because lookups run in field order.
    missingId: {
      id = R.id.iv_enlarge_map;
      AppCompatImageView ivEnlargeMap = rootView.findViewById(id);
      if (ivEnlargeMap == null) {
        break missingId;
      }

      id = R.id.iv_narrow_map;
      AppCompatImageView ivNarrowMap = rootView.findViewById(id);
      if (ivNarrowMap == null) {
        break missingId;
      }

      id = R.id.iv_reset;
      AppCompatImageView ivReset = rootView.findViewById(id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.ll_handle;
      LinearLayout llHandle = rootView.findViewById(id);
      if (llHandle == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.rec;
      RecyclerView rec = rootView.findViewById(id);
      if (rec == null) {
        break missingId;
      }

      id = R.id.rl_county_list;
      RelativeLayout rlCountyList = rootView.findViewById(id);
      if (rlCountyList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_map_scale;
      AppCompatTextView tvMapScale = rootView.findViewById(id);
      if (tvMapScale == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout, even when all
      // nine children were found.
      return new ActivitySwitchTenantBinding((FrameLayout) rootView, ivEnlargeMap, ivNarrowMap,
          ivReset, llHandle, map, rec, rlCountyList, titleBar, tvMapScale);
    }
    // Turns the integer ID into its full resource name, so the exception message says which view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
