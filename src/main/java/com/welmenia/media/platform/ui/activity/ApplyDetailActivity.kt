/*
 * Renders the detail screen for one apply item whose id arrives in mJumpId, using
 * ApplyDetailViewModel to load the item, its audit record and its paged comments. onCreate calls
 * initData, which wires every LiveData observer and the state layouts. Each applyDetail emission
 * then runs initViews and initComment: initViews fills the text, media, like, share and rating
 * controls, and initComment builds the comment list. initViews stores the model in
 * mCurDetailModel, which getGSYVideoOptionBuilder reads later. The rating bar writes mark, and the
 * rating button sends that value.
 */
package com.welmenia.media.platform.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.pxValue
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.Configuration
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformApplyDetailBinding
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.platform.ui.adapter.ApplyCommentAdapter
import com.welmenia.media.platform.viewmodels.ApplyDetailViewModel
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.base.video.BaseEmptyVideoActivity
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.extensions.canSeeDetailOrOperate
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareInteract
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.utils.ApplyLikeHelper
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.UserSaved
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.launch

@PageWhitelist
@DetailsWhitelist
class ApplyDetailActivity : BaseEmptyVideoActivity(R.layout.platform_apply_detail) {

    /**
     * Read in onCreate, where it goes to the view model and becomes the player's play tag, so it
     * has to be set before onCreate runs.
     */
    @JvmField
    var mJumpId: String? = null

