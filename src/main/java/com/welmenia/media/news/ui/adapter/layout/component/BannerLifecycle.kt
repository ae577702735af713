package com.welmenia.media.news.ui.adapter.layout.component

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.youth.banner.Banner
import com.youth.banner.util.BannerLifecycleObserverAdapter

/**
 * Ties this banner's looping to [owner]'s lifecycle and keeps the observer on [keeper], a view that the
 * row removes when it is bound again, so that bind can end it with [endBannerObserver].
 */
internal fun Banner<*, *>.observeLifecycleOn(owner: LifecycleOwner, keeper: View) {
    keeper.tag = BannerLifecycleObserverAdapter(owner, this).also { owner.lifecycle.addObserver(it) }
}

/**
 * Ends the banner observer kept on this view: the banner stops and the observer leaves [owner] (the
 * library's adapter does not remove itself when called directly).
 */
internal fun View.endBannerObserver(owner: LifecycleOwner) {
    (tag as? BannerLifecycleObserverAdapter)?.let { it.onDestroy(); owner.lifecycle.removeObserver(it) }
}
