/*
 * Runs the image splash ad: start() fills the banner with the ad items, loops pages when there are
 * several, and runs a countdown on the skip button for each page. Every page change restarts the
 * countdown. When the last page's countdown ends, or skip is pressed, the listener is told the
 * splash closed, and tapping the ad reports the item on screen. setListener must come before
 * start() for these reports to arrive.
 */
package com.welmenia.media.main.ui.launcher

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drake.net.time.Interval
import com.welmenia.media.callback.SimpleOnPageChangeListener
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityLauncherBinding
import com.welmenia.media.main.model.AdModel
import com.welmenia.media.main.ui.adapter.AdvertisementAdapter
import com.welmenia.media.widget.transformer.FadePageTransformer
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
internal class SplashImageAd(
  private val activity: AppCompatActivity,
  private val adModel: AdModel,
  private val binding: MainActivityLauncherBinding
) {

  private var mAdapter = AdvertisementAdapter(list = adModel.voList.orEmpty())

  private var interval: Interval? = null

  private var listener: SplashAdListener? = null

  fun setListener(listener: SplashAdListener) {
    this.listener = listener
  }

  fun start() {
    // With no ads the splash closes at once and no ad view is shown.
    if (adModel.voList.isNullOrEmpty()) {
      listener?.onSplashAdClosed()
      return
    }

    onSplashAdShown()

    // 多张广告时，需要有轮播，并且只有图片的话需要
    if (adModel.voList!!.size > 1) {
      binding.banner.isAutoLoop(true)
      // Loop time is in milliseconds while intervalTime() is in seconds, so 3 gives a page change
      // every 3000 ms, the same length as each page's countdown.
      binding.banner.setLoopTime(adModel.intervalTime() * 1000)
    } else {
      binding.banner.isAutoLoop(false)
    }

    // 禁止用户滑动
    binding.banner.setUserInputEnabled(false)

    binding.banner.addPageTransformer(FadePageTransformer())
    binding.banner.setAdapter(mAdapter)
    binding.banner.addOnPageChangeListener(object : SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {
        // 开始动态更新轮播图进度动画
        setCountdown(position)
      }
    })
    binding.banner.start()

    // 默认开启第一张
    setCountdown(position = 0)

    binding.skipView.throttleClick {
      // Skip presses are ignored when the ad does not allow skipping.
      if (adModel.isSkipAd) {
        interval?.cancel()
        binding.banner.stop()
        listener?.onSplashAdClosed()
      }
    }

    binding.jumpAdInfo.throttleClick {
      // currentItem is mapped back through getRealPosition to an index into the ad list before the
      // item is read.
      val data = mAdapter.getData(mAdapter.getRealPosition(binding.banner.currentItem))
      interval?.cancel()
      binding.banner.stop()
      listener?.onSplashAdClicked(data)
    }
  }

  private fun setCountdown(position: Int) {
    val data = mAdapter.getData(position)
    binding.adMarkView.visibility = if (data.isAdMark == 1) View.VISIBLE else View.GONE
    // Stopping on the last page keeps the banner from looping back to the first ad before the
    // splash closes.
    if (position == adModel.lastIndex()) {
      binding.banner.stop()
    }

    // Counts down from the ad interval to 1 second
    interval = Interval(1, 1, TimeUnit.SECONDS, adModel.intervalTime())
      .life(activity)
      .subscribe {
        if (adModel.isSkipAd) {
          binding.skipView.setText(
            "${
              toText(R.string.main_skip_ad)
            }$it" + "s")
        } else {
          binding.skipView.setText("${it}" + "s")
        }
      }
      .finish {
        // Only the last page ends the splash; for earlier pages the banner's own auto loop moves
        // on to the next page.
        if (position == adModel.lastIndex()) {
          listener?.onSplashAdClosed()
        }
      }
      .start()
  }

  /** 开屏广告展示 */
  private fun onSplashAdShown() {
    binding.skipView.visibility = View.VISIBLE
    binding.banner.visibility = View.VISIBLE
    binding.jumpAdInfo.visibility = View.VISIBLE
  }
}
