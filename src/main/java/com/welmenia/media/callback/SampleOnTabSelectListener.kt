/*
 * Both tab callbacks have empty bodies, so a subclass overrides only the one it needs.
 */
package com.welmenia.media.callback

import com.welmenia.media.widget.tablayout.listener.OnTabSelectListener

/** An [OnTabSelectListener] where each callback is optional. */
open class SampleOnTabSelectListener : OnTabSelectListener {
    override fun onTabSelect(position: Int) {}

    override fun onTabReselect(position: Int) {}
}
