/*
 * Wraps BaseVideoPlayer with constructors that forward their arguments unchanged, and exposes the
 * base field mNeedMute as the property isMute, so callers can read or switch muting through one
 * name.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.util.AttributeSet

/** The header player of a detail screen. */
class HeadVideoPlayer : BaseVideoPlayer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /** Whether this player plays without sound (the audio header of an article plays with it). */
    var isMute: Boolean
        get() = mNeedMute
        set(value) { mNeedMute = value }
}
