/*
 * Helpers for the short-video fragment: screenshot sharing and reading list states without paging.
 */
package com.welmenia.media.video.ui.fragment

import android.graphics.Bitmap
import com.welmenia.media.network.state.UiState
import com.welmenia.media.style.share.shareScreenshot

/** Shares the screenshot of the playing video (nothing when there is none). */
internal fun TikTokFragment.showScreenshot(bitmap: Bitmap?) {
    // Shares through the fragment form of shareScreenshot.
    bitmap?.let { shareScreenshot(fragment = this, bitmap = it) }
}

/** A list state's videos: a loaded list, or none before the first answer. */
internal val <T> UiState<List<T>>.data: List<T> get() = (this as? UiState.Success)?.data.orEmpty()

/** Every answer is the whole list (the calls give all the ids at once), so it replaces the shown one. */
internal val UiState<*>.isRefresh: Boolean get() = true

/**
 * Never asks for more, because each answer already holds every id.
 */
internal val UiState<*>.hasMore: Boolean get() = false
