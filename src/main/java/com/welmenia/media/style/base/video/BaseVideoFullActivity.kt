/*
 * A base activity for screens with one player that can go fullscreen. initVideoBuilderMode creates
 * the FullPlayerFactory through initFullscreen, wires the fullscreen button, and builds the player
 * from the screen's option builder. Until then the factory is null, and every forward through ?.
 * does nothing. isClickStop records the user's stop and resume clicks, so the screen's own resume
 * does not restart a video the user stopped. Pause, resume, configuration changes, back and
 * destroy are passed to the factory.
 */
package com.welmenia.media.style.base.video

import android.content.res.Configuration
import androidx.annotation.LayoutRes
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.widget.gsyvideo.executePlayStrategy
import com.welmenia.media.style.widget.gsyvideo.factory.BasePlayerFactory
import com.welmenia.media.style.widget.gsyvideo.factory.FullPlayerFactory

/**
 * A screen with one player that goes fullscreen: the player is built from the screen's options
 * ([initVideoBuilderMode]), pauses and resumes with the screen unless it may play in the
 * background, leaves fullscreen on back, and is released when the screen closes.
 */
abstract class BaseVideoFullActivity<T : GSYBaseVideoPlayer>(@LayoutRes layoutId: Int) :
    BaseActivity(layoutId), BasePlayerFactory<T> {

    /** The position reached, kept from the player's progress for the statistics. */
    protected var mCurrentPositionWhenPlaying: Int = 0

    /** Set when the user stopped the video, so a resume of the screen does not start it again. */
    protected var isClickStop = false

    /**
     * The factory is null until initFullscreen runs. Back before that returns false, so the normal
     * back behavior applies.
     */
    private var mFullPlayerFactory: FullPlayerFactory<T>? = null

    override fun initFullscreen() {
        // Each call builds a new factory and replaces the one before it.
        mFullPlayerFactory = FullPlayerFactory<T>().apply {
            initFullscreen(this@BaseVideoFullActivity, getGSYVideoPlayer()) { orientationOption }
            // A tap on the player's fullscreen control goes to showFull, which subclasses may
            // override.
            initFullscreenClick(getGSYVideoPlayer()) { showFull() }
        }
    }

    override fun initVideoBuilderMode() {
        // initFullscreen comes first, so the factory exists before the player is built from
        // getGSYVideoOptionBuilder.
        initFullscreen()
        mFullPlayerFactory?.initVideoBuilderMode(this, getGSYVideoPlayer()) { getGSYVideoOptionBuilder() }
    }

    override fun showFull() {
        clickForFullScreen()
        mFullPlayerFactory?.showFull(this, getGSYVideoPlayer(), ::hideActionBarWhenFull, ::hideStatusBarWhenFull)
    }

    /**
     * This open hook is called from onPause through the background-play rule. An override replaces
     * the pause that is forwarded.
     */
    open fun onCustomPlayerPause() {
        mFullPlayerFactory?.onPause(getGSYVideoPlayer())
    }

    open fun onCustomPlayerResume() {
        // After the user pressed stop, a screen resume leaves the video stopped until they press
        // resume.
        if (!isClickStop) {
            mFullPlayerFactory?.onResume(getGSYVideoPlayer())
        }
    }

    override fun onPause() {
        super.onPause()
        // The hooks run through executePlayStrategy with isAutoBackgroundPlay, not directly.
        executePlayStrategy(::isAutoBackgroundPlay) { onCustomPlayerPause() }
    }

    override fun onResume() {
        super.onResume()
        executePlayStrategy(::isAutoBackgroundPlay) { onCustomPlayerResume() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mFullPlayerFactory?.onDestroy(getGSYVideoPlayer())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation is forwarded, so the factory can enter or leave fullscreen with the bar-hiding
        // options.
        mFullPlayerFactory?.onConfigurationChanged(this, newConfig, getGSYVideoPlayer(), ::hideActionBarWhenFull, ::hideStatusBarWhenFull)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When back is consumed, for example to leave fullscreen, the activity stays open.
        if (onBackClick()) return
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /** Back first leaves fullscreen. */
    override fun onBackClick(): Boolean = mFullPlayerFactory?.onBack(getGSYVideoPlayer()) ?: false

    override fun onClickStop(url: String?, vararg objects: Any?) {
        // Stop clicks in both normal and fullscreen set the flag, and resume clicks clear it. Only
        // onCustomPlayerResume reads it.
        isClickStop = true
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
        isClickStop = true
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        isClickStop = false
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
        isClickStop = false
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // The auto-rotate and size flags are read at preparation time through lambdas.
        mFullPlayerFactory?.onPrepared({ orientationRotateAuto }, { isAutoFullWithSize })
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        mFullPlayerFactory?.onQuitFullscreen()
    }

    override fun onProgressChanged(fromUser: Boolean, progress: Int) {
        // The position is stored on every progress tick and again on pause. The field therefore
        // holds the last position reached.
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }

    override fun onVideoPause() {
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }
}
