/*
 * Declares what a player owner supplies and hears. Only getGSYVideoPlayer, initFullscreen and
 * showFull must be implemented. The rest default to no builder, no background play, back not
 * consumed, and bars hidden in fullscreen. BaseVideoPlayer calls onStateChanged and
 * onProgressChanged when the factory is its media listener.
 */
package com.welmenia.media.style.widget.gsyvideo.factory

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationOption
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * A screen or helper that owns a player: it gives the player and its options, hears the player's
 * events (VideoAllCallBack) and its media events (onPrepared, onCompletion, ... as the player's
 * media listener), and its state and progress through [onStateChanged] and [onProgressChanged].
 */
interface BasePlayerFactory<T : GSYBaseVideoPlayer> : VideoAllCallBack, GSYMediaPlayerListener {

    fun getGSYVideoPlayer(): T

    fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder? = null

    fun isAutoBackgroundPlay(): Boolean = false

    fun initFullscreen()

    fun initVideoBuilderMode() {}

    fun showFull()

    fun onBackClick(): Boolean = false

    /** Called when the fullscreen button is clicked, before going fullscreen. */
    fun clickForFullScreen() {}

    fun hideActionBarWhenFull(): Boolean = true

    fun hideStatusBarWhenFull(): Boolean = true

    /** Whether the screen follows the device's rotation once the video plays. */
    val orientationRotateAuto: Boolean get() = false

    /** Whether fullscreen picks its direction from the video's size (no rotation on click). */
    val isAutoFullWithSize: Boolean get() = getGSYVideoPlayer().isAutoFullWithSize

    val orientationOption: OrientationOption? get() = null

    fun onStateChanged(state: Int) {}

    /**
     * When BaseVideoPlayer reports it, progress is the played share of the duration in percent,
     * with fromUser false.
     */
    fun onProgressChanged(fromUser: Boolean, progress: Int) {}
}
