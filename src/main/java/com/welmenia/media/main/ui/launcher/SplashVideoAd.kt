/*
 * Plays the first ad as a splash video from its downloaded file, and closes the splash right away
 * when there is no ad or no such file. The class is its own player callback: preparation reveals
 * the controls, and completion or a playback error closes the splash, as does a skip press.
 * Tapping the ad reports it to the listener.
 */
package com.welmenia.media.main.ui.launcher

import android.view.View
import com.welmenia.media.extensions.isFile
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityLauncherBinding
import com.welmenia.media.main.model.AdModel
import com.welmenia.media.utils.download.getDownloadFilePath
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

internal class SplashVideoAd(
  private val adModel: AdModel,
  private val binding: MainActivityLauncherBinding
) : GSYSampleCallBack() {

  private var listener: SplashAdListener? = null

  fun setListener(listener: SplashAdListener) {
    this.listener = listener
  }

  fun start() {
    val ad = adModel.voList?.getOrNull(0)
    val cacheVideoFilePath = ad?.videoUrl?.getDownloadFilePath()
    if (ad == null || !cacheVideoFilePath.isFile()) {
      listener?.onSplashAdClosed()
      return
    }

    // Unlike the image ad, the skip label carries no countdown; the end of the video is what
    // closes the splash.
    binding.skipView.setText(toText(R.string.main_skip_ad))

    binding.skipView.throttleClick {
      listener?.onSplashAdClosed()
    }

    binding.jumpAdInfo.throttleClick {
      listener?.onSplashAdClicked(ad)
    }

    binding.adMarkView.visibility = if (ad.isAdMark == 1) View.VISIBLE else View.GONE

    // 是否可以滑动调整
    GSYVideoOptionBuilder()
      .setIsTouchWiget(false)
      .setIsTouchWigetFull(false)
      // 不需要自动旋转
      .setRotateViewAuto(false)
      .setLockLand(false)
      .setLooping(false)
     .setAutoFullWithSize(true)
      // 全屏动画
      .setShowFullAnimation(false)
      // 是否需要全屏锁定屏幕功能
      .setNeedLockFull(false)
      .setCacheWithPlay(false)
      .setNeedShowWifiTip(false)
      .setUrl(cacheVideoFilePath)
      .setPlayTag(ad.id)
      .build(binding.videoPlayer)

    binding.videoPlayer.startPlayLogic()
    binding.videoPlayer.setVideoAllCallBack(this)

    // The mute toggle starts from the player's current mute state and then drives it.
    binding.ivMute.isChecked = binding.videoPlayer.isNeedMute()
    binding.ivMute.setOnCheckedChangeListener { _, isChecked ->
      binding.videoPlayer.setNeedMute(isChecked)
    }

    binding.ivMute.throttleClick { }

  }

  /** 广告展示 */
  private fun onSplashAdShown() {
    // Skip stays hidden for ads that cannot be skipped; its click handler does not check isSkipAd,
    // so hiding the button is what blocks skipping.
    binding.skipView.visibility = if (adModel.isSkipAd) View.VISIBLE else View.GONE
    binding.videoPlayer.visibility = View.VISIBLE
    binding.jumpAdInfo.visibility = View.VISIBLE
    binding.ivMute.visibility = View.VISIBLE
  }

  override fun onPrepared(url: String?, vararg objects: Any?) {
    // 视频开始
    onSplashAdShown()
  }

  override fun onAutoComplete(url: String?, vararg objects: Any?) {
    // 播放完成
    listener?.onSplashAdClosed()
  }

  override fun onPlayError(url: String?, vararg objects: Any?) {
    // 展示广告失败
    listener?.onSplashAdClosed()
  }
}
