/*
 * Shows one headline item: loads its detail through HeadLineDetailViewModel, then fills the author
 * or media header, the title with an optional tag, either a video player or an image grid, and the
 * comment, like, share and disclaimer sections. onCreate creates the CommentManager and registers
 * observers. A successful result reaches initViews through micTopicDetail, and an error shows the
 * error state. mCurDetailModel keeps the last detail so the base activity's video builder callback
 * can read its url, cover and title. The comment manager is bound in initViews, refreshed from
 * several places, and released in onDestroy.
 */
package com.welmenia.media.news.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityHeadlineDetailBinding
import com.welmenia.media.news.model.HeadLineDetailModel
import com.welmenia.media.news.viewmodels.HeadLineDetailViewModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.video.BaseEmptyVideoActivity
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.videoCoverUrl
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.utils.CommentManager
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.followView.FollowHelper
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.PathUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The base video activity gets the player and its option builder from the two overrides at the end
 * of this class.
 */
@PageWhitelist
@DetailsWhitelist
class HeadLineDetailActivity : BaseEmptyVideoActivity(R.layout.news_activity_headline_detail) {

    val binding by viewBinding(NewsActivityHeadlineDetailBinding::inflate)
    private val viewModel: HeadLineDetailViewModel by viewModels<HeadLineDetailViewModel>()

    /**
     * Assigned in onCreate before initData, because the listeners registered there call it.
     */
    lateinit var mCommentManager: CommentManager

