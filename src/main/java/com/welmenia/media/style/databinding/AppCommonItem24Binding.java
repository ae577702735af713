/*
 * View binding for the app_common_item_24 layout: inflate creates the layout, and bind looks up
 * its seven child views by id and returns a holder with typed references to them. The root must be
 * a RelativeLayout, because bind casts it without a check. If any required view is missing, bind
 * throws a NullPointerException naming that view's resource.
 */
package com.welmenia.media.style.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welmenia.media.imageview.RoundCornerImageView;
import com.welmenia.media.style.R;
import com.youth.banner.Banner;

public final class AppCommonItem24Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Banner banner1;

  @NonNull
  public final Banner banner2;

  @NonNull
  public final View componentDivider;

  @NonNull
  public final RoundCornerImageView ivIcon;

  @NonNull
  public final RelativeLayout reAll;

  @NonNull
  public final View viewDot1;

  @NonNull
  public final View viewDot2;

  private AppCommonItem24Binding(@NonNull RelativeLayout rootView, @NonNull Banner banner1,
      @NonNull Banner banner2, @NonNull View componentDivider,
      @NonNull RoundCornerImageView ivIcon, @NonNull RelativeLayout reAll,
      @NonNull View viewDot1, @NonNull View viewDot2) {
    this.rootView = rootView;
    this.banner1 = banner1;
    this.banner2 = banner2;
    this.componentDivider = componentDivider;
    this.ivIcon = ivIcon;
    this.reAll = reAll;
    this.viewDot1 = viewDot1;
    this.viewDot2 = viewDot2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppCommonItem24Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppCommonItem24Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only supplies layout params; when attaching is
    // requested it is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.app_common_item_24, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppCommonItem24Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so after a break id holds the first view not
    // found; for example, if banner2 is missing, id is R.id.banner2 and the error names it.
    missingId: {
      id = R.id.banner1;
      Banner banner1 = rootView.findViewById(id);
      if (banner1 == null) {
        break missingId;
      }

      id = R.id.banner2;
      Banner banner2 = rootView.findViewById(id);
      if (banner2 == null) {
        break missingId;
      }

      id = R.id.component_divider;
      View componentDivider = rootView.findViewById(id);
      if (componentDivider == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      RoundCornerImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.re_all;
      RelativeLayout reAll = rootView.findViewById(id);
      if (reAll == null) {
        break missingId;
      }

      id = R.id.view_dot1;
      View viewDot1 = rootView.findViewById(id);
      if (viewDot1 == null) {
        break missingId;
      }

      id = R.id.view_dot2;
      View viewDot2 = rootView.findViewById(id);
      if (viewDot2 == null) {
        break missingId;
      }

      // Reached only when all seven views were found; a root of any other type fails here with a
      // ClassCastException.
      return new AppCommonItem24Binding((RelativeLayout) rootView, banner1, banner2,
          componentDivider, ivIcon, reAll, viewDot1, viewDot2);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
