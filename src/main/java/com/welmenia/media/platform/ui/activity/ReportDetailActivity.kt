/*
 * Shows the detail screen for one platform post and its comments. It is loaded through
 * ReportDetailViewModel from the id in mJumpId. onCreate creates the CommentManager and then wires
 * observers in initData. Each model emitted by reportDetail is passed to initViews, which fills in
 * the share actions, the like control, the labelled text and either the video player or the image
 * grid. mCurDetailModel keeps the latest model so that getGSYVideoOptionBuilder can build player
 * options from it. The single CommentManager is driven by pull-to-refresh, the "comment_success"
 * event, the input dialog and the discussion retry, and it is released in onDestroy.
 */
package com.welmenia.media.platform.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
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
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformReportDetailBinding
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
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@DetailsWhitelist
@PageWhitelist
class ReportDetailActivity : BaseEmptyVideoActivity(R.layout.platform_report_detail) {


    /**
     * Exposed as a plain field and read during onCreate, so it must be assigned before then. It
     * feeds setApply, the player's playTag and both IntegralManager calls. A null value is passed
     * on unchanged.
     */
    @JvmField
    var mJumpId: String? = null

    private val binding by viewBinding(PlatformReportDetailBinding::inflate)

    private val viewModel by viewModels<ReportDetailViewModel>()
    /**
     * Stays null until the first reportDetail emission. Until then getGSYVideoOptionBuilder passes
     * null values and display mode 1.
     */
    private var mCurDetailModel: PlatformDetailModel? = null

