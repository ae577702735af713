/*
 * Shows one video's detail screen: player, title, tag, an optional notice, a comment list and a
 * bottom interaction toolbar. onCreate wires the view model's empty, error and result streams to
 * stateLayout. Each result is stored in mCurVideoModel, then views, player, comment list and
 * toolbar are set up in that order. The player overrides read mCurVideoModel, so they rely on a
 * result having arrived. A true "comment_success" event reloads the comments.
 */
package com.welmenia.media.video.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.ResponsibilityDialog
import com.welmenia.media.style.utils.CommentManager
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.bottomToolView.BottomToolViewHelper
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.HeadVideoPlayer
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoActivityVideoDetailBinding
import com.welmenia.media.video.model.VideoDetailModel
import com.welmenia.media.video.viewmodels.VideoDetailViewModel
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.launch

/**
 * 视频详情页
 */
@DetailsWhitelist
@PageWhitelist
class VideoDetailActivity : BaseVideoFullActivity<HeadVideoPlayer>(R.layout.video_activity_video_detail) {

    /**
     * Internal rather than private so the bindInteractiveModel extension can reach the bottom
     * toolbar and comment list.
     */
    internal val binding by viewBinding<VideoActivityVideoDetailBinding>()

    private val viewModel by viewModels<VideoDetailViewModel>()

    lateinit var mCommentManager: CommentManager

    /**
     * Exposed as a plain public field with no accessors. It is read in onCreate as the player tag
     * and the detail request key, and in each result as the points id. A null value is passed
     * through as is.
     */
    @JvmField
    var mJumpId: String? = null
    /**
     * Reading this before the first result throws UninitializedPropertyAccessException.
     */
    private lateinit var mCurVideoModel: VideoDetailModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStatusBarCompat(binding.statusBar, false)
        binding.titleBar.setSystemPadding()
        binding.titleBar.setOnBackListener { finish() }
        binding.videoPlayer.setPlayTag(mJumpId)
        // Retrying from the page's error or empty state requests the detail again for the same
        // mJumpId.
        binding.stateLayout.onRefresh {
            viewModel.getVideoDetail(mJumpId)
        }.showLoading()

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        mCommentManager = CommentManager(this)
        // Every emission reruns all setup steps. So a second result creates another
        // IntegralManager, rebinds the comment listeners and starts another interaction
        // collection.
        viewModel.result.observe(this) {
            binding.stateLayout.showContent()
            //增加积分
            IntegralManager(lifecycle, Configuration.instance.stayTime).addIntegralReadNews(mJumpId)
            // Assigned before the init calls because the player builder and playback callbacks
            // read it.
            mCurVideoModel = it

            initViews(it)
            initVideoPlayer(it)
            initCommentList(it)
            initCommentView(it)
        }

