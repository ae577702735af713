/*
 * Callbacks for tab taps: a new tab chosen, or the selected one tapped again.
 */
package com.welmenia.media.widget.tablayout.listener

interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
