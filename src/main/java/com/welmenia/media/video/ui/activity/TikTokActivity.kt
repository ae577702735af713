/*
 * Runs a full-screen, vertically paged short-video feed. A ViewPager2 shows items from
 * TikTokViewModel's list state, and one shared TikTokVideoPlayer is rebuilt with the selected
 * item's URL and moved into that page's container. Selecting a page starts playback, reports read
 * count and integral, and may trigger load-more. Player state callbacks toggle the page's play
 * icon and send start and completion statistics. currentPosition connects the page callback to
 * those player callbacks, and like events from the bus update the matching item in place.
 */
package com.welmenia.media.video.ui.activity

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.base.video.BaseTikTokVideoFullActivity
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareScreenshot
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.TikTokVideoPlayer
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoActivityTiktokBinding
import com.welmenia.media.video.databinding.VideoItemTiktokBinding
import com.welmenia.media.video.model.VideoDetailModel
import com.welmenia.media.video.ui.adapter.TikTokAdapter
import com.welmenia.media.video.viewmodels.TikTokViewModel
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 抖音短视频播放页
 */

@DetailsWhitelist
@PageWhitelist
class TikTokActivity : BaseTikTokVideoFullActivity(R.layout.video_activity_tiktok) {

    private val binding: VideoActivityTiktokBinding by viewBinding()

    /**
     * Read once in onCreate and passed to the view model before the first refresh, so setting it
     * later has no effect.
     */
    @JvmField
    var jumpId: String? = null

    @JvmField
    var nodeComponentContentId: String? = null

    private val viewModel by viewModels<TikTokViewModel>()

    private val mAdapter by lazy { TikTokAdapter() }

    /**
     * One player instance is reused for every page and moved into whichever page is currently
     * playing.
     */
    private val mVideoPlayer: TikTokVideoPlayer by lazy { TikTokVideoPlayer(this) }

    /**
     * Stops loadMore from being called again while a request is pending; it is cleared whenever a
     * new list state arrives.
     */
    private var isLoading: Boolean = false

    private var isUseLoadmore: Boolean = false

    private var prePosition: Int? = null

    /**
     * Adapter index of the page last selected after a scroll (or page 0). onPrepared, onCompletion
     * and onStateChanged all read it.
     */
    private var currentPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarTransparentCompat(binding.titleBar)

        mVideoPlayer.setPlayTag(PLAY_TAG)

        // Both ids are set before refresh so the first request carries them.
        viewModel.setVideoId(jumpId)
        viewModel.setNodeComponentContentId(nodeComponentContentId)
        viewModel.refresh()

        binding.recyclerView.adapter = mAdapter

        binding.recyclerView.registerOnPageChangeCallback(mOnPageChangeCallback)
        //视频数据异步加载
        lifecycleScope.launch {
            // collectLatest cancels handling of an older state when a newer one arrives. A refresh
            // state replaces the whole list, and any other state appends its page of data.
            viewModel.listUiState.collectLatest { uiState ->
                isLoading = false
                isUseLoadmore = uiState.hasMore
                if (uiState.isRefresh) {
                    mAdapter.setList(uiState.data)
                } else {
                    mAdapter.addData(uiState.data)
                }
            }
        }

