/*
 * The refresh block is registered before showLoading, so the first load and every retry run
 * through the same block.
 */
package com.welmenia.media.style.extensions

import com.welmenia.media.widget.statelayout.StateLayout

/** Loads with [block] now, and again each time the layout's retry is tapped. */
fun StateLayout.firstAndRetry(block: StateLayout.(tag: Any?) -> Unit) {
    onRefresh(block)
    showLoading()
}
