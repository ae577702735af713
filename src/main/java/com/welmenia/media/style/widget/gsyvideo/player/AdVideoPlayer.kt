/*
 * A BaseVideoPlayer subtype with the same three constructors, adding nothing beyond its own type.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.util.AttributeSet

/** The player of a video ad. */
class AdVideoPlayer : BaseVideoPlayer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
}
