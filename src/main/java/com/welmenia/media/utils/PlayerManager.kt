/*
 * Sets the video player's default display type for the whole app.
 */
package com.welmenia.media.utils

import com.shuyu.gsyvideoplayer.utils.GSYVideoType

/** The video player's app-wide defaults, set once at start. */
object PlayerManager {
    fun setup() {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
    }
}
