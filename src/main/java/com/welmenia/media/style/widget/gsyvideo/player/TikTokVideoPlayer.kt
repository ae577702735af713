/*
 * Adds a synchronous screenshot to BaseVideoPlayer: the callback runs before screenshot returns.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * The full-page player of the short videos; [screenshot] hands over a picture of what it shows.
 */
class TikTokVideoPlayer : BaseVideoPlayer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /** Draws the player (the playing one: fullscreen if shown) into a bitmap for [callback]. */
    fun screenshot(callback: (Bitmap?) -> Unit) {
        val view = currentPlayer
        // Width and height are raised to at least 1 because createBitmap throws on a zero size, as
        // for a view not yet laid out; such a view gives a 1x1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        callback(bitmap)
    }
}
