/*
 * Ties the autoplay of two banners to a lifecycle. After bindLifecycle registers the helper, each
 * resume restarts both banners with staggered delays of 200 ms and 1200 ms, and each pause stops
 * both at once.
 */
package com.welmenia.media.style.widget.gsyvideo.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

class BannerLifecycleHelper(
    private val banner1: Banner<*, *>,
    private val banner2: Banner<*, *>,
    private val isHorizontal: Boolean
) :
    DefaultLifecycleObserver {
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The loop time is set to 0 just before start(), then to 7000 ms in horizontal mode or
        // 3000 ms otherwise.
        banner1.postDelayed({
            banner1.setLoopTime(0)
            banner1.start()
            if (isHorizontal) {
                banner1.setLoopTime(7000L)
            } else {
                banner1.setLoopTime(3000L)
            }
        }, 200L)
        // Runs one second after banner1's block, so the two banners do not start together.
        banner2.postDelayed({
            banner2.setLoopTime(0)
            banner2.start()
            if (isHorizontal) {
                banner2.setLoopTime(7000L)
            } else {
                banner2.setLoopTime(3000L)
            }
        },1200)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        banner1.stop()
        banner2.stop()
    }
}