    @JvmField
    var mJumpId: String? = null
    /**
     * Stays null until the first detail arrives. getGSYVideoOptionBuilder falls back to null
     * values and display mode 1 while it is null.
     */
    private var mCurDetailModel: HeadLineDetailModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        mCommentManager = CommentManager(this)
        initData()
        // Tags the player with mJumpId here, while the option builder later tags it with the
        // model's id.
        binding.videoPlayer.setPlayTag(mJumpId)
    }

    private fun initData() {
        // Registers the detail request as the state layout's retry action and shows loading. The
        // result comes back through the errorLiveData and micTopicDetail observers below.
        binding.stateLayout.onRefresh {
            viewModel.findMictopDetail(mJumpId)
        }.showLoading()
        // Pull-to-refresh reloads only the comments, not the detail.
        binding.refreshLayout.setOnRefreshListener {
            mCommentManager.refresh()
        }
        viewModel.errorLiveData.observe(this) {
            // 接口错误时显示错误图
            binding.stateLayout.showError()
        }
        viewModel.micTopicDetail.observe(this) {
            // A new IntegralManager is created for every emission, so each reload of the detail
            // registers reading integral again.
            IntegralManager(lifecycle, Configuration.getInstance().stayTime).addIntegralReadNews(mJumpId)
            initViews(it)
        }
        // Only a true payload on the comment_success bus event refreshes the list.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) {
            if (it) {
                mCommentManager.refresh()
            }
        }
    }

    /**
     * Runs on every detail emission, so every listener below is registered again on each reload.
     */
    private fun initViews(data: HeadLineDetailModel) {
        binding.stateLayout.showContent()
        // Set before initVideoBuilderMode, because that call reaches getGSYVideoOptionBuilder,
        // which reads this field.
        mCurDetailModel = data
        // 添加阅读量
        lifecycleScope.launch {
            // The same 23 is passed to addReadCount, bindView, the comment dialog, shareContent
            // and LikeUpdateHelper.
            viewModel.addReadCount(data.id, 23)
        }
        // Reuses the view's current typeface, so the font family is kept and only bold is added.
        binding.tvCommentTitle.setTypeface(binding.tvCommentTitle.typeface, Typeface.BOLD)
        // Commenting needs both the item flag and the global setting. The result drives the input
        // colour and the click behaviour.
        val isGlobalCanComment = data.isCanComment && Configuration.getInstance().globalCanComment()
        // 媒体状态
        if (data.isMediaGroup) {
            // 是媒体发布的
            binding.tvFocus.visibility = View.VISIBLE
            binding.ivHead.loadImage(
                data.groupImageUrl,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
            binding.commentName.text = data.groupName
            // 关注视图处理
            FollowHelper(binding.tvFocus, data.groupIsFans)
                .withId(data.groupId)
                .observeStatusChange(this) {
                    data.groupIsFans = it
                }
                .build {
                    data.groupIsFans = it
                }
            throttleClick(binding.ivHead, binding.commentName) {
                startDetails(this@HeadLineDetailActivity, "2", "24", data.groupId, title = data.groupName)
            }
        } else {
            // 非媒体状态
            binding.tvFocus.visibility = View.GONE
            binding.ivHead.loadImage(
                data.authorHeadUrl,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
            binding.commentName.text = data.author
        }
        // 填充时间
        data.publishTime?.let {
            if (it.isNotEmpty()) {
                binding.tvTime.text = it.formatTime()
            }
        }
        // 填充tag
        binding.readmoreText.text = SpanUtils().apply {
            data.labelName?.let {
                if (it.isNotEmpty()) {
                    append("#${it}#")
                    setForegroundColor(SkinTheme.colorPrimary())
                }
            }
            append(data.title ?: "")
        }.create()
        // Picks one of two text colours depending on isGlobalCanComment.
        binding.input.setTextColor(if (isGlobalCanComment) R.color.app_main_text_color_60.toColorInt() else R.color.app_main_text_color_20.toColorInt())
        // 视频状态
        if (data.video?.url.isNullOrEmpty().not()) {
            // 是视频状态
            binding.nineGridView.visibility = View.GONE
            binding.videoPlayer.visibility = View.VISIBLE
            // Display mode 2 uses the horizontal size. Any other value, including null, uses the
            // vertical size.
            if (data.video?.thumbDisplayMode() == 2) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())
            initVideoBuilderMode()
            binding.videoPlayer.previewVideo(this, data?.video?.url?.videoCoverUrl(), data?.video?.url)
            // Playback starts automatically as soon as the detail is shown.
            binding.videoPlayer.startPlayLogic()
        } else {
            // 不是视频状态,只能是照片状态/文
            val listNewsImage = data.listNewsImage
            if (listNewsImage?.isNotEmpty() == true) {
                binding.nineGridView.visibility = View.VISIBLE
                binding.videoPlayer.visibility = View.GONE
                // The adapter is fed accessoryUrls, while sizing and preview use listNewsImage.
                binding.nineGridView.setAdapter(NineGridImageAdapter(this, data.accessoryUrls))
                // 处理图片显示
                val imageUrlModel = listNewsImage.getOrNull(0)
                if (imageUrlModel != null) {
                    // Sizing follows the first image only. For example, 800×600 or a square image
                    // gets the horizontal size, and 600×800 gets the vertical size.
                    if (imageUrlModel.width_2 >= imageUrlModel.height_2) {
                        binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
                    } else {
                        binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                    }
                }
                binding.nineGridView.previewModel(this, data.listNewsImage)
            } else {
                // Text-only item: both media views are hidden.
                binding.videoPlayer.visibility = View.GONE
                binding.nineGridView.visibility = View.GONE
            }
        }
        mCommentManager.bindView(binding.recycleView, data.id, data.isComment, 23, 1, data.isCanLike)
        // 加载评论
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
        // Retrying from the discussion error or empty state reloads the comments.
        binding.stateLayoutDiscuss.onRefresh {
            mCommentManager.refresh()
        }.showLoading()
        // 评论
        binding.input.throttleClick {
            if (isGlobalCanComment) {
                // 允许评论
                BottomInputDialog.commentStyleLight(this@HeadLineDetailActivity, data.id, data.title ?: "", 23) {
                    ToastUtils.showShort(R.string.txt_comment_success)
                    // Creates a separate IntegralManager with no arguments to add comment
                    // integral, then reloads the list so the new comment can appear.
                    IntegralManager().addIntegralComment(mJumpId)
                    mCommentManager.refresh()
                }
            } else {
                ToastUtils.showLong(R.string.news_str_headline_detail_no_comment)
            }
        }
        // 分享
        binding.btnShare.throttleClick {
            shareContent(this@HeadLineDetailActivity, data.id, 23,
                ShareModel(data.shareUrl, data.shareTitle, data.shareImageUrl, data.shareDescription)
            )
        }
        // 点赞
        lifecycleScope.launch {
            // Errors are swallowed by the empty catch, so the like view stays uninitialised if the
            // status request fails. Each emission builds a fresh LikeHelper.
            DefaultApi.getInteractionStatus(data.id)
                .catch {  }
                .collectLatest { model ->
                    val updateHelper = LikeUpdateHelper(this@HeadLineDetailActivity, data.id, data.title, 23)
                    LikeHelper(this@HeadLineDetailActivity, binding.llLike).apply {
                        initView(
                            1,
                            model.status.isLike,
                            model.statistics.likeCount,
                            binding.ivLike,
                            binding.tvLikeNum2,
                            false)
                        // Whether tapping like is allowed comes from data.isCanLike.
                        initEvent(canLike = data.isCanLike)
                        setUpdateHelper(updateHelper)
                    }
                }
        }
        // 版权处理
        val disclaimer = if (data.isMediaGroup) {
            Configuration.getInstance().disclaimer
        } else {
            // 个人发布的视频
            Configuration.getInstance().copyrightNotice
        }
        // A null or empty text leaves tvResponsibility in its layout state.
        disclaimer?.let {
            if (it.isNotEmpty()) {
                binding.tvResponsibility.text = it
                binding.tvResponsibility.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hook for the base video activity, which drives this player.
     */
    override fun getGSYVideoPlayer(): EmptyVideoPlayer {
        return binding.videoPlayer
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // Builds options from mCurDetailModel. With no model yet, the cover and title are null and
        // display mode 1 is used.
        return GSYVideo.initEmptyVideoPlayerWithBuilder(this,
            mCurDetailModel?.video?.url?.videoCoverUrl(),
            mCurDetailModel?.video?.thumbDisplayMode() ?: 1) {
                setPlayTag(mCurDetailModel?.id)
                // The stored url is converted with PathUtils.absolutePath before playback.
                setUrl(PathUtils.absolutePath(mCurDetailModel?.video?.url))
                setVideoTitle(mCurDetailModel?.title)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the comment manager after the base activity finishes its own teardown.
        mCommentManager.release()
    }
}