        // Only a true payload refreshes. mCommentManager is created above, so an event cannot
        // reach it uninitialized.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) {
            if (it) {
                mCommentManager.refresh()
            }
        }
    }

    private fun initViews(model: VideoDetailModel) {
        model.apply {
            binding.titleView.text = title
            binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)
            val (str, responsibility) = if (model.isMediaGroup) {
                toText(R.string.txt_responsibility) to Configuration.instance.disclaimer
            } else {
                toText(R.string.str_copyright_notice) to Configuration.instance.copyrightNotice
            }
            // With null or empty text, the label is neither given text nor made visible here.
            if (!responsibility.isNullOrEmpty()) {
                binding.tvResponsibility.text = str
                binding.tvResponsibility.visibility = View.VISIBLE
                binding.tvResponsibility.throttleClick {
                    ResponsibilityDialog.show(this@VideoDetailActivity, responsibility, str)
                }
            }
            // Example: a media-group item shows groupName, while any other item shows author.
            binding.tvTag.text = if (model.isMediaGroup) groupName else author
            //增加阅读量
            lifecycleScope.launch {
                // Runs in lifecycleScope, so the count request is cancelled if the activity is
                // destroyed first.
                viewModel.addReadCount(id, 2)
            }
        }
    }

    override fun getGSYVideoPlayer(): HeadVideoPlayer {
        return binding.videoPlayer
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initCommonsVideoPlayerWithBuilder {
            // The play tag here is the loaded model's id, whereas onCreate tagged the player with
            // mJumpId.
            setUrl(PathUtils.absolutePath(mCurVideoModel.url))
                .setVideoTitle(mCurVideoModel.title)
                .setPlayTag(mCurVideoModel.id)
        }
    }

    override fun isAutoBackgroundPlay(): Boolean {
        return GSYVideo.isAutoBackgroundPlay()
    }

    /**
     * 视频播放成功
     */
    override fun onPrepared() {
        super.onPrepared()
        // The duration is read from the player at the moment it reports prepared.
        StatisticsHelper.startVideo(mCurVideoModel.id, mCurVideoModel.title, binding.videoPlayer.duration)
    }

    /**
     * 视频自动播放结束
     */
    override fun onAutoCompletion() {
        super.onAutoCompletion()
        StatisticsHelper.stopVideoAutoCompletion(mCurVideoModel.id, mCurVideoModel.title, binding.videoPlayer.duration)
    }

    /**
     * 视频播放结束
     */
    override fun onCompletion() {
        super.onCompletion()
        // Unlike auto completion, this also reports mCurrentPositionWhenPlaying from the base
        // class.
        StatisticsHelper.stopVideoCompletion(mCurVideoModel.id, mCurVideoModel.title, binding.videoPlayer.duration, mCurrentPositionWhenPlaying)
    }

    private fun initVideoPlayer(model: VideoDetailModel) {
        model.apply {
            initVideoBuilderMode()
            binding.videoPlayer.loadCoverImage(thumbUrl(), R.mipmap.pic_placeholder_16_9)
            // Posting defers the start until the player view handles its queued work, after the
            // builder and cover are set.
            binding.videoPlayer.post {
                binding.videoPlayer.startPlayLogic()
            }
            binding.videoPlayer.setShareCallback {
                // The player's own share button uses shareTiktok, while the toolbar uses
                // shareContent through ShareContentCallback.
                shareTiktok(this@VideoDetailActivity, id, 2, ShareModel(shareUrl, shareTitle, shareImageUrl, shareDescription))
            }
        }
    }

    /**
     * 初始化评论列表
     */
    private fun initCommentList(model: VideoDetailModel) {
        binding.refreshLayout.setOnRefreshListener {
            mCommentManager.refresh()
        }

        //绑定评论视图
        mCommentManager.bindView(binding.comment, model.id, model.isComment, 2, 1, model.isCanLike)
        // Maps comment loading outcomes onto stateLayoutDiscuss. It also ends the pull-to-refresh
        // animation when a refresh finishes.
        mCommentManager.setOnBindCommentListener(object : CommentManager.OnBindCommentListener {
            override fun onCommentError(e: Throwable) {
                binding.stateLayoutDiscuss.showError()
            }

            override fun onCommentFinishRefresh() {
                binding.refreshLayout.finishRefresh()
            }

            override fun onCommentEmpty() {
                binding.stateLayoutDiscuss.showEmpty()
            }

            override fun onCommentContentView() {
                binding.stateLayoutDiscuss.showContent()
            }
        })
        binding.stateLayoutDiscuss.onRefresh {
            mCommentManager.refresh()
        }.showLoading()
    }

    /**
     * 初始化评论输入组件
     */
    private fun initCommentView(model: VideoDetailModel) {
        val helper = BottomToolViewHelper(this)
        // A null title is passed as an empty string.
        helper.setContent(model.id, model.title ?: "", 2, model.isComment, model.isCanLike)
        lifecycleScope.launch {
            // Each emitted InteractiveModel rebinds the toolbar; collection stops when
            // lifecycleScope is cancelled.
            viewModel.getInteractive(model.id).collect {
                bindInteractiveModel(it, helper, model)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mCommentManager is always created in onCreate, so release is reached even if no result
        // ever arrived.
        mCommentManager.release()
    }
}
