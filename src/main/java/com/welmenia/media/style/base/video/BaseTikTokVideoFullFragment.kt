/*
 * The fragment form of the short-video base, tied to the view's lifecycle. Player callbacks are
 * registered in onViewCreated, and the player is released in onDestroyView. Fullscreen uses the
 * host activity, and showFull uses the context. Back goes through onFragmentBack with this
 * fragment. Pause and resume reach the player through executePlayStrategy.
 */
package com.welmenia.media.style.base.video

import android.os.Bundle
import android.view.View
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.style.widget.gsyvideo.executePlayStrategy
import com.welmenia.media.style.widget.gsyvideo.factory.BasePlayerFactory
import com.welmenia.media.style.widget.gsyvideo.factory.FullPlayerFactory
import com.welmenia.media.style.widget.gsyvideo.player.TikTokVideoPlayer

/**
 * A page (fragment) of vertical short videos played in one [TikTokVideoPlayer]; like
 * [BaseTikTokVideoFullActivity], with the page's view lifecycle.
 */
abstract class BaseTikTokVideoFullFragment : BaseLazyFragment, BasePlayerFactory<TikTokVideoPlayer> {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * This is kept from the progress callbacks, so it holds the last position that was played.
     */
    protected var mCurrentPositionWhenPlaying: Int = 0

    /**
     * The factory lives as long as the fragment, across view recreations.
     */
    private val mFullPlayerFactory = FullPlayerFactory<TikTokVideoPlayer>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is registered each time a view is created, so a new view's player also gets the
        // callbacks.
        getGSYVideoPlayer().setVideoAllCallBack(this)
        getGSYVideoPlayer().setMediaPlayerListener(this)
    }

    override fun initFullscreen() {
        // requireActivity throws when the fragment is not attached, so this must only run while it
        // is attached.
        mFullPlayerFactory.initFullscreen(requireActivity(), getGSYVideoPlayer()) { orientationOption }
    }

    override fun showFull() {
        clickForFullScreen()
        mFullPlayerFactory.showFull(requireContext(), getGSYVideoPlayer(), ::hideActionBarWhenFull, ::hideStatusBarWhenFull)
    }

    /**
     * When the factory handles back, it returns true and the host should not go back itself.
     */
    override fun onBackClick(): Boolean = mFullPlayerFactory.onFragmentBack(this, getGSYVideoPlayer())

    override fun onPause() {
        super.onPause()
        // Pausing goes through the background-play rule, the same as in the activity form.
        executePlayStrategy(::isAutoBackgroundPlay) { mFullPlayerFactory.onPause(getGSYVideoPlayer()) }
    }

    override fun onResume() {
        super.onResume()
        executePlayStrategy(::isAutoBackgroundPlay) { mFullPlayerFactory.onResume(getGSYVideoPlayer()) }
    }

    override fun onDestroyView() {
        // The player is released with the view, not the fragment, because it belongs to the view.
        super.onDestroyView()
        mFullPlayerFactory.onDestroy(getGSYVideoPlayer())
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // The flags are read lazily through lambdas when the video is prepared.
        mFullPlayerFactory.onPrepared({ orientationRotateAuto }, { isAutoFullWithSize })
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        mFullPlayerFactory.onQuitFullscreen()
    }

    override fun onProgressChanged(fromUser: Boolean, progress: Int) {
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }
}
