/*
 * Runs the first-run guide with a banner and a single delayed Runnable. Every page selection
 * re-arms the timer, and either a tap or the timer moves to the next page. Moving on from the last
 * page ends the guide and marks it as seen. The finished flag makes sure the guide ends only once,
 * even when a tap and the timer land together.
 */
package com.welmenia.media.main.ui.launcher

import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.utils.ResourcesCompat
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnPageChangeListener

/**
 * The first-run guide: shows the guide pages (drawables start1, start2, ...) in [banner], one after
 * another. Each page stays for [PAGE_MILLIS] or until it is tapped; after the last one the guide is
 * marked as seen and [GuideListener.onGuideNext] goes on. A guide already seen, or none, goes on at
 * once.
 */
class SplashGuide(banner: Banner<*, *>, private val listener: GuideListener) {

    interface GuideListener {
        fun onGuideShown()
        fun onGuideNext()
    }

    /**
     * The banner arrives with wildcard types; the cast lets it take an image adapter of Int
     * drawables.
     */
    @Suppress("UNCHECKED_CAST")
    private val banner = banner as Banner<Int, BannerImageAdapter<Int>>
    private val pages = ResourcesCompat.getLauncherGuideList()
    /**
     * A single Runnable instance, so that removeCallbacks can find the pending one and drop it.
     */
    private val next = Runnable { nextPage() }
    /**
     * Set by the first finish; every later call returns at once, so the listener hears onGuideNext
     * only once.
     */
    private var finished = false

    fun start() {
        // This path also goes through finish, which sets guideState, so an empty page list is
        // recorded as seen too.
        if (MMKVAppSettings.guideState || pages.isEmpty()) {
            finish()
            return
        }
        banner.setAdapter(object : BannerImageAdapter<Int>(pages) {
            override fun onBindView(holder: BannerImageHolder, data: Int, position: Int, size: Int) {
                holder.imageView.setImageResource(data)
            }
        }, false)
        // Turns the banner's own paging off, so only this class's timer and taps move the pages.
        banner.isAutoLoop(false)
        banner.setOnBannerListener { _, _ -> nextPage() }
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Every selection, whether by swipe or by nextPage, restarts the timer, so each page
            // gets the full PAGE_MILLIS.
            override fun onPageSelected(position: Int) = schedule()
            override fun onPageScrollStateChanged(state: Int) {}
        })
        listener.onGuideShown()
        // Arms the timer for the first page.
        schedule()
    }

    private fun schedule() {
        // Any pending advance is dropped first, so at most one is queued.
        banner.removeCallbacks(next)
        banner.postDelayed(next, PAGE_MILLIS)
    }

    private fun nextPage() {
        banner.removeCallbacks(next)
        // With 3 pages: from item 1 it moves to item 2; at item 2, which is lastIndex, it
        // finishes.
        if (banner.currentItem < pages.lastIndex) banner.setCurrentItem(banner.currentItem + 1) else finish()
    }

    private fun finish() {
        if (finished) return
        finished = true
        // Stored before the listener runs, so the guide is recorded as seen whatever the next step
        // does.
        MMKVAppSettings.guideState = true
        listener.onGuideNext()
    }

    private companion object {
        const val PAGE_MILLIS = 2000L
    }
}