    /**
     * Only the value false enables the label click span in initViews, so true and null both leave
     * the label as plain coloured text.
     */
    @JvmField
    var isMyReport: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        // Must be created before initData, because the refresh listener and the event observer
        // registered there call it, and onDestroy releases it.
        mCommentManager = CommentManager(this)
        initData()
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)
        // The player tag comes from the jump id here, while getGSYVideoOptionBuilder sets its tag
        // from the loaded model's id.
        binding.videoPlayer.playTag = mJumpId
    }

    private fun initData() {
        // The id is handed to the view model before the state layout's refresh callback can call
        // microPlatformDetail.
        viewModel.setApply(mJumpId)
        binding.stateLayout.onRefresh { _ ->
            viewModel.microPlatformDetail()
        }.showLoading()
        // Pull-to-refresh reloads only the comment list. The post detail itself is reloaded only
        // through the state layout's retry.
        binding.refreshLayout.setOnRefreshListener {
            mCommentManager.refresh()
        }

        // Any detail error replaces the whole page with the error state. Recovery goes through the
        // onRefresh callback above.
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        // Every emission creates a new IntegralManager bound to this lifecycle and then rebuilds
        // all views. A second emission therefore repeats the read credit setup and re-registers
        // every listener.
        viewModel.reportDetail.observe(this) {
            IntegralManager(
                this.lifecycle, Configuration.instance.stayTime
            ).addIntegralReadNews(mJumpId)
            initViews(it)
        }

        // Other screens can post this event, and only a true payload refreshes the comments.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) {
            if (it) {
                mCommentManager.refresh()
            }
        }
    }

    lateinit var mCommentManager: CommentManager

    private fun initViews(data: PlatformDetailModel) {
        binding.stateLayout.showContent()
        mCurDetailModel = data
        // Runs in lifecycleScope, so the read-count request is cancelled if the activity is
        // destroyed first. The literal 5 is the same value passed to the dialog, share, like and
        // comment calls below.
        lifecycleScope.launch {
            viewModel.addReadCount(data.id, 5)
        }

        // Commenting needs both the post's own flag and the global switch. The value is computed
        // once per initViews call and reused for the click handler and the input colour.
        val isCanComment = data.isCanComment && Configuration.instance.globalCanComment()
        // The input stays clickable even when commenting is disabled. In that case a tap only
        // shows a toast.
        binding.input.throttleClick {
            if (isCanComment) {
                BottomInputDialog.commentStyleLight(
                    this@ReportDetailActivity,
                    data.id,
                    data.content.orEmpty(),
                    5
                ) {
                    ToastUtils.showShort(R.string.txt_comment_success)
                    // The comment credit is keyed by mJumpId rather than data.id.
                    IntegralManager().addIntegralComment(mJumpId)
                    mCommentManager.refresh()
                }
            } else {
                ToastUtils.showLong(R.string.txt_canot_comment.toText())
            }
        }

        // 分享
        binding.titleBar.setOnRightListener {
            // The callback switches on the share platform's type string. Types other than
            // "Shield", "Black" and "Complain" are ignored.
            shareInteract(
                this,
                data.id,
                5,
                data.userId,
                ShareModel(
                    data.shareInfo?.shareUrl,
                    data.shareInfo?.shareTitle,
                    data.shareInfo?.shareImageUrl,
                    data.shareInfo?.shareDescription
                )
            ) { _, sharePlatform ->
                when (sharePlatform.type) {
                    "Shield" -> DialogManager.showMessageDialog(
                        this@ReportDetailActivity,
                        message = R.string.platform_str_shielding_comment_tip.toText(),
                        onConfirm = {
                            withLogin {
                                // The shield request runs only after the dialog is confirmed and
                                // the login check passes. Its result is not observed.
                                lifecycleScope.launch {
                                    DefaultApi.saveUserShieldlist(
                                        data.userId
                                    )
                                }
                            }
                        }
                    )
                    "Black" -> DialogManager.showMessageDialog(
                        this@ReportDetailActivity,
                        message = R.string.platform_str_shielding_user_tip.toText(),
                        onConfirm = {
                            withLogin {
                                lifecycleScope.launch {
                                    // As with shielding, the blacklist call's result is not
                                    // observed, and the call is cancelled with the activity's
                                    // lifecycle.
                                    DefaultApi.saveUserBlacklist(
                                        data.userId
                                    )
                                }
                            }
                        }
                    )
                    "Complain" -> withLogin {
                        startCenterUserFeedBack(
                        )
                    }
                }
            }
        }

        // Unlike the title bar action, this share passes no callback, so no shield, blacklist or
        // complaint handling happens here.
        binding.btnShare.throttleClick {
            shareContent(
                this@ReportDetailActivity, data.id, 5, ShareModel(
                    data.shareInfo?.shareUrl,
                    data.shareInfo?.shareTitle,
                    data.shareInfo?.shareImageUrl,
                    data.shareInfo?.shareDescription
                )
            )
        }

        // Errors from the status flow are swallowed by the empty catch, so the like control stays
        // uninitialised if the request fails. With collectLatest, each emission builds a fresh
        // LikeHelper.
        lifecycleScope.launch {
            DefaultApi.getInteractionStatus(
                data.id
            ).catch { }.collectLatest { model ->
                val updateHelper = LikeUpdateHelper(this@ReportDetailActivity, data.id, data.content, 5)
                val mLikeHelper = LikeHelper(this@ReportDetailActivity, binding.llLike2) // 传入父布局
                mLikeHelper.initView(
                    10, model.status.isLike, model.statistics.likeCount, binding.ivLike2, binding.tvLikeNum2
                )
                // Whether tapping like does anything depends on the post's isCanLike flag, which
                // is passed to initEvent.
                mLikeHelper.initEvent(data.isCanLike)
                mLikeHelper.setUpdateHelper(updateHelper)
            }
        }


        // Without LinkMovementMethod, the click span added to the label would not receive taps.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        // Builds the label, wrapped in hashes and coloured, in front of the content. For example,
        // label "news" and content "hello" become "#news#hello". An empty label adds nothing.
        binding.tvContent.text = SpanUtils().apply {
            if (!data.label.isNullOrEmpty()) {
                append("#${data.label}#")
                setForegroundColor(SkinTheme.colorPrimary())
                if (isMyReport == false) {
                    setClickSpan(SkinTheme.colorPrimary(), false) {
                        startPlatformLabel {
                            withString("jumpTitle", data.label)
                            withInt("jumpType", 2)
                            withString("labelId", data.labelId)
                        }
                    }
                }
            }
            append(data.content.orEmpty())
        }.create()
        // With an empty URL no image is loaded, so the view keeps whatever the layout provides.
        if (!data.userHeaderImage.isNullOrEmpty()) {
            binding.ivHead.loadImage(
                data.userHeaderImage, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def
            )
        }
        binding.commentName.text = data.userName
        binding.tvTime.text = data.createTime?.formatTime()
        // An empty location falls back to the attr field with an "IP " prefix. For example, attr
        // "Sichuan" shows "IP Sichuan".
        binding.tvLocation.text = if (!data.location.isNullOrEmpty()) data.location else "IP ${data.attr}"
        binding.input.setTextColor(if (isCanComment) R.color.app_main_text_color_60.toColorInt() else R.color.app_main_text_color_20.toColorInt())

        // The video takes precedence over images. When videoUrl is non-empty, the grid is hidden
        // even if accessoryList has entries.
        if (!data.videoUrl.isNullOrEmpty()) { // 视频
            binding.videoPlayer.visibility = View.VISIBLE
            binding.nineGridView.visibility = View.GONE
            // A display mode of 2 selects the horizontal size, and any other value selects the
            // vertical size.
            if (data.platformThumbDisplayMode == 2) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())

            binding.videoPlayer.run {
                initVideoBuilderMode()
                previewVideo(
                    this@ReportDetailActivity, data.shotImageUrl, data.videoUrl
                )
                // Playback starts automatically once the video branch is bound.
                startPlayLogic()
            }
        } else {
            // Visibility depends on accessoryList, yet the adapter is fed data.pictures while the
            // preview uses accessoryList.
            if (!data.accessoryList.isNullOrEmpty()) {
                binding.nineGridView.visibility = View.VISIBLE
                binding.videoPlayer.visibility = View.GONE
                binding.nineGridView.setAdapter(
                    NineGridImageAdapter(
                        this, data.pictures
                    )
                )
                if (data.platformThumbDisplayMode == 2) {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
                } else {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                }
                binding.nineGridView.previewModel(
                    this, data.accessoryList
                )
            } else {
                // With neither video nor attachments, both media views are hidden and only the
                // text remains.
                binding.nineGridView.visibility = View.GONE
                binding.videoPlayer.visibility = View.GONE
            }
        }
        // The comment list receives data.isCanComment alone, without the global switch used for
        // the input above.
        mCommentManager.bindView(
            binding.recycleView,
            data.id,
            data.isCanComment,
            5,
            3,
            data.isCanLike
        )

        // Maps the comment loading results onto the discussion state layout. It also stops the
        // pull-to-refresh indicator when a refresh finishes.
        mCommentManager.setOnBindCommentListener(
            object : CommentManager.OnBindCommentListener {
                override fun onCommentError(throwable: Throwable) {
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
            }
        )
        // The discussion area shows loading until the listener reports content, empty or error.
        // Its retry reloads only the comments.
        binding.stateLayoutDiscuss.onRefresh { _ ->
            mCommentManager.refresh()
        }.showLoading()
    }

    /**
     * Gives the base video activity the player bound in this layout.
     */
    override fun getGSYVideoPlayer(): EmptyVideoPlayer {
        return binding.videoPlayer
    }

    /**
     * Builds the options from mCurDetailModel, so the result depends on whether a model has been
     * loaded. The video URL is converted with PathUtils.absolutePath before it is set.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initEmptyVideoPlayerWithBuilder(
            this,
            mCurDetailModel?.shotImageUrl,
            mCurDetailModel?.platformThumbDisplayMode ?: 1
        ) {
            setPlayTag(mCurDetailModel?.id)
            setUrl(PathUtils.absolutePath(mCurDetailModel?.videoUrl))
            setVideoTitle(mCurDetailModel?.title)
        }
    }

    /**
     * mCommentManager is assigned in onCreate, so it is initialised by the time release runs here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCommentManager.release()
    }
}
