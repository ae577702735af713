/*
 * Full-screen detail page for one video, loaded by VideoDetailViewModel for mJumpId. onCreate
 * shows the loading state and observes the empty, error and result live data. Each result is kept
 * in mCurVideoModel, starts an IntegralManager, then goes through setupData, which configures the
 * player and the like, comment, share, collect, full-screen and screenshot buttons, and then
 * through showResponsibility. The player callbacks onPrepared and onCompletion report statistics
 * for mCurVideoModel. isCollect and binding are internal so CollectResultCallback can update the
 * collect button after a toggle.
 */
package com.welmenia.media.video.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadBlurImage
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.style.base.video.BaseTikTokVideoFullActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.formatNumberHandle
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.BottomCommentDialog
import com.welmenia.media.style.ui.dialog.ResponsibilityDialog
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.TikTokVideoPlayer
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.video.R
import com.welmenia.media.video.databinding.VideoActivityVideoDetailTiktokBinding
import com.welmenia.media.video.model.VideoDetailModel
import com.welmenia.media.video.viewmodels.VideoDetailViewModel
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch

@DetailsWhitelist
@PageWhitelist
class VideoDetailTikTokActivity :
        BaseTikTokVideoFullActivity(R.layout.video_activity_video_detail_tiktok) {

    /**
     * 是否是收藏
     */
    internal var isCollect: Boolean = false

    /**详情内容id*/
    @JvmField
    var mJumpId: String? = null

    /**当前视频*/
    private var mCurVideoModel: VideoDetailModel? = null

    /**
     * Bound lazily from the first child of the content view, so it is valid only once the layout
     * is in place; onCreate first touches it after super.onCreate. NONE means no locking, so first
     * access must come from a single thread.
     */
    internal val binding: VideoActivityVideoDetailTiktokBinding by lazy(LazyThreadSafetyMode.NONE) {
        VideoActivityVideoDetailTiktokBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    internal val viewModel by viewModels<VideoDetailViewModel>()

    /**
     * Gives the base player class the player view from this layout.
     */
    override fun getGSYVideoPlayer(): TikTokVideoPlayer {
        return binding.videoPlayer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarTransparentCompat(binding.titleBar)
        // 设置播放tag
        binding.videoPlayer.setPlayTag(mJumpId)

        // In this class, viewModel.getVideoDetail is called only from this refresh handler. The
        // view starts in the loading state until one of the observers below switches it.
        binding.stateLayout
                .onRefresh {
                    viewModel.getVideoDetail(mJumpId)
                }
                .showLoading()
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        // Runs on every emission of result, so each new result replaces mCurVideoModel, builds
        // another IntegralManager and re-binds every listener in setupData.
        viewModel.result.observe(this) {
            binding.stateLayout.showContent()
            mCurVideoModel = it
            // Tied to this lifecycle and to the configured stay time, keyed by the same mJumpId
            // that loaded the page.
            IntegralManager(lifecycle, Configuration.getInstance().stayTime).addIntegralReadNews(
                    mJumpId
            )
            setupData(it)
            showResponsibility(it)
        }
    }

    private fun setupData(it: VideoDetailModel) {
        // 增加阅读量
        lifecycleScope.launch {
            // Launched in lifecycleScope, so it is cancelled with the activity. The same 2 is
            // passed as the content type to the share, like and comment helpers below.
            viewModel.addReadCount(it.id, 2)
        }
        // 标题
        binding.tvTitle.text = it.title

        // 背景
        binding.ivCover
                .loadBlurImage(it.thumbUrl(), radius = 25f)

        // 头像
        if (it.isMediaGroup) {
            // Media-group content shows the group avatar, with the default avatar as placeholder
            // and error image. Tapping the name row opens that group's details. Other content
            // hides the avatar and shows the author instead.
            binding.ivMediaHead.visibility = View.VISIBLE
            binding.ivMediaHead.loadImage(
                    it.groupImageUrl,
                    R.mipmap.pic_login_avatar_def,
                    R.mipmap.pic_login_avatar_def
            )
            binding.tvName.text = it.groupName
            binding.llName.throttleClick { _ ->
                startDetails(
                        this@VideoDetailTikTokActivity,
                        "2",
                        "24",
                        it.groupId,
                        title = it.groupName
                )
            }
        } else {
            binding.ivMediaHead.visibility = View.GONE
            binding.tvName.text = it.author
        }

        // 视频
        // 全屏跟随系统
        initFullscreen()
        // The player is configured from this model's builder before startPlayLogic, so playback
        // uses the new source and options.
        GSYVideo.initTikTokVideoPlayerWithBuilder(videoDetailBuilder(it)).build(binding.videoPlayer)
        binding.videoPlayer.startPlayLogic()
        // The player's own share action opens the same share sheet as llShare, with identical
        // data.
        binding.videoPlayer.setShareCallback {
            shareTiktok(
                    context = this,
                    contentId = it.id,
                    contentType = 2,
                    shareData = ShareModel(
                            shareUrl = it.shareUrl,
                            shareTitle = it.shareTitle,
                            shareImageUrl = it.shareImageUrl,
                            shareDescription = it.shareDescription
                    )
            )
        }
        //双击喜欢事件
        binding.videoController.apply {
            // Touches on the controller go through a GestureDetectorCompat built on
            // doubleClickListener, so double taps there are detected as gestures.
            val doubleClickListener = doubleClickListener(this, this@VideoDetailTikTokActivity, this@VideoDetailTikTokActivity)
            val gestureDetectorCompat = GestureDetectorCompat(context, doubleClickListener)
            setOnTouchListener(doubleClickTouchListener(gestureDetectorCompat))
        }

        val likeUpdateHelper = LikeUpdateHelper(this, it.id, it.title, 2)
        val likeHelper = LikeHelper(this, binding.llLike)
        // Like state and count come through null-safe calls, so a model without interactiveModel
        // passes nulls to initView. initEvent then uses isCanLike, and the update helper carries
        // id, title and content type.
        likeHelper.initView(
                7,
                it.interactiveModel?.status?.isLike,
                it.interactiveModel?.statistics?.likeCount,
                binding.ivLike,
                binding.tvLikeNum,
                true
        )
        likeHelper.initEvent(it.isCanLike)
        likeHelper.setUpdateHelper(likeUpdateHelper)
        // If formatNumberHandle returns an empty string, the comment label text is shown in place
        // of a number.
        binding.tvCommentNum.text = it.interactiveModel?.statistics?.commentCount.toString()
                .formatNumberHandle()
                .ifEmpty { R.string.video_comment.toText() }
        binding.llComment.throttleClick { _ ->
            BottomCommentDialog.showComment(
                    this@VideoDetailTikTokActivity,
                    it.id,
                    it.title.orEmpty(),
                    it.isComment,
                    it.isCanLike,
                    2
            )
        }
        binding.llShare.throttleClick { _ ->
            shareTiktok(
                    context = this@VideoDetailTikTokActivity,
                    contentId = it.id,
                    contentType = 2,
                    shareData = ShareModel(
                            shareUrl = it.shareUrl,
                            shareTitle = it.shareTitle,
                            shareImageUrl = it.shareImageUrl,
                            shareDescription = it.shareDescription
                    )
            )
        }
        // A missing interactiveModel counts as not collected. Here the icon is set statically,
        // orange or white; later toggles go through CollectAction and CollectResultCallback, which
        // animate it.
        isCollect = it.interactiveModel?.status?.isCollect ?: false
        binding.tvCollect.text = if (isCollect) R.string.video_have_collection.toText() else R.string.video_collection.toText()
        binding.ivCollect.setImageResource(if (isCollect) R.mipmap.icon_video_cllection_orange_32_sel else R.mipmap.icon_video_cllection_white_32)
        // withLogin receives CollectAction for this model, so collecting goes through the login
        // wrapper.
        binding.llCollect.throttleClick { _ ->
            withLogin(this@VideoDetailTikTokActivity, CollectAction(this@VideoDetailTikTokActivity, it))
        }
        // The full-screen button is visible only when displayMode equals 2, otherwise it is GONE.
        binding.llFull.visibility = if (it.displayMode == 2) View.VISIBLE else View.GONE
        binding.llFull.throttleClick {
            showFull()
        }
        binding.llScreen.throttleClick {
            // The result of the screenshot is handled by screenshotCallback bound to this
            // activity.
            binding.videoPlayer.screenshot(screenshotCallback(this@VideoDetailTikTokActivity))
        }
    }


    override fun onStateChanged(state: Int) {
        // State 5 shows the play overlay, states 1, 2, 3 and 7 hide it, and any other state leaves
        // its visibility unchanged.
        when (state) {
            5 -> binding.ivPlay.visibility = View.VISIBLE
            1, 2, 3, 7 -> binding.ivPlay.visibility = View.GONE
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        // Reports the start with the current model's id and title. These are null if no result has
        // arrived yet.
        StatisticsHelper.startVideo(
                mCurVideoModel?.id,
                mCurVideoModel?.title,
                binding.videoPlayer.duration
        )
    }

    override fun onCompletion() {
        super.onCompletion()
        // Reports completion with the total duration and the last playing position kept by the
        // base class.
        StatisticsHelper.stopVideoCompletion(
                mCurVideoModel?.id,
                mCurVideoModel?.title,
                binding.videoPlayer.duration,
                mCurrentPositionWhenPlaying
        )
    }

    override fun isAutoBackgroundPlay(): Boolean {
        return GSYVideo.isAutoBackgroundPlay()
    }

    /**
     * 免责声明、版权声明
     */
    private fun showResponsibility(it: VideoDetailModel) {
        var responsibilities = R.string.txt_responsibility.toText()
        val responsibility: String? = if (it.isMediaGroup) {
            Configuration.getInstance().disclaimer
        } else {
            responsibilities = R.string.str_copyright_notice.toText()
            Configuration.getInstance().copyrightNotice
        }
        // With no configured text, the view is left as it was and no click handler is set.
        if (responsibility.isNullOrEmpty()) return
        binding.tvResponsibility.run {
            text = responsibilities
            visibility = View.VISIBLE
            throttleClick {
                // The dialog receives the configured text as body and the chosen label as its
                // title text.
                ResponsibilityDialog.show(this@VideoDetailTikTokActivity, responsibility, responsibilities)
            }
        }
    }
}
