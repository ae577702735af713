/*
 * The fragment form of the fullscreen player base. The factory is built in initFullscreen against
 * the host activity, and the player is released in onDestroyView. isClickStop is private here and
 * is checked inside the resume forward, so subclasses cannot read it. Pause and resume reach the
 * player through executePlayStrategy.
 */
package com.welmenia.media.style.base.video

import android.content.res.Configuration
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.style.widget.gsyvideo.executePlayStrategy
import com.welmenia.media.style.widget.gsyvideo.factory.BasePlayerFactory
import com.welmenia.media.style.widget.gsyvideo.factory.FullPlayerFactory

/**
 * A page (fragment) with one player that goes fullscreen, built from the page's options; it
 * pauses and resumes with the page and is released with its view.
 */
abstract class BaseVideoFullFragment<T : GSYBaseVideoPlayer> : BaseLazyFragment, BasePlayerFactory<T> {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    protected var mCurrentPositionWhenPlaying: Int = 0

    /**
     * Stop clicks set this and resume clicks clear it. It keeps a page resume from restarting a
     * video the user stopped.
     */
    private var isClickStop = false

    /**
     * The factory is null until initFullscreen runs, and every use goes through ?.
     */
    private var mFullPlayerFactory: FullPlayerFactory<T>? = null

    /**
     * With no factory, this returns false and back is left to the host.
     */
    override fun onBackClick(): Boolean = mFullPlayerFactory?.onFragmentBack(this, getGSYVideoPlayer()) ?: false

    override fun initFullscreen() {
        // requireActivity requires the fragment to be attached. Each call replaces the previous
        // factory.
        mFullPlayerFactory = FullPlayerFactory<T>().apply {
            initFullscreen(requireActivity(), getGSYVideoPlayer()) { orientationOption }
            initFullscreenClick(getGSYVideoPlayer()) { showFull() }
        }
    }

    override fun initVideoBuilderMode() {
        // The factory is created first, so the player can be built from getGSYVideoOptionBuilder.
        initFullscreen()
        mFullPlayerFactory?.initVideoBuilderMode(this, getGSYVideoPlayer()) { getGSYVideoOptionBuilder() }
    }

    override fun showFull() {
        clickForFullScreen()
        mFullPlayerFactory?.showFull(requireContext(), getGSYVideoPlayer(), ::hideActionBarWhenFull, ::hideStatusBarWhenFull)
    }

    override fun onPause() {
        super.onPause()
        // Pause has no hook here, unlike the activity form, so it goes straight to the factory.
        executePlayStrategy(::isAutoBackgroundPlay) { mFullPlayerFactory?.onPause(getGSYVideoPlayer()) }
    }

    override fun onResume() {
        super.onResume()
        executePlayStrategy(::isAutoBackgroundPlay) {
            // The stop check sits inside the background-play block, the same as the activity's
            // onCustomPlayerResume.
            if (!isClickStop) mFullPlayerFactory?.onResume(getGSYVideoPlayer())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The factory is kept, but the player is released with the view.
        mFullPlayerFactory?.onDestroy(getGSYVideoPlayer())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The host activity is passed so the factory can change the screen's bars and orientation.
        mFullPlayerFactory?.onConfigurationChanged(requireActivity(), newConfig, getGSYVideoPlayer(), ::hideActionBarWhenFull, ::hideStatusBarWhenFull)
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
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
        // The flags are read through lambdas when the video is prepared.
        mFullPlayerFactory?.onPrepared({ orientationRotateAuto }, { isAutoFullWithSize })
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        mFullPlayerFactory?.onQuitFullscreen()
    }

    override fun onProgressChanged(fromUser: Boolean, progress: Int) {
        // This is updated on every progress tick. Unlike the activity form, there is no extra
        // update on pause.
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }
}
