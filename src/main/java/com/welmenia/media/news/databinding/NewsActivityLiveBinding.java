/*
 * Holds typed references to the views of the live screen layout, whose root is a StateLayout.
 * inflate builds the layout and passes it to bind. bind looks up each required child by ID in a
 * fixed order and, at the first one missing, throws NullPointerException naming it; otherwise it
 * passes every view to the private constructor. The root is exposed twice, through getRoot and
 * through the stateLayout field.
 */
package com.welmenia.media.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.welmenia.media.background.view.BLFrameLayout;
import com.welmenia.media.background.view.BLTextView;
import com.welmenia.media.news.R;
import com.welmenia.media.style.widget.gsyvideo.player.LiveVideoPlayer;
import com.welmenia.media.widget.statelayout.StateLayout;
import com.welmenia.media.widget.tablayout.ViewPager2TabLayout;

public final class NewsActivityLiveBinding implements ViewBinding {
  /**
   * Holds the same object as stateLayout, because bind passes the cast root for both constructor
   * arguments.
   */
  @NonNull
  private final StateLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final TextView comment;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final BLFrameLayout flVideoNumber;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final LottieAnimationView ivCollect;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final AppCompatImageView ivShareLink;

  /**
   * Not looked up by ID: bind uses the root view itself for this field.
   */
  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final FrameLayout statusBar;

  @NonNull
  public final ViewPager2TabLayout tabLayout;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final AppCompatImageView topImage;

  @NonNull
  public final AppCompatTextView topTitleView;

  @NonNull
  public final BLTextView tvVideoNumber;

  @NonNull
  public final LiveVideoPlayer videoPlayer;

  @NonNull
  public final ViewPager2 viewPager2;

  private NewsActivityLiveBinding(@NonNull StateLayout rootView,
      @NonNull RelativeLayout bottomBar, @NonNull TextView comment,
      @NonNull LinearLayout container, @NonNull View divider,
      @NonNull BLFrameLayout flVideoNumber, @NonNull AppCompatImageView ivBack,
      @NonNull LottieAnimationView ivCollect, @NonNull AppCompatImageView ivMore,
      @NonNull AppCompatImageView ivShareLink, @NonNull StateLayout stateLayout,
      @NonNull FrameLayout statusBar, @NonNull ViewPager2TabLayout tabLayout,
      @NonNull LinearLayout titleBar, @NonNull AppCompatImageView topImage,
      @NonNull AppCompatTextView topTitleView, @NonNull BLTextView tvVideoNumber,
      @NonNull LiveVideoPlayer videoPlayer, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.comment = comment;
    this.container = container;
    this.divider = divider;
    this.flVideoNumber = flVideoNumber;
    this.ivBack = ivBack;
    this.ivCollect = ivCollect;
    this.ivMore = ivMore;
    this.ivShareLink = ivShareLink;
    this.stateLayout = stateLayout;
    this.statusBar = statusBar;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.topImage = topImage;
    this.topTitleView = topTitleView;
    this.tvVideoNumber = tvVideoNumber;
    this.videoPlayer = videoPlayer;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public StateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only shapes the layout params; attaching happens
    // below by hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.news_activity_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsActivityLiveBinding bind(@NonNull View rootView) {
    // Set before every lookup, so once the block is left early it identifies the view that was
    // missing.
    int id;
    // The lookups run in this fixed order, so only the first missing view is reported. For
    // example, if both comment and viewPager2 are absent, the message names comment.
    missingId: {
      id = R.id.bottomBar;
      RelativeLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_video_number;
      BLFrameLayout flVideoNumber = rootView.findViewById(id);
      if (flVideoNumber == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      LottieAnimationView ivCollect = rootView.findViewById(id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_more;
      AppCompatImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_share_link;
      AppCompatImageView ivShareLink = rootView.findViewById(id);
      if (ivShareLink == null) {
        break missingId;
      }

      // If the inflated root is not a StateLayout, this cast throws ClassCastException before the
      // remaining lookups run.
      StateLayout stateLayout = (StateLayout) rootView;

      id = R.id.statusBar;
      FrameLayout statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      ViewPager2TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.top_image;
      AppCompatImageView topImage = rootView.findViewById(id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.topTitleView;
      AppCompatTextView topTitleView = rootView.findViewById(id);
      if (topTitleView == null) {
        break missingId;
      }

      id = R.id.tv_video_number;
      BLTextView tvVideoNumber = rootView.findViewById(id);
      if (tvVideoNumber == null) {
        break missingId;
      }

      id = R.id.video_player;
      LiveVideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = rootView.findViewById(id);
      if (viewPager2 == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found their views.
      return new NewsActivityLiveBinding((StateLayout) rootView, bottomBar, comment, container,
          divider, flVideoNumber, ivBack, ivCollect, ivMore, ivShareLink, stateLayout, statusBar,
          tabLayout, titleBar, topImage, topTitleView, tvVideoNumber, videoPlayer, viewPager2);
    }
    // The resource name from getResourceName makes the message readable, and the failure surfaces
    // as a NullPointerException rather than an inflation error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
