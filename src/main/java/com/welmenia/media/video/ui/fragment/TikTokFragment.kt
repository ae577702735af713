/*
 * A vertically paged short-video feed in which one shared TikTokVideoPlayer is moved into
 * whichever ViewPager2 page the user settles on. lazyInit requests a refresh, attaches the adapter
 * and page callback, and pours each list state from TikTokColumnViewModel into the adapter. The
 * page callback tracks currentPosition, stops the previous playback, starts the new item through
 * showVideoForAdapterPosition and asks for the next page at the last item. Player callbacks use
 * currentPosition to report statistics and toggle the item's play icon, while a like event keeps
 * item data in sync.
 */
package com.welmenia.media.video.ui.fragment

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.base.video.BaseTikTokVideoFullFragment
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.TikTokVideoPlayer
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoFragmentTiktokBinding
import com.welmenia.media.video.databinding.VideoItemTiktokBinding
import com.welmenia.media.video.model.VideoDetailModel
import com.welmenia.media.video.ui.adapter.TikTokAdapter
import com.welmenia.media.video.viewmodels.TikTokColumnViewModel
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@PageTypeWhitelist
@ColumnWhitelist
class TikTokFragment :
    BaseTikTokVideoFullFragment(R.layout.video_fragment_tiktok) {

    private val binding by viewBinding(VideoFragmentTiktokBinding::bind)

    private val mAdapter: TikTokAdapter by lazy { TikTokAdapter() }
    /**
     * A single player instance serves every page; showVideoForAdapterPosition detaches it from its
     * old parent before adding it to the new item.
     */
    private val mVideoPlayer: TikTokVideoPlayer by lazy { TikTokVideoPlayer(requireContext()) }
    private val viewModel: TikTokColumnViewModel by viewModels()
    /**
     * Holds the page index that was current when a drag or settle began.
     */
    private var prePosition: Int? = null

    /**
     * Index of the item whose video is loaded; onPrepared, onCompletion, onVideoPause and
     * onStateChanged look the item up by this value.
     */
    private var currentPosition = 0
    /**
     * Set when loadMore is requested and cleared on the next list emission, so landing on the last
     * page again does not ask twice.
     */
    private var isLoading = false

    /**
     * Mirrors hasMore from the latest list state; while false, reaching the last page loads
     * nothing.
     */
    private var isUseLoadmore = false
    companion object {
        private const val PLAY_TAG = "TikTokFragment"
    }

    override fun init() {
        // The tag is set once in init, before any page can start playback.
        mVideoPlayer.setPlayTag(PLAY_TAG)
    }
    override fun getGSYVideoPlayer(): TikTokVideoPlayer = mVideoPlayer
    override fun isAutoBackgroundPlay(): Boolean = GSYVideo.isAutoBackgroundPlay()

    override fun lazyInit() {
        viewModel.refresh()
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.registerOnPageChangeCallback(mOnPageChangeCallback)
        lifecycleScope.launch {
            // A refresh state replaces the list and any other state appends to it. For example, a
            // refresh of 10 items gives 10, and a following page of 10 gives 20.
            viewModel.listUiState.collectLatest { uiState ->
                isLoading = false
                if (uiState.isRefresh) {
                    mAdapter.setList(uiState.data)
                } else {
                    mAdapter.addData(uiState.data)
                }
                isUseLoadmore = uiState.hasMore
            }
        }
        likeNotify()
    }

    private val mOnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // True only between the start of a drag or settle and the return to idle. onPageSelected
        // uses it to skip page selections that did not come from scrolling.
        private var isScrolled = false
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    //空闲状态
                    isScrolled = false
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    //滚动状态
                    isScrolled = true
                    prePosition = currentPosition
                }
                ViewPager2.SCROLL_STATE_SETTLING -> {
                    //惯性滚动
                    isScrolled = true
                    prePosition = currentPosition
                }
            }
        }

        override fun onPageSelected(position: Int) {
            //记录上一个视频的播放进度
            mCurrentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying()

            //上一个正在播放，需要释放
            if (mVideoPlayer.getCurrentPlayer().isInPlayingState()) {
                mVideoPlayer.getCurrentPlayer().release()
            }
            // Position 0 is let through without a scroll so the first page starts playing when the
            // initial data is shown. Any other selection made without scrolling is ignored.
            if (isScrolled || position == 0) {
                val model = mAdapter.getItem(position)
                // 记录当前正在播放的位置
                currentPosition = position
                //显示目标列表的videoPlayer
                if (model.isSuccess) {
                    showVideoForAdapterPosition(position, model)
                } else {
                    mVideoPlayer.getCurrentPlayer().release()
                }
                // Example: with 20 items, hasMore true and no load pending, landing on position 19
                // calls loadMore and sets isLoading, which blocks a second call until the list
                // emits again.
                if (isUseLoadmore && !isLoading && mAdapter.itemCount - 1 == position) {
                    viewModel.loadMore()
                    isLoading = true
                }
            }
        }
    }

    /**
     * 在adapter中显示一个当前position视频
     */
    private fun showVideoForAdapterPosition(position: Int, model: VideoDetailModel) {
        initFullscreen()

        GSYVideo.initTikTokVideoPlayerWithBuilder {
            setUrl(model.videoUrl)
            // An empty title falls back to the video URL, so the title field is never blank.
            setVideoTitle(if (model.title.isNotEmpty()) model.title else model.videoUrl)
            setCoverSrc(model.coverSrc)
            setReading(model.reading)
            setAutoFullWithSize(true)
            setShowFullAnimation(false) //不需要全屏动画效果
            setNeedLockFull(true)

            //触摸滑动快进的比例
            setSeekRatio(1.0f)
            setPlayPosition(position) //设置播放列表中的位置
            setCacheWithPlay(false)
        }.build(mVideoPlayer as StandardGSYVideoPlayer)

        // Playback starts before the player is placed in the item. If the item's view holder is
        // not yet laid out, the binding is null and the player is not added to any item.
        mVideoPlayer.startPlayLogic()

        //把播放器放入当前item
        val viewBinding: VideoItemTiktokBinding? = findViewBindingForAdapterPosition(position)
        if (viewBinding != null) {
            if (mVideoPlayer.parent != null) {
                (mVideoPlayer.parent as ViewGroup).removeView(mVideoPlayer)
            }
            // Index 1 places the player above the container's first child and beneath any children
            // added after it.
            viewBinding.rlContainer.addView(mVideoPlayer, 1)
            viewBinding.llFull.throttleClick {
                showFull()
            }
            viewBinding.llScreen.throttleClick {
                mVideoPlayer.screenshot { bitmap -> showScreenshot(bitmap) }
            }
            val view = viewBinding.videoController
            // onSingleTapConfirmed fires only after the double-tap timeout passes, so a double tap
            // does not toggle play and pause twice.
            val gestureDetector = GestureDetectorCompat(
                view.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        // 单击切换播放和暂停
                        if (mVideoPlayer.currentState == GSYVideoView.CURRENT_STATE_PLAYING) {
                            mVideoPlayer.onVideoPause()
                        } else {
                            mVideoPlayer.onVideoResume()
                        }
                        return true
                    }

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        // 双击时消费事件，避免被当作两次单击
                        return true
                    }
                }
            )
            // The listener returns the detector's result, so the controller consumes only the
            // touches the detector handles.
            view.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }
        // The callback is replaced on every page change, so sharing always uses the model of the
        // item now playing.
        mVideoPlayer.shareCallback = {
            shareTiktok(
                requireContext(),
                model.id,
                2,
                ShareModel(
                    model.shareUrl,
                    model.shareTitle,
                    model.shareImageUrl,
                    model.shareDescription
                )
            )
        }

        // Runs in lifecycleScope, so the read-count request is cancelled if the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch {
            viewModel.addReadCount(model.id, 2)
        }

        //积分任务
        IntegralManager(
            lifecycle,
            Configuration.instance.stayTime
        ).addIntegralReadNews(model.id)
    }

    override fun onPrepared() {
        super.onPrepared()
        // getItemOrNull avoids a crash when currentPosition is outside the list; the id and title
        // are then reported as null.
        val item = mAdapter.getItemOrNull(currentPosition)
        StatisticsHelper.startVideo(
            item?.id,
            item?.title,
            mVideoPlayer.duration
        )
    }

    override fun onCompletion() {
        super.onCompletion()
        val item = mAdapter.getItemOrNull(currentPosition)
        StatisticsHelper.stopVideoCompletion(
            item?.id, item?.title, mVideoPlayer.duration,
            mCurrentPositionWhenPlaying
        )
    }

    override fun onVideoPause() {
        super.onVideoPause()
        val item = mAdapter.getItemOrNull(currentPosition)
        // A pause is reported through the same call as a completion, using the progress saved at
        // the last page change.
        StatisticsHelper.stopVideoCompletion(
            item?.id, item?.title, mVideoPlayer.duration,
            mCurrentPositionWhenPlaying
        )
    }

    override fun onStateChanged(state: Int) {
        when (state) {
            // Preparing, playing, buffering and error hide the item's play icon, and pause shows
            // it. Other states leave it unchanged. Nothing happens if the item's view holder is
            // not found.
            GSYVideoView.CURRENT_STATE_PREPAREING,
            GSYVideoView.CURRENT_STATE_PLAYING,
            GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START,
            GSYVideoView.CURRENT_STATE_ERROR -> {
                // 播放中或出错时隐藏播放按钮
                findViewBindingForAdapterPosition(currentPosition)?.apply {
                    ivPlay.visibility = View.GONE
                }
            }
            GSYVideoView.CURRENT_STATE_PAUSE -> {
                // 暂停时显示播放按钮
                findViewBindingForAdapterPosition(currentPosition)?.apply {
                    ivPlay.visibility = View.VISIBLE
                }
            }
            else -> {
                //do nothing
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in lazyInit, so the callback does not outlive the view.
        binding.recyclerView.unregisterOnPageChangeCallback(mOnPageChangeCallback)
    }

    private fun likeNotify() {
        //订阅事件

        LiveEventBus
            .get("like_done", EventLikeModel::class.java)
            .observe(this) { eventLikeModel ->
                val model =
                    mAdapter.data.find { it.id == eventLikeModel.contentId }
                //找到要修改的model的position
                val position = mAdapter.getItemPosition(model)

                model?.let {
                    it.interactiveModel?.status?.isLiked = eventLikeModel.isLike
                    it.interactiveModel?.statistics?.likeCount = eventLikeModel.likeCount
                    // The payload reaches the adapter's payload-aware bind. Whether only the like
                    // state is redrawn depends on how the adapter handles it.
                    mAdapter.notifyItemChanged(position, "payload_interact")
                }
            }
    }

    /**
     * 获取目标的ItemView的ViewBind
     */
    private fun findViewBindingForAdapterPosition(position: Int): VideoItemTiktokBinding? {
        // Returns null when the adapter has no RecyclerView or the position has no view holder,
        // for example when the item is off screen or not yet laid out.
        val viewHolder =
            mAdapter.recyclerViewOrNull?.findViewHolderForAdapterPosition(position)
                ?: return null
        // Each call wraps the existing item views in a new binding object; no view is inflated.
        return VideoItemTiktokBinding.bind(viewHolder.itemView)
    }
}
