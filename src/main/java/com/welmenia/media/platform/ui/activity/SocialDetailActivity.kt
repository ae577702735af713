/*
 * Shows the detail page of one social post, found by mJumpId, with its text, author, video or
 * image grid, like state, share and moderation actions, and a comment list. onCreate sets up the
 * title bar and the CommentManager and then calls initData. initData hands the id to the view
 * model and observes it, and each detail it emits is passed to initViews, which fills every view.
 * initViews also stores the post in mCurDetailModel, which getGSYVideoOptionBuilder reads when the
 * player is configured. The comment manager is created before any listener that refreshes it and
 * is released in onDestroy.
 */
package com.welmenia.media.platform.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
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
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformSocialDetailBinding
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.platform.viewmodels.ReportDetailViewModel
import com.welmenia.media.provider.center.startCenterUserFeedBack
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.video.BaseEmptyVideoActivity
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.share.shareInteract
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.CommentManager
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.PathUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@PageWhitelist
@DetailsWhitelist
class SocialDetailActivity : BaseEmptyVideoActivity(R.layout.platform_social_detail) {
    // The layout is inflated by the base class; bind to its root view
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        PlatformSocialDetailBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }
    private val viewModel by viewModels<ReportDetailViewModel>()
    /**
     * Assigned in onCreate before initData, because the refresh, event-bus and comment callbacks
     * all call it; onDestroy relies on it being assigned.
     */
    private lateinit var mCommentManager: CommentManager
    /**
     * Null until the first detail is bound, so the video builder falls back to null URLs and
     * display mode 1.
     */
    private var mCurDetailModel: PlatformDetailModel? = null
    @JvmField
    var mJumpId: String? = null
    @JvmField
    var isMySocial: Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        mCommentManager = CommentManager(this)
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)
        binding.videoPlayer.setPlayTag(mJumpId)
        initData()
    }

    private fun initData() {
        // The id is set before the state layout's refresh callback, which requests the detail, is
        // registered.
        viewModel.setApply(mJumpId)
        binding.stateLayout.onRefresh {
            viewModel.microPlatformDetail()
        }.showLoading()
        binding.refreshLayout.setOnRefreshListener {
            mCommentManager.refresh()
        }
        // Any error replaces the whole page with the error state; retrying goes through the
        // onRefresh callback above.
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        // Each emission runs initViews again, so listeners are rebound, a new IntegralManager is
        // created and the read count is sent again.
        viewModel.reportDetail.observe(this) {
            binding.stateLayout.showContent()
            IntegralManager(lifecycle, Configuration.instance.stayTime).addIntegralReadNews(mJumpId)
            initViews(it)
        }
        // The comment list refreshes only when the event carries true.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) {
            if (it) {
                mCommentManager.refresh()
            }
        }
    }

    private fun initViews(data: PlatformDetailModel) {
        mCurDetailModel = data
        // Launched in lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch { viewModel.addReadCount(data.id, 31) }

        // Both the post's own flag and the global setting must allow commenting; the result also
        // sets the input's text colour below.
        val canComment = data.isCanComment && Configuration.instance.globalCanComment()
        //评论
        binding.input.throttleClick {
            if (canComment) {
                // A null post content is passed as an empty string. The callback runs after a
                // successful comment: it shows a toast, credits points and reloads the list.
                BottomInputDialog.commentStyleLight(this@SocialDetailActivity, data.id, data.content ?: "", 31) {
                    ToastUtils.showShort(R.string.txt_comment_success)
                    IntegralManager().addIntegralComment(mJumpId)
                    mCommentManager.refresh()
                }
            } else {
                ToastUtils.showLong(toText(R.string.txt_canot_comment))
            }
        }
        //分享
        binding.btnShare.throttleClick {
            // When shareInfo is null, all four share fields are null.
            val shareModel =
                ShareModel(data.shareInfo?.shareUrl, data.shareInfo?.shareTitle, data.shareInfo?.shareImageUrl, data.shareInfo?.shareDescription)
            shareContent(this@SocialDetailActivity, data.id, 31, shareModel)
        }

        binding.titleBar.setOnRightListener {
            // The chosen action is matched by its type string; any type other than the three
            // listed does nothing.
            shareInteract(
                this, data.id, 31, data.userId,
                ShareModel(
                    data.shareInfo?.shareUrl,
                    data.shareInfo?.shareTitle,
                    data.shareInfo?.shareImageUrl,
                    data.shareInfo?.shareDescription
                )
            ) { _, sharePlatform ->
                // Shield: 屏蔽评论  Black: 拉黑用户  Complain: 举报
                when (sharePlatform.type) {
                    "Shield" -> {
                        // The user confirms first, then withLogin gates the call, and the API
                        // request runs in lifecycleScope without its result being checked.
                        DialogManager.showMessageDialog(
                            this,
                            toText(R.string.platform_str_shielding_comment_tip),
                            onSure = {
                                withLogin {
                                    lifecycleScope.launch {
                                        DefaultApi.saveUserShieldlist(data.userId)
                                    }
                                }
                            }
                        )
                    }

                    "Black" -> {
                        DialogManager.showMessageDialog(
                            this,
                            toText(R.string.platform_str_shielding_user_tip),
                            onSure = {
                                withLogin {
                                    lifecycleScope.launch {
                                        DefaultApi.saveUserBlacklist(data.userId)
                                    }
                                }
                            }
                        )
                    }

                    "Complain" -> {
                        withLogin {
                            startCenterUserFeedBack()
                        }
                    }

                    else -> {}
                }
            }
        }
        // 点赞
        lifecycleScope.launch {
            // catch swallows any error, so the like views stay unset on failure. collectLatest
            // cancels unfinished work for an older emission, and each emission builds a new
            // LikeHelper.
            DefaultApi.getInteractionStatus(data.id)
                .catch { }
                .collectLatest { (statistics, status) ->
                    val updateHelper = LikeUpdateHelper(this@SocialDetailActivity, data.id, data.content, 31)
                    val likeHelper = LikeHelper(this@SocialDetailActivity, binding.llLike)
                    likeHelper.initView(10, status.isLike, statistics.likeCount, binding.ivLike, binding.tvLikeNum)
                    likeHelper.initEvent(data.isCanLike)
                    likeHelper.setUpdateHelper(updateHelper)
                }
        }
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
        if (!data.title.isNullOrEmpty()) {
            binding.tvTitle.text = data.title
            binding.tvTitle.isVisible = true
        } else {
            binding.tvTitle.isVisible = false
        }

        binding.tvContent.apply {
            // With label "abc" the text becomes "#abc#" in the primary colour followed by the
            // content, and only that prefix is clickable.
            val fText = SpanUtils()
            if (!data.label.isNullOrEmpty()) {
                fText.append("#${data.label}#")
                    .setClickSpan(SkinTheme.colorPrimary(), false) {
                        if (isMySocial == false) {
                            startPlatformLabel {
                                withString("jumpTitle", data.label)
                                withInt("jumpType", 3)
                                withString("labelId", data.labelId)
                            }
                        }
                    }
            }
            // With no label and null content the text is empty, and the content view is hidden.
            val text = fText.append(data.content ?: "").create()
            binding.tvContent.isVisible = text.isNotEmpty()
            binding.tvContent.text = text
            // The link movement method is what lets the click span receive taps.
            binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        }

        // The avatar is loaded only for a non-empty URL; otherwise the view keeps its current
        // image.
        if (data.userHeaderImage.isNullOrEmpty().not()) {
            binding.ivHead.loadImage(data.userHeaderImage, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
        }
        binding.commentName.text = data.userName
        binding.tvTime.text = data.createTime?.formatTime()
        // When there is no location text, the IP attribute is shown instead.
        binding.tvLocation.text = if (data.location.isNullOrEmpty()) "IP ${data.attr}" else data.location
        binding.input.setTextColor(
            toColorInt(
                if (canComment) R.color.app_main_text_color_60
                else R.color.app_main_text_color_20
            )
        )
        // A video takes precedence: if a post has both a video and attachments, only the player is
        // shown.
        if (data.videoUrl.isNullOrEmpty().not()) {
            binding.videoPlayer.isVisible = true
            binding.nineGridView.isVisible = false
            //设置视频原始尺寸
            if (data.platformThumbDisplayMode == 2) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())
            // mCurDetailModel was assigned at the top of initViews, so the builder reads this
            // post's URL, cover and mode.
            initVideoBuilderMode()
            binding.videoPlayer.previewVideo(this, data.shotImageUrl, data.videoUrl)
            binding.videoPlayer.startPlayLogic()
        } else if (data.accessoryList.isNullOrEmpty().not()) {
            binding.nineGridView.isVisible = true
            binding.videoPlayer.isVisible = false
            binding.nineGridView.setAdapter(NineGridImageAdapter(this@SocialDetailActivity, data.pictures))
            //设置图片原始尺寸
            if (data.platformThumbDisplayMode == 2) {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
            }
            binding.nineGridView.previewModel(this, data.accessoryList)
        } else {
            // With neither a video nor attachments, both media views are hidden.
            binding.nineGridView.isVisible = false
            binding.videoPlayer.isVisible = false
        }
        //评论
        mCommentManager.bindView(binding.recycleView, data.id, data.isCanComment, 31, 3, data.isCanLike)
        // Maps the comment manager's load states onto the discussion state layout and ends the
        // pull-to-refresh.
        mCommentManager.setOnBindCommentListener(object : CommentManager.OnBindCommentListener {
            override fun onCommentEmpty() {
                binding.stateLayoutDiscuss.showEmpty()
            }

            override fun onCommentError(e: Throwable) {
                binding.stateLayoutDiscuss.showError()
            }

            override fun onCommentContentView() {
                binding.stateLayoutDiscuss.showContent()
            }

            override fun onCommentFinishRefresh() {
                binding.refreshLayout.finishRefresh()
            }
        })
        // A retry from the discussion area reloads only the comments, not the post.
        binding.stateLayoutDiscuss.onRefresh {
            mCommentManager.refresh()
        }.showLoading()
    }

    override fun getGSYVideoPlayer(): EmptyVideoPlayer {
        return binding.videoPlayer
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // Before any detail is bound, the cover, id and title are null and display mode 1 is used.
        return GSYVideo.initEmptyVideoPlayerWithBuilder(
            this,
            mCurDetailModel?.shotImageUrl,
            mCurDetailModel?.platformThumbDisplayMode ?: 1
        ) {
            setPlayTag(mCurDetailModel?.id)
            // The video URL passes through PathUtils.absolutePath before it reaches the player.
            setUrl(PathUtils.absolutePath(mCurDetailModel?.videoUrl))
            setVideoTitle(mCurDetailModel?.title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base class has torn down, so the comment manager is released last.
        mCommentManager.release()
    }
}
