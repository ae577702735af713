/*
 * Holds typed references to the ten child views of one live item layout, whose root is a
 * LinearLayout. inflate inflates the item layout and hands it to bind. bind resolves each child by
 * ID and builds the binding, or throws at the first child it cannot find. Every child is required,
 * so each ID must stay present in the layout or binding fails at runtime. The fields are final and
 * set only in the private constructor.
 */
package com.welmenia.media.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.welmenia.media.imageview.CircleImageView;
import com.welmenia.media.imageview.RoundCornerImageView;
import com.welmenia.media.news.R;
import com.welmenia.media.ninegridview.NineGridView;
import com.welmenia.media.widget.text.TextViewEllipseEndFixed;

public final class NewsFragmentLiveItemLiveBinding implements ViewBinding {
  /**
   * Filled by casting the inflated root in bind, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flVideoImage;

  @NonNull
  public final CircleImageView ivHead;

  @NonNull
  public final RoundCornerImageView ivSingleImage;

  @NonNull
  public final RoundCornerImageView ivVideoImage;

  @NonNull
  public final NineGridView nineGridView;

  @NonNull
  public final RelativeLayout reTop;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextViewEllipseEndFixed tvNewsTitle;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final View viewLine;

  private NewsFragmentLiveItemLiveBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flVideoImage, @NonNull CircleImageView ivHead,
      @NonNull RoundCornerImageView ivSingleImage, @NonNull RoundCornerImageView ivVideoImage,
      @NonNull NineGridView nineGridView, @NonNull RelativeLayout reTop,
      @NonNull AppCompatTextView tvName, @NonNull TextViewEllipseEndFixed tvNewsTitle,
      @NonNull AppCompatTextView tvTime, @NonNull View viewLine) {
    this.rootView = rootView;
    this.flVideoImage = flVideoImage;
    this.ivHead = ivHead;
    this.ivSingleImage = ivSingleImage;
    this.ivVideoImage = ivVideoImage;
    this.nineGridView = nineGridView;
    this.reTop = reTop;
    this.tvName = tvName;
    this.tvNewsTitle = tvNewsTitle;
    this.tvTime = tvTime;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsFragmentLiveItemLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsFragmentLiveItemLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from the parent; the
    // addView call below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.news_fragment_live_item_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsFragmentLiveItemLiveBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that after a break it holds the first missing ID in lookup
    // order.
    int id;
    // The block is left with a break at the first null lookup; falling out of it leads to the
    // throw below instead of the return.
    missingId: {
      id = R.id.fl_video_image;
      FrameLayout flVideoImage = rootView.findViewById(id);
      if (flVideoImage == null) {
        break missingId;
      }

      id = R.id.iv_head;
      CircleImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_single_image;
      RoundCornerImageView ivSingleImage = rootView.findViewById(id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.iv_video_image;
      RoundCornerImageView ivVideoImage = rootView.findViewById(id);
      if (ivVideoImage == null) {
        break missingId;
      }

      id = R.id.nineGridView;
      NineGridView nineGridView = rootView.findViewById(id);
      if (nineGridView == null) {
        break missingId;
      }

      id = R.id.re_top;
      RelativeLayout reTop = rootView.findViewById(id);
      if (reTop == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_news_title;
      TextViewEllipseEndFixed tvNewsTitle = rootView.findViewById(id);
      if (tvNewsTitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. A root that is not a LinearLayout fails the
      // cast here with ClassCastException.
      return new NewsFragmentLiveItemLiveBinding((LinearLayout) rootView, flVideoImage, ivHead,
          ivSingleImage, ivVideoImage, nineGridView, reTop, tvName, tvNewsTitle, tvTime, viewLine);
    }
    // The message carries the readable resource name instead of the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
