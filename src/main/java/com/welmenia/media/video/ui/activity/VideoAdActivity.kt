/*
 * Shows a full-screen ad video that loops, with a button that opens the content the ad links to.
 * The public jump fields must be set before onCreate, because onCreate reads them once to wire up
 * the detail button and the play tag. Playback starts only when the ad URL is non-empty. The
 * overrides give the base class its option builder and its player view.
 */
package com.welmenia.media.video.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.AdVideoPlayer
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoActivityVideoAdBinding
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * 视频播放广告页面
 */
@PageWhitelist
class VideoAdActivity :
    BaseVideoFullActivity<AdVideoPlayer>(R.layout.video_activity_video_ad) {
    /**
     * 广告地址
     */
    @JvmField
    var mAdUrl: String? = null

    /**
     * 跳转类型
     */
    @JvmField
    var mJumpType: String? = null

    /**
     * 跳转内容类型
     */
    @JvmField
    var mJumpContentType: String? = null

    /**
     * 跳转的具体内容id
     */
    @JvmField
    var mJumpId: String? = null

    /**
     * 跳转字段-链接（app内:内部跳转url；app外:原文链接，没有可为空）
     */
    @JvmField
    var mJumpUrl: String? = null

    /**
     * 内容标题
     */
    @JvmField
    var mJumpTitle: String? = null

    /**
     * Binds to the first child of the content frame, so it must not be read before the activity's
     * layout is attached.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        VideoActivityVideoAdBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showStatusBarCompat(binding.statusBar, false)
        binding.titleBar.setOnBackListener { onBack() }
        // The same mJumpId is also set as the play tag on the builder below, so the player view
        // and the builder carry one tag.
        binding.videoPlayer.setPlayTag(mJumpId)
        binding.tvDetail.throttleClick {
            startDetails(
                context = this@VideoAdActivity,
                jumpType = mJumpType,
                jumpContentType = mJumpContentType,
                jumpId = mJumpId,
                jumpUrl = mJumpUrl,
                title = mJumpTitle
            )
        }

        // A null or empty URL leaves the player idle, while the back and detail buttons still
        // work.
        if (!mAdUrl.isNullOrEmpty()) {
            initVideoPlayer()
        }
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder =
        GSYVideo.initCommonsVideoPlayerWithBuilder {
            setUrl(PathUtils.absolutePath(mAdUrl))
            setPlayTag(mJumpId)
            // Looping keeps the ad replaying until the user leaves or opens the details.
            setLooping(true)
        }

    override fun getGSYVideoPlayer(): AdVideoPlayer = binding.videoPlayer

    private fun initVideoPlayer() {
        initVideoBuilderMode()
        binding.videoPlayer.startPlayLogic()
    }
}
