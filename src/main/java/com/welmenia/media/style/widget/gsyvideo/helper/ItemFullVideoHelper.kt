/*
 * Connects one list-item player to fullscreen handling and playback statistics for the video
 * identified by id. initVideoBuilderMode must run first, because it creates the FullPlayerFactory
 * that every later callback reaches through a null-safe call; until then those callbacks do
 * nothing. Lifecycle events reach the helper only after bindLifecycle registers it, and are passed
 * on to the factory. Playback callbacks report to StatisticsHelper, and progress updates keep the
 * latest position for the completion report.
 */
package com.welmenia.media.style.widget.gsyvideo.helper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.widget.gsyvideo.factory.BasePlayerFactory
import com.welmenia.media.style.widget.gsyvideo.factory.FullPlayerFactory
import com.welmenia.media.style.widget.gsyvideo.player.ListVideoPlayer
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * @des 列表播放全屏模式控制
 */
class ItemFullVideoHelper(
    /* 所在页面 */
    private val activity: FragmentActivity,
    /* 视频唯一Tag */
    private val id: String?,
    /* 视频标题 */
    private val title: String?,
    /* 播放器 */
    private val videoPlayer: ListVideoPlayer,
    /* 播放配置项 */
    private val optionBuilder: GSYVideoOptionBuilder?,
) : BasePlayerFactory<ListVideoPlayer>, DefaultLifecycleObserver {

    /* 当前播放位置，用于埋点使用 */
    private var mCurrentPositionWhenPlaying: Int = 0

    /* 初始化全屏播放器 */
    private var mFullPlayerFactory: FullPlayerFactory<ListVideoPlayer>? = null

    /**
     * 绑定生命周期
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        // Registers this helper, so onPause and onDestroy below receive the owner's lifecycle
        // events.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun getGSYVideoPlayer(): ListVideoPlayer {
        return videoPlayer
    }

    override fun initFullscreen() {
        mFullPlayerFactory = FullPlayerFactory<ListVideoPlayer>().apply {
            initFullscreen(activity, getGSYVideoPlayer()) { }
            // Tapping the fullscreen button goes back through showFull, which is the same path
            // used by any other caller.
            initFullscreenClick(getGSYVideoPlayer()) { showFull() }
        }
    }

    override fun initVideoBuilderMode() {
        // Creates the factory first, because the null-safe call on the next line would otherwise
        // skip applying the options.
        initFullscreen()
        mFullPlayerFactory?.initVideoBuilderMode(this, getGSYVideoPlayer()) { optionBuilder }
    }

    override fun showFull() {
        mFullPlayerFactory?.showFull(activity, getGSYVideoPlayer(), ::hideActionBarWhenFull, ::hideStatusBarWhenFull)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // 离开页面需要暂停当前播放的视频
        if (id == getGSYVideoPlayer().playTag && getGSYVideoPlayer().isInPlayingState) {
            // Pauses only when the player is still bound to this helper's id and is playing; a
            // player reused by another item, or one that is already idle, is left alone.
            mFullPlayerFactory?.onPause(getGSYVideoPlayer())
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mFullPlayerFactory?.onDestroy(getGSYVideoPlayer())
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        // Both settings are passed as lambdas, so the factory reads their values at the time it
        // needs them.
        mFullPlayerFactory?.onPrepared({ orientationRotateAuto }, { isAutoFullWithSize })
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        mFullPlayerFactory?.onQuitFullscreen()
    }

    /* -------------------------------------------------- 当前视频的生命周期 ------------------------------------------ */

    /**
     * 加载视频
     */
    override fun onPrepared() {
        StatisticsHelper.startVideo(id, title, getGSYVideoPlayer().duration)
    }

    /**
     * 视频自动播放结束
     */
    override fun onAutoCompletion() {
        StatisticsHelper.stopVideoAutoCompletion(id, title, getGSYVideoPlayer().duration)
    }

    /**
     * 视频播放结束
     */
    override fun onCompletion() {
        // Reports the last position cached by onProgressChanged; if no progress event arrived, the
        // value is still 0.
        StatisticsHelper.stopVideoCompletion(id, title, getGSYVideoPlayer().duration, mCurrentPositionWhenPlaying)
    }

    /**
     * 播放进度变化
     *
     * @param fromUser  是否来自用户拖动
     * @param progress  进度
     */
    override fun onProgressChanged(fromUser: Boolean, progress: Int) {
        // Reads the position from the player rather than using the progress argument, which is
        // ignored here.
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }
    /* -------------------------------------------------- 当前视频的生命周期 ------------------------------------------ */
}