    private val binding: PlatformApplyDetailBinding by viewBinding()
    private var mCommentsAdapter: ApplyCommentAdapter? = null
    /**
     * Last rating-bar value cut to a whole number, for example 3.5 becomes 3, and sent as a string
     * when the rating button is clicked.
     */
    private var mark = 0L
    private val viewModel: ApplyDetailViewModel by viewModels()
    /**
     * Stays null until the first detail arrives; getGSYVideoOptionBuilder falls back to null URLs
     * and display mode 1 in that case.
     */
    private var mCurDetailModel: PlatformDetailModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        initData()
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)
        binding.tvAllScore.setTypeface(binding.tvAllScore.typeface, Typeface.BOLD)
        // This tag comes from mJumpId, while the option builder tags playback with the loaded
        // model's id instead.
        binding.videoPlayer.setPlayTag(mJumpId)
    }


    private fun initData() {
        // Must run before the refresh lambda below, because that lambda loads detail and audit
        // data for whatever item was set here.
        viewModel.setApply(mJumpId)
        // The page stays in its loading state until the applyDetail observer calls showContent or
        // errorLiveData switches it to the error state.
        binding.stateLayout.onRefresh {
            viewModel.getApplyDetail()
            viewModel.getAuditRecord()
        }.showLoading()
        binding.refreshLayout.setOnRefreshListener { viewModel.refreshComments() }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadmoreComments() }
        viewModel.errorLiveData.observe(this) { binding.stateLayout.showError() }
        viewModel.emptyLiveData.observe(this) { binding.stateLayoutDiscuss.showEmpty() }
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            // Every comment request ends here, so a load-more ends too; whether more pages may
            // come is loadMoreComplete's flag below.
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.loadMoreCompleteLiveData.observe(this) {
            // The emitted Boolean turns paging on or off, so a false value stops further load-more
            // gestures.
            binding.refreshLayout.setEnableLoadMore(it)
        }
        viewModel.applyDetail.observe(this) {
            initViews(it)
            initComment(it)
        }
        viewModel.commentsLiveData.observe(this) {
            binding.stateLayoutDiscuss.showContent()
            // The adapter is told loading is finished when the current page equals the page count,
            // for example page 3 of 3.
            mCommentsAdapter?.setLoadFinish(it.current == it.pages)
            // Page 1 replaces the whole list, as after a refresh, while later pages append; null
            // records on a later page add nothing.
            if (it.current == 1) {
                mCommentsAdapter?.setList(it.records)
            } else {
                mCommentsAdapter?.addData(it.records ?: emptyList())
            }
        }
        // The button starts dimmed at 0.37 alpha and unclickable, and only a rating above zero
        // enables it.
        binding.btnRating.drawableBackground(alpha = 0.37f)
        binding.btnRating.isClickable = false
        binding.rating.setOnRatingChangeListener { _, rating, _ ->
            mark = rating.toLong()
            if (rating > 0) {
                binding.btnRating.drawableBackground()
                binding.btnRating.isClickable = true
            } else {
                binding.btnRating.drawableBackground(alpha = 0.37f)
                binding.btnRating.isClickable = false
            }
        }

        // A true "comment_success" event reloads the comments from page 1; the observer is bound
        // to this activity's lifecycle.
        LiveEventBus.get("comment_success", Boolean::class.java)
            .observe(this) {
                if (it) viewModel.refreshComments()
            }

        viewModel.auditRecordData.observe(this) {
            // An empty audit record hides both the step view and its divider.
            binding.statusViewScroller.statusView.isVisible = it.isNotEmpty()
            binding.divStep.isVisible = it.isNotEmpty()
            binding.statusViewScroller.statusView.stepCount = it.size
            binding.statusViewScroller.statusView.lineColor =
                R.color.app_def_second_color.toColorInt()
            binding.statusViewScroller.statusView.textColorStatus =
                R.color.app_main_text_color_40.toColorInt()
            binding.statusViewScroller.statusView.textColorStatusTop =
                R.color.app_main_text_color_90.toColorInt()
            val contentList = ArrayList<String>()
            val statusTopList = ArrayList<String>()
            // map is used only for its side effects: each record adds one step. A space in its
            // createTime becomes a line break, putting the two parts on separate lines, and its
            // event becomes the label above that step.
            it.map {
                contentList.add(it.createTime.replace(" ", "\n"))
                statusTopList.add(it.event)
            }
            binding.statusViewScroller.statusView.statusList = contentList
            binding.statusViewScroller.statusView.statusListTop = statusTopList
            // With more than four steps the scroller gets an 8-unit left margin; the cast requires
            // a LinearLayout parent.
            if (binding.statusViewScroller.statusView.stepCount > 4) {
                val lp = binding.statusViewScroller.layoutParams
                (lp as LinearLayout.LayoutParams).setMargins(
                    8f.pxValue().toInt(), 0, 0, 0
                )
                binding.statusViewScroller.layoutParams = lp
            }
        }
    }

    private fun initViews(data: PlatformDetailModel) {
        binding.stateLayout.showContent()
        mCurDetailModel = data
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the call is cancelled with the activity; the same 4 is
            // passed to shareInteract and ApplyLikeHelper.
            viewModel.addReadCount(data.id, 4)
        }
        binding.titleBar.setOnRightListener {
            // A null shareInfo still opens sharing, with all four ShareModel fields null.
            shareInteract(
                this, data.id, 4, data.userId,
                ShareModel(
                    data.shareInfo?.shareUrl, data.shareInfo?.shareTitle,
                    data.shareInfo?.shareImageUrl, data.shareInfo?.shareDescription
                )
            ) { _, _ -> }
        }
        // Liking is allowed according to showStatus together with isMyApply, where a null
        // isMyApply counts as false.
        ApplyLikeHelper(
            this, data.id, data.content, 4,
            data.isLike, data.likeCount, binding.llFollow, binding.ivFollow,
            binding.tvFollowNum,
            data.showStatus.canSeeDetailOrOperate(isMyApply ?: false),
            data.isCanLike
        ).build { }
        binding.tvTitle.isVisible = !data.title.isNullOrEmpty()
        binding.tvTitle.text = data.title
        // Without LinkMovementMethod the click span on the label would not respond to taps.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvContent.text = SpanUtils().apply {
            if (data.label.isNullOrEmpty().not()) {
                append("#${data.label}#")
                setForegroundColor(SkinTheme.colorPrimary())
                // Only an explicit false makes the label clickable, so a null isMyApply leaves it
                // coloured but inert.
                if (isMyApply == false) {
                    setClickSpan(SkinTheme.colorPrimary(), false) {
                        startPlatformLabel {
                            withString("label", data.label)
                        }
                    }
                }
            }
            append(data.content ?: "")
        }.create()
        // Anonymous items show the anonymous text instead of the user name.
        binding.tvApply.text =
            if (data.anonymous) R.string.txt_apply_title.toText() + R.string.txt_apply_annoymous.toText()
            else R.string.txt_apply_title.toText() + data.userName
        binding.tvTime.text = data.createTime?.formatTime()
        // When no location is given, the IP attribute is shown with an "IP " prefix.
        binding.tvLocation.text = if (data.location.isNullOrEmpty()) "IP ${data.attr}" else data.location
        binding.tvStatus.isVisible = data.handleStatus.isNullOrEmpty().not()
        binding.tvStatus.handleStatusColor(true, data.showStatus, data.groupName, true)
        // A null or non-numeric handleStatus counts as 0; values other than 0 and 1 leave the
        // reply area as it is.
        when (data.handleStatus?.toIntOrNull() ?: 0) {
            1 -> {
                // Only the logged-in author sees the reply area. An existing score is shown
                // read-only; otherwise the button shows dimmed until the rating listener enables
                // it.
                if (UserSaved.isLogin() && UserSaved.userId == data.userId) {
                    binding.liReply.isVisible = true
                    binding.btnRating.isVisible = data.userScore.isNullOrEmpty()
                    if (!data.userScore.isNullOrEmpty()) {
                        binding.rating.progress = data.userScore?.toIntOrNull() ?: 0
                        binding.rating.setIsIndicator(true)
                    } else {
                        binding.btnRating.isEnabled = true
                        binding.btnRating.drawableBackground(alpha = 0.37f)
                    }
                } else {
                    binding.liReply.isVisible = false
                }
            }
            0 -> {
                binding.liReply.isVisible = false
            }
        }
        // 免责申明
        Configuration.instance.disclaimer?.let {
            binding.tvDisclaimer.isVisible = true
            binding.tvDisclaimer.text = it
        }

        // A video URL takes precedence over attachments; display mode 2 uses the horizontal size
        // and any other value the vertical size.
        if (data.videoUrl.isNullOrEmpty().not()) {
            binding.videoPlayer.isVisible = true
            binding.nineGridView.isVisible = false
            if (data.platformThumbDisplayMode == 2) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())
            initVideoBuilderMode()
            binding.videoPlayer.previewVideo(this, data.shotImageUrl, data.videoUrl)
            // post defers the start of playback until the view has been laid out with its new size
            // and radius.
            binding.videoPlayer.post { binding.videoPlayer.startPlayLogic() }
        } else if (data.accessoryList.isNullOrEmpty().not()) {
            binding.nineGridView.isVisible = true
            binding.videoPlayer.isVisible = false
            // The grid adapter is built from pictures, while preview handling is given
            // accessoryList.
            binding.nineGridView.adapter = NineGridImageAdapter(this, data.pictures)
            if (data.platformThumbDisplayMode == 2) {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
            }
            binding.nineGridView.previewModel(this, data.accessoryList)
        } else {
            binding.nineGridView.isVisible = false
            binding.videoPlayer.isVisible = false
        }
        binding.btnRating.throttleClick {
            viewModel.uploadRating(mark.toString())
        }

        // A successful upload locks the rating bar and hides the button, so only one score is sent
        // from this screen.
        viewModel.uploadRating.observe(this) {
            if (it) {
                ToastUtils.showShort(R.string.txt_reply_success)
                binding.rating.setIsIndicator(true)
                binding.btnRating.isEnabled = false
                binding.btnRating.isVisible = false
            }
        }
    }

    override fun getGSYVideoPlayer(): EmptyVideoPlayer {
        return binding.videoPlayer
    }

    /**
     * Builds the player options from mCurDetailModel, resolving the video URL through
     * PathUtils.absolutePath.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initEmptyVideoPlayerWithBuilder(
            this, mCurDetailModel?.shotImageUrl, mCurDetailModel?.platformThumbDisplayMode ?: 1
        ) {
            setPlayTag(mCurDetailModel?.id)
            setUrl(PathUtils.absolutePath(mCurDetailModel?.videoUrl))
            setVideoTitle(mCurDetailModel?.title)
        }
    }

    /**
     * A public flag that defaults to false; a null value still blocks the label click but counts
     * as false for liking.
     */
    @JvmField
    var isMyApply: Boolean? = false

    /**
     * Each detail emission creates a new adapter for the item's id and author, so earlier comment
     * rows are dropped.
     */
    private fun initComment(data: PlatformDetailModel) {
        mCommentsAdapter = ApplyCommentAdapter(this, data.id, data.userId)
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = mCommentsAdapter
        // 刷新评论
        binding.stateLayoutDiscuss.onRefresh { viewModel.refreshComments() }
            .showLoading()
    }
}
