/*
 * Hosts a TVPlayer in a lazily loaded fragment and hands its fullscreen, orientation and lifecycle
 * handling to a FullPlayerFactory. initVideoBuilderMode builds the factory through initFullscreen,
 * then applies the option builder. Before that runs, every call through the factory does nothing.
 * Pause and resume go through executePlayStrategy with isAutoBackgroundPlay. The player's stop and
 * resume callbacks keep a flag so onResume never restarts playback the user stopped.
 */
package com.welmenia.media.style.base.video

import android.content.res.Configuration
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.style.widget.gsyvideo.executePlayStrategy
import com.welmenia.media.style.widget.gsyvideo.factory.BasePlayerFactory
import com.welmenia.media.style.widget.gsyvideo.factory.FullPlayerFactory
import com.welmenia.media.style.widget.gsyvideo.player.TVPlayer
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationOption

abstract class BaseTelecastFullFragment : BaseLazyFragment,
    BasePlayerFactory<TVPlayer> {

    /**
     * Set by both stop callbacks, cleared by both resume callbacks, read only in onResume.
     */
    private var isClickStop = false

    /**
     * Stays null until initFullscreen runs.
     */
    private var mFullPlayerFactory: FullPlayerFactory<TVPlayer>? = null

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)


    override fun onBackClick(): Boolean {
        // With no factory yet, it returns true without consulting the player.
        return mFullPlayerFactory?.onFragmentBack(this, getGSYVideoPlayer()) ?: true
    }

    /**
     * Each call builds a new factory. Orientation is passed as a lambda, so the factory reads the
     * current orientationOption when it invokes it.
     */
    override fun initFullscreen() {
        mFullPlayerFactory = FullPlayerFactory<TVPlayer>().apply {
            initFullscreen(requireActivity(), getGSYVideoPlayer()) { orientationOption }
        }

        mFullPlayerFactory?.initFullscreenClick(getGSYVideoPlayer()) {
            showFull()
        }
    }

    override fun initVideoBuilderMode() {
        // Runs first so the factory exists before builder setup, which would otherwise be skipped.
        initFullscreen()
        mFullPlayerFactory?.initVideoBuilderMode(this, getGSYVideoPlayer()) {
            getGSYVideoOptionBuilder()
        }
    }

    override fun showFull() {
        mFullPlayerFactory?.run {
            // The bar-hiding settings go in as lambdas and are evaluated by the factory when
            // needed.
            showFull(requireContext(), getGSYVideoPlayer(), {
                hideActionBarWhenFull()
            }, {
                hideStatusBarWhenFull()
            })
        }
    }

    override fun onPause() {
        super.onPause()
        executePlayStrategy(::isAutoBackgroundPlay) {
            mFullPlayerFactory?.onPause(getGSYVideoPlayer())
        }
    }

    override fun onResume() {
        super.onResume()
        executePlayStrategy(::isAutoBackgroundPlay) {
            // Do not resume playback the user explicitly stopped
            if (!isClickStop) {
                mFullPlayerFactory?.onResume(getGSYVideoPlayer())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFullPlayerFactory?.onDestroy(getGSYVideoPlayer())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mFullPlayerFactory?.run {
            onConfigurationChanged(requireActivity(), newConfig, getGSYVideoPlayer(), {
                hideActionBarWhenFull()
            }, {
                hideStatusBarWhenFull()
            })
        }
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
        isClickStop = true
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
        isClickStop = true
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        super.onClickResume(url, *objects)
        isClickStop = false
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
        super.onClickResumeFullscreen(url, *objects)
        isClickStop = false
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        // Passes property references, so the factory reads the auto-rotate and size-based
        // fullscreen settings at that point.
        mFullPlayerFactory?.onPrepared(::orientationRotateAuto, ::isAutoFullWithSize)
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        mFullPlayerFactory?.onQuitFullscreen()
    }
}
