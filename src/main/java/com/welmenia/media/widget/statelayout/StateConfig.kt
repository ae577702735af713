/*
 * Holds global settings that every StateLayout reads when it builds its error, empty and loading
 * views. Set them before those views are first created, since a StateLayout builds each view once
 * and then reuses it; each setter only stores its argument.
 */
package com.welmenia.media.widget.statelayout

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IdRes

/** App-wide settings of the page-state views (loading, empty, error with its retry button). */
object StateConfig {

    /** Ids of the views in the error/empty layouts that retry the load when clicked. */
    var retryIds: IntArray = intArrayOf()
        private set

    /** The retry button's text colour (0 = the layout's own). */
    @ColorInt
    var retryColor: Int = 0
        private set

    /** Whether the retry button keeps a background of its own rather than the accent-coloured one. */
    var useRetryCustomBg: Boolean = false
        private set

    /** Run on the loading view each time it is shown. */
    var onLoading: (View.(tag: Any?) -> Unit)? = null
        private set

    fun setRetryIds(@IdRes vararg ids: Int) {
        // The whole set is replaced, and calling it with no ids clears it.
        retryIds = ids
    }

    fun setRetryColor(@ColorInt color: Int) {
        retryColor = color
    }

    fun isUseRetryCustomBg(use: Boolean) {
        useRetryCustomBg = use
    }

    fun onLoading(block: View.(tag: Any?) -> Unit) {
        onLoading = block
    }
}
