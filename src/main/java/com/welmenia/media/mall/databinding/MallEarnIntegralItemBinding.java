/*
 * Wraps one inflated earn-integral item layout and keeps typed references to its five child views,
 * so callers can reach them without repeated lookups. Each inflate overload inflates the layout
 * and passes the root to bind. bind finds every child by ID and builds the instance, and a caller
 * that already has an inflated view can call bind directly. All fields are set once in the private
 * constructor.
 */
package com.welmenia.media.mall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.welmenia.media.background.view.BLTextView;
import com.welmenia.media.mall.R;

public final class MallEarnIntegralItemBinding implements ViewBinding {
  /**
   * bind fills this by casting the inflated root, so a root of any other type throws
   * ClassCastException there.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView taskDesc;

  @NonNull
  public final AppCompatImageView taskImage;

  @NonNull
  public final AppCompatTextView taskIntro;

  @NonNull
  public final AppCompatTextView taskTitle;

  @NonNull
  public final BLTextView tvFinishPercent;

  private MallEarnIntegralItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView taskDesc, @NonNull AppCompatImageView taskImage,
      @NonNull AppCompatTextView taskIntro, @NonNull AppCompatTextView taskTitle,
      @NonNull BLTextView tvFinishPercent) {
    this.rootView = rootView;
    this.taskDesc = taskDesc;
    this.taskImage = taskImage;
    this.taskIntro = taskIntro;
    this.taskTitle = taskTitle;
    this.tvFinishPercent = tvFinishPercent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MallEarnIntegralItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MallEarnIntegralItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params and the view is never attached here; it is
    // added by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.mall_earn_integral_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MallEarnIntegralItemBinding bind(@NonNull View rootView) {
    // Each step writes its ID here before the lookup, so after a break out of the block id still
    // holds the ID of the view that was not found.
    int id;
    missingId: {
      id = R.id.task_desc;
      AppCompatTextView taskDesc = rootView.findViewById(id);
      if (taskDesc == null) {
        break missingId;
      }

      id = R.id.task_image;
      AppCompatImageView taskImage = rootView.findViewById(id);
      if (taskImage == null) {
        break missingId;
      }

      id = R.id.task_intro;
      AppCompatTextView taskIntro = rootView.findViewById(id);
      if (taskIntro == null) {
        break missingId;
      }

      id = R.id.task_title;
      AppCompatTextView taskTitle = rootView.findViewById(id);
      if (taskTitle == null) {
        break missingId;
      }

      id = R.id.tv_finish_percent;
      BLTextView tvFinishPercent = rootView.findViewById(id);
      if (tvFinishPercent == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null views.
      return new MallEarnIntegralItemBinding((LinearLayoutCompat) rootView, taskDesc, taskImage,
          taskIntro, taskTitle, tvFinishPercent);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
