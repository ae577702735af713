/*
 * Holds the fullscreen and lifecycle logic an owner delegates. initFullscreen creates the
 * orientation helper, and initVideoBuilderMode wires the owner as listener. onPrepared turns
 * rotation on and records that playback started. The isPlay and isPause flags gate configuration
 * changes and release, so the owner must forward onPrepared, onPause and onResume for them to
 * hold.
 */
package com.welmenia.media.style.widget.gsyvideo.factory

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationOption
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * Fullscreen and lifecycle handling of one player for its owner (a [BasePlayerFactory]): the
 * orientation helper, the fullscreen click, entering and leaving fullscreen, pause/resume/release
 * with the owner's lifecycle.
 */
class FullPlayerFactory<T : GSYBaseVideoPlayer> {

    private var orientationUtils: OrientationUtils? = null
    private var isPlay = false
    private var isPause = false
    private var autoFullWithSize = true

    /** [option] gives the OrientationOption to use (or anything else for none). */
    fun initFullscreen(activity: Activity, player: T, option: () -> Any?) {
        // Releasing the old helper first leaves one orientation listener after repeated calls. A
        // result that is not an OrientationOption is passed as null.
        orientationUtils?.releaseListener()
        orientationUtils = OrientationUtils(activity, player, option() as? OrientationOption).apply {
            // Rotation follows the device only once the video plays (see onPrepared).
            isEnable = false
        }
    }

    fun initFullscreenClick(player: T, onClick: () -> Unit) {
        player.fullscreenButton?.setOnClickListener { onClick() }
    }

    /** Builds the player from the owner's options, with the owner hearing its events. */
    fun initVideoBuilderMode(factory: BasePlayerFactory<T>, player: T, builder: () -> GSYVideoOptionBuilder?) {
        // The owner is set as callback both on the builder and on the player, so it hears events
        // even when builder returns null.
        builder()?.setVideoAllCallBack(factory)?.build(player)
        player.setVideoAllCallBack(factory)
        player.setMediaPlayerListener(factory)
    }

    fun showFull(context: Context, player: T, hideActionBar: () -> Boolean, hideStatusBar: () -> Boolean) {
        // A video that picks its direction from its size goes fullscreen as it is; else the screen turns.
        if (!autoFullWithSize && orientationUtils?.isLand != 1) {
            // Runs only after onPrepared has set autoFullWithSize false. It starts true, so before
            // playback a click never turns the screen.
            orientationUtils?.resolveByClick()
        }
        player.startWindowFullscreen(context, hideActionBar(), hideStatusBar())
    }

    /** Leaves fullscreen if the player is in it; true if it was. */
    fun onFragmentBack(fragment: Fragment, player: T): Boolean = onBack(player)

    fun onBack(player: T): Boolean {
        orientationUtils?.backToProtVideo()
        // backToProtVideo runs even when no fullscreen player exists; the result tells the owner
        // whether back was consumed.
        val full = player.fullWindowPlayer ?: return false
        full.onBackFullscreen()
        return true
    }

    fun onPause(player: T) {
        player.currentPlayer.onVideoPause()
        isPause = true
    }

    fun onResume(player: T) {
        player.currentPlayer.onVideoResume(false)
        isPause = false
    }

    fun onDestroy(player: T) {
        // Release happens only once onPrepared has set isPlay, so a player that never played is
        // left alone; the orientation listener is released either way.
        if (isPlay) {
            player.currentPlayer.release()
        }
        orientationUtils?.releaseListener()
    }

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration, player: T, hideActionBar: () -> Boolean, hideStatusBar: () -> Boolean) {
        // Only a playing video follows a turn of the screen into or out of fullscreen.
        if (isPlay && !isPause) {
            player.onConfigurationChanged(activity, newConfig, orientationUtils, hideActionBar(), hideStatusBar())
        }
    }

    fun onPrepared(rotateAuto: () -> Boolean, autoFull: () -> Boolean) {
        autoFullWithSize = autoFull()
        // For example, rotateAuto true with autoFull false enables rotation, while a size-chosen
        // fullscreen keeps it off.
        orientationUtils?.isEnable = rotateAuto() && !autoFullWithSize
        isPlay = true
    }

    fun onQuitFullscreen() {
        orientationUtils?.backToProtVideo()
    }
}
