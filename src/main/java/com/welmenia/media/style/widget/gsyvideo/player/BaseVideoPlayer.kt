/*
 * Extends StandardGSYVideoPlayer with its own layout, a share button bound in init and a cover
 * loader. It forwards state and progress to its media listener when that listener is a
 * BasePlayerFactory. cloneParams copies the share callback so a cloned player keeps it.
 */
package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.widget.gsyvideo.factory.BasePlayerFactory

/**
 * The app's player: its layout of controls, a cover loaded from a url, a share button (in the top
 * bar) that runs the share callback, and its owner ([BasePlayerFactory], the media listener) told
 * of each state and progress.
 */
open class BaseVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * JvmName renames the accessors so Java sees shareCallbackOrNull and putShareCallback, which
     * leaves the name setShareCallback free for the non-null function.
     */
    @get:JvmName("shareCallbackOrNull")
    @set:JvmName("putShareCallback")
    var shareCallback: (() -> Unit)? = null

    fun setShareCallback(callback: () -> Unit) {
        shareCallback = callback
    }

    override fun getLayoutId(): Int = R.layout.player_video_base

    override fun init(context: Context?) {
        super.init(context)
        // The listener reads shareCallback at tap time, so a callback set after init still works;
        // if no share view is found, nothing is bound.
        findByName<View>("share")?.setOnClickListener { shareCallback?.invoke() }
    }

    /** Shows the cover image of [url] ([placeholder] while loading and on error). */
    fun loadCoverImage(url: String?, placeholder: Int) {
        val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        cover.loadImage(url, placeholder, placeholder)
        setThumbImageView(cover)
    }

    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        (mMediaPlayerListener as? BasePlayerFactory<*>)?.onStateChanged(state)
    }

    override fun reportProgress() {
        super.reportProgress()
        val duration = duration
        // Skipped while duration is 0, which avoids dividing by it; 30000 of 120000 ms gives 25.
        // Multiplying by 100L does the math in Long.
        if (duration > 0) {
            (mMediaPlayerListener as? BasePlayerFactory<*>)?.onProgressChanged(false, (currentPositionWhenPlaying * 100L / duration).toInt())
        }
    }

    override fun cloneParams(from: com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer, to: com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer) {
        super.cloneParams(from, to)
        if (from is BaseVideoPlayer && to is BaseVideoPlayer) {
            to.shareCallback = from.shareCallback
        }
    }
}
