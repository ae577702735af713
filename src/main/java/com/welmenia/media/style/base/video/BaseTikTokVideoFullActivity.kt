/*
 * A base activity for short-video screens with one TikTokVideoPlayer. After creation it registers
 * itself as the player's callbacks. It forwards fullscreen, back, pause, resume and destroy to a
 * FullPlayerFactory. executePlayStrategy decides with isAutoBackgroundPlay whether pause and
 * resume reach the player. Progress callbacks keep mCurrentPositionWhenPlaying up to date.
 */
package com.welmenia.media.style.base.video

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.widget.gsyvideo.executePlayStrategy
import com.welmenia.media.style.widget.gsyvideo.factory.BasePlayerFactory
import com.welmenia.media.style.widget.gsyvideo.factory.FullPlayerFactory
import com.welmenia.media.style.widget.gsyvideo.player.TikTokVideoPlayer

/**
 * A screen of vertical short videos played in one [TikTokVideoPlayer]: the screen hears the
 * player's events, the player pauses and resumes with the screen (unless it may play in the
 * background), goes fullscreen on [showFull], leaves it on back and is released at the end.
 */
abstract class BaseTikTokVideoFullActivity(@LayoutRes layoutId: Int) :
    BaseActivity(layoutId), BasePlayerFactory<TikTokVideoPlayer> {

    /** The position the video had reached when it was left, for the statistics. */
    protected var mCurrentPositionWhenPlaying: Int = 0

    /**
     * The factory is created with the activity and is never null here, so every forward can call
     * it directly.
     */
    private val mFullPlayerFactory = FullPlayerFactory<TikTokVideoPlayer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These callbacks are registered after super.onCreate, so the player is looked up once the
        // screen has been created.
        getGSYVideoPlayer().setVideoAllCallBack(this)
        getGSYVideoPlayer().setMediaPlayerListener(this)
    }

    override fun initFullscreen() {
        // The orientation option is passed as a lambda, so the factory reads it when it needs it.
        mFullPlayerFactory.initFullscreen(this, getGSYVideoPlayer()) { orientationOption }
    }

    override fun showFull() {
        // clickForFullScreen runs before the factory switches to fullscreen.
        clickForFullScreen()
        mFullPlayerFactory.showFull(this, getGSYVideoPlayer(), ::hideActionBarWhenFull, ::hideStatusBarWhenFull)
    }

    override fun onPause() {
        super.onPause()
        // The block is passed through executePlayStrategy with isAutoBackgroundPlay. It is not
        // called directly, so background play can keep the video going while the screen is paused.
        executePlayStrategy(::isAutoBackgroundPlay) { mFullPlayerFactory.onPause(getGSYVideoPlayer()) }
    }

    override fun onResume() {
        super.onResume()
        executePlayStrategy(::isAutoBackgroundPlay) { mFullPlayerFactory.onResume(getGSYVideoPlayer()) }
    }

    override fun onDestroy() {
        // The player is released after the activity's own destroy work.
        super.onDestroy()
        mFullPlayerFactory.onDestroy(getGSYVideoPlayer())
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back goes to the factory first. When the factory consumes it, for example by leaving
        // fullscreen, the screen stays open.
        if (onBackClick()) return
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onBackClick(): Boolean = mFullPlayerFactory.onBack(getGSYVideoPlayer())

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // Both flags are passed as lambdas. The factory reads their current values when the video
        // is prepared.
        mFullPlayerFactory.onPrepared({ orientationRotateAuto }, { isAutoFullWithSize })
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        mFullPlayerFactory.onQuitFullscreen()
    }

    override fun onProgressChanged(fromUser: Boolean, progress: Int) {
        // This runs on every progress tick, so the field always holds the last position that was
        // played.
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }
}
