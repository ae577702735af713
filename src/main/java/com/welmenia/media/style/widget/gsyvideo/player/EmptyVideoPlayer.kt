/*
 * Adds nothing to BaseVideoPlayer: its three constructors pass the context, the full-screen flag
 * or the XML attributes straight to the matching base constructor.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.util.AttributeSet

/** The inline player of a detail screen's post (apply, report, headline). */
class EmptyVideoPlayer : BaseVideoPlayer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
}
