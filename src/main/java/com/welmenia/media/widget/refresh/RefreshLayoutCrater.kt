/*
 * Holds two global switches that stay at 0 and off until create() sets them.
 */
package com.welmenia.media.widget.refresh

/**
 * App-wide defaults of the pull-to-refresh layouts, set before any screen is built: how long the
 * finished state stays and whether loading more starts by itself at the list's end.
 */
object RefreshLayoutCrater {

    var finishDelayMillis = 0
        private set

    var autoLoadMore = false
        private set

    fun create() {
        // create() always writes these same two values.
        finishDelayMillis = 300
        autoLoadMore = true
    }
}