        likeNotify()
    }

    override fun getGSYVideoPlayer(): TikTokVideoPlayer = mVideoPlayer

    override fun isAutoBackgroundPlay(): Boolean = GSYVideo.isAutoBackgroundPlay()

    private val mOnPageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // True from drag or settle until idle. onPageSelected ignores every page except 0
            // while it is false.
            private var isScrolled = false
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager2.SCROLL_STATE_DRAGGING,
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        isScrolled = true
                        prePosition = currentPosition
                    }
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        isScrolled = false
                    }
                }
            }

            // The play position is saved into the base-class field before the current player is
            // released, and onCompletion later reports it.
            override fun onPageSelected(position: Int) {
                //GSY video
                mCurrentPositionWhenPlaying = mVideoPlayer.currentPositionWhenPlaying
                if (mVideoPlayer.currentPlayer.isInPlayingState) {
                    mVideoPlayer.currentPlayer.release()
                }

                //首次进入时第0页没有滑动也需要播放
                if (isScrolled || position == 0) {
                    currentPosition = position
                    val model = mAdapter.getItem(position)
                    if (model.isSuccess) {
                        showVideoForAdapterPosition(position, model)
                    } else {
                        mVideoPlayer.currentPlayer.release()
                    }
                    //加载更多
                    if (isUseLoadmore && !isLoading && mAdapter.itemCount - 1 == position) {
                        viewModel.loadMore()
                        isLoading = true
                    }
                }
            }
        }

    /**
     * The player is configured and started first. Re-parenting and binding the controls only
     * happen when a view holder for position is currently laid out.
     */
    private fun showVideoForAdapterPosition(position: Int, model: VideoDetailModel) {
        initFullscreen()

        GSYVideo.initTikTokVideoPlayerWithBuilder {
            setUrl(model.playUrl)
            setPlayPosition(position)
            setPlayTag(PLAY_TAG)
        }.build(mVideoPlayer)
        mVideoPlayer.startPlayLogic()

        findViewBindingForAdapterPosition(position)?.let {
            (mVideoPlayer.parent as? ViewGroup)?.removeView(mVideoPlayer)
            // Index 1 places the player right after the container's first child in stacking order.
            it.rlContainer.addView(mVideoPlayer, 1)
            //binding全屏
            it.llFull.throttleClick { showFull() }
            //binding截屏
            it.llScreen.throttleClick {
                mVideoPlayer.screenshot { bitmap ->
                    bitmap?.let { image -> shareScreenshot(this, bitmap = image) }
                }
            }
            //双击手势只绑定在上层控制view
            val gestureDetector = GestureDetectorCompat(
                it.videoController.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // A double tap runs the like button's own click handling, so it behaves like
                    // tapping the button.
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        it.ivLike.performClick()
                        return true
                    }
                }
            )
            // Returns the detector's result, so touches that are not gestures stay unconsumed and
            // pass on.
            it.videoController.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
            }
        }

        //绑定分享
        mVideoPlayer.setShareCallback {
            // The share callback captures this model, so each newly shown video replaces the
            // previous item's share data.
            shareTiktok(
                this, model.id,
                2,
                ShareModel(
                    shareUrl = model.shareUrl,
                    shareTitle = model.shareTitle,
                    shareImageUrl = model.shareImageUrl,
                    shareDescription = model.shareDescription
                )
            )
        }

        //工分 & 阅读数
        lifecycleScope.launch {
            // Launched in lifecycleScope, so the read-count request is cancelled if the activity
            // is destroyed.
            viewModel.addReadCount(model.id, 2)
        }
        // A new IntegralManager is created for each shown video, using the activity lifecycle and
        // the configured stay time.
        IntegralManager(lifecycle, Configuration.instance.getStayTime()).addIntegralReadNews(model.id)
    }

    override fun onPrepared() {
        super.onPrepared()
        // getItemOrNull means an index outside the list sends null id and title instead of
        // throwing.
        val itemOrNull = mAdapter.getItemOrNull(currentPosition)
        StatisticsHelper.startVideo(itemOrNull?.id, itemOrNull?.title, mVideoPlayer.duration)
    }

    override fun onCompletion() {
        super.onCompletion()
        val itemOrNull = mAdapter.getItemOrNull(currentPosition)
        // Reports the play position last stored in onPageSelected, not a value read at completion.
        StatisticsHelper.stopVideoCompletion(
            itemOrNull?.id,
            itemOrNull?.title,
            mVideoPlayer.duration,
            mCurrentPositionWhenPlaying
        )
    }

    /**
     * The play icon shows only on pause. It is hidden while preparing, buffering, playing or on
     * error, and other states leave it as it is.
     */
    override fun onStateChanged(state: Int) {
        when (state) {
            GSYVideoView.CURRENT_STATE_PREPAREING,
            GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START,
            GSYVideoView.CURRENT_STATE_PLAYING -> {
                findViewBindingForAdapterPosition(currentPosition)?.ivPlay?.isVisible = false
            }
            GSYVideoView.CURRENT_STATE_PAUSE -> {
                findViewBindingForAdapterPosition(currentPosition)?.ivPlay?.isVisible = true
            }
            GSYVideoView.CURRENT_STATE_ERROR -> {
                findViewBindingForAdapterPosition(currentPosition)?.ivPlay?.isVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the pager from holding the callback, which references this activity,
        // after destroy.
        binding.recyclerView.unregisterOnPageChangeCallback(mOnPageChangeCallback)
    }

    /**
     * Returns null when the adapter has no RecyclerView or the position is not laid out, so
     * callers must handle a missing page.
     */
    private fun findViewBindingForAdapterPosition(position: Int): VideoItemTiktokBinding? {
        return mAdapter.recyclerViewOrNull
            ?.findViewHolderForAdapterPosition(position)
            ?.itemView
            ?.let { VideoItemTiktokBinding.bind(it) }
    }

    private fun likeNotify() {
        LiveEventBus.get("like_done", EventLikeModel::class.java)
            .observe(this, object : Observer<EventLikeModel> {

                // Matches the first item whose id equals contentId. If there is none, old is null
                // and nothing changes. The "payload_interact" payload lets the adapter rebind only
                // the interaction views.
                override fun onChanged(model: EventLikeModel) {
                    val old = mAdapter.data.firstOrNull { it.id == model.contentId }
                    val itemPosition = mAdapter.getItemPosition(old)
                    old?.run {
                        interactiveModel?.status?.setIsLiked(model.isLike)
                        interactiveModel?.statistics?.likeCount = model.likeCount
                        mAdapter.notifyItemChanged(itemPosition, "payload_interact")
                    }
                }
            })
    }

    companion object {

        /**
         * The same tag is set on the player in onCreate and on every builder in
         * showVideoForAdapterPosition.
         */
        private const val PLAY_TAG = "TikTokActivity"
    }
}
