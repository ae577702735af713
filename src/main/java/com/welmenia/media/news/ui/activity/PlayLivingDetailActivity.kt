/*
 * Shows a live broadcast's detail page: the player, a chat room fed by a websocket, audience
 * avatars and follow, collect, share, comment and like controls, with automatic playback retries.
 * The state layout's refresh callback asks the view model for the detail. Each successful result
 * is stored in mLiveModel and mCaptcha, then drives view setup and the chat room. The player
 * builder, websocket setup and retry code all read mLiveModel, so they do nothing useful until it
 * is set. retryCount and interval are shared by the error, prepare and network callbacks to limit
 * how often failed playback is restarted.
 */
package com.welmenia.media.news.ui.activity

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.drake.net.time.Interval
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.gyf.immersionbar.ktx.immersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.coroutines.onSeekBarChangeListener
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.factory.imageloader.withBlur
import com.welmenia.media.global.Configuration
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityPlayLiveBinding
import com.welmenia.media.news.model.AudienceModel
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.model.PlayLiveChatRoomModel
import com.welmenia.media.news.ui.adapter.FullAudienceAdapter
import com.welmenia.media.news.ui.adapter.FullChatRoomAdapter
import com.welmenia.media.news.utils.LiveRoomCaptcha
import com.welmenia.media.news.utils.chatKey
import com.welmenia.media.news.utils.chatRoomBaseWsUrl
import com.welmenia.media.news.utils.createWebSocket
import com.welmenia.media.news.viewmodels.PlayLivingViewModel
import com.welmenia.media.style.base.collectStateUiStateFlow
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.common.jumpWeb
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.formatNumberCompat
import com.welmenia.media.style.model.EventFollowModel
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.FollowHelper
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.PlayLiveVideoPlayer
import com.welmenia.media.style.widget.superLike.LikeHelper
import com.welmenia.media.style.widget.superLike.LikeUpdateHelper
import com.welmenia.media.utils.PathUtils
import com.welmenia.websocket.SimpleListener
import com.welmenia.websocket.SocketListener
import com.welmenia.websocket.WebSocketHandler
import com.welmenia.websocket.WebSocketManager
import com.welmenia.websocket.response.ErrorResponse
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import java.util.concurrent.TimeUnit

@DetailsWhitelist
@PageWhitelist
class PlayLivingDetailActivity : BaseVideoFullActivity<PlayLiveVideoPlayer>(R.layout.news_activity_play_live), NetworkUtils.OnNetworkStatusChangedListener {

    val binding: NewsActivityPlayLiveBinding by viewBinding()
    val viewModel: PlayLivingViewModel by viewModels()
    /**
     * Countdown started by onError that retries playback when it finishes; resetInterval cancels
     * it and clears it.
     */
    private var interval: Interval? = null
    /**
     * Retries left for onError. resetInterval restores it to 3 and each scheduled retry uses one.
     * onDisconnected sets it to -1, so onError schedules nothing until the next resetInterval.
     */
    private var retryCount: Int = 3

    @JvmField
    var liveId: String? = null
    /**
     * Current collect state. initInteract seeds it and the collect callback replaces it, so each
     * click requests the opposite state.
     */
    var isCollect = false
    private var isFollow = false
    /**
     * Rebuilt on each detail success. Playback starts automatically only when its isCaptchaSuccess
     * is true. It is cleared in onDestroy.
     */
    private var mCaptcha: LiveRoomCaptcha? = null
    /**
     * Null until the first detail success, so every reader uses safe calls or checks it first.
     */
    var mLiveModel: LiveDetailModel? = null

    private val mChatRoomAdapter = FullChatRoomAdapter()
    private val mAudienceAdapter = FullAudienceAdapter()
    private var mWebSocketManager: WebSocketManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        immersionBar()

        binding.titleBar.setSystemPadding()

        binding.ivClose.throttleClick {
            finish()
        }
        // Registered for the whole activity lifetime and unregistered in onDestroy. onConnected
        // and onDisconnected steer the retry logic.
        NetworkUtils.registerNetworkStatusChangedListener(this)

        binding.videoPlayer.setPlayTag(liveId)

        withBlur(binding.blurView, binding.root, window.decorView.background, 7.5f, R.color.material_black_1000_alpha_40.toColorInt())

        // The refresh callback requests the detail for liveId, and showLoading puts the layout
        // into its loading state.
        binding.stateLayout.onRefresh {
            viewModel.getLiveDetail(liveId)
        }.showLoading()

        collectStateUiStateFlow(viewModel, binding.stateLayout)

        // Model and captcha are stored before initViews because initVideoPlay and
        // getGSYVideoOptionBuilder read both fields. collectLatest drops an unfinished handling of
        // an older value when a newer one arrives.
        lifecycleScope.launch {
            viewModel.detailStateFlow.collectLatest { model ->
                (model as? UiState.Success)?.data?.let {
                    mLiveModel = it
                    mCaptcha = LiveRoomCaptcha(this@PlayLivingDetailActivity, it)
                    initViews(it)
                    showChatRoom(it)
                }
            }
        }

        lifecycleScope.launch {
            // A successful comment state carries the audience list shown next to the viewer count.
            viewModel.commentStateFlow.collectLatest { list ->
                (list as? UiState.Success)?.data?.let { showAudience(it) }
            }
        }

        lifecycleScope.launch {
            // A successful interact state carries the collect and like status plus counts used by
            // initInteract.
            viewModel.interactStateFlow.collectLatest { interact ->
                (interact as? UiState.Success)?.data?.let { initInteract(it) }
            }
        }
    }

    /**
     * Fills the page from one detail model: layout by orientation, header, follow, external link,
     * status icon and player. It also wires the click handlers that need the model's ids.
     */
    private fun initViews(model: LiveDetailModel) {
        // Runs in its own coroutine so the rest of the view setup does not wait for the read-count
        // call.
        lifecycleScope.launch {
            viewModel.addReadCount(model.id, 3)
        }
        initUiByOrientation(model)

        binding.ivLiveBg.loadImage(model.backgroundUrl) { crossfade(true) }

        // A media group shows a follow button and opens the group's details on a head tap.
        // Otherwise the tenant's logo and name are shown, the follow button is hidden and the head
        // has no click action.
        if (model.isMediaGroup) {
            binding.ivHead.loadImage(model.groupImageUrl) { crossfade(true) }
            binding.tvName.text = model.groupName
            binding.tvFocus.isVisible = true
            binding.focusDivider.isGone = true
            binding.flHead.throttleClick {
                startDetails("2", "24", model.groupId, null, title = model.groupName)
            }
        } else {
            binding.ivHead.loadImage(model.tenantLogo) { crossfade(true) }
            binding.tvName.text = model.tenantName
            binding.tvFocus.isGone = true
            binding.focusDivider.isVisible = true
        }

        isFollow = model.groupIsFans
        updateFollowState()

        // withLogin gates the request, which asks for the opposite of isFollow. The button is not
        // changed here; it updates when the event_follow event arrives.
        binding.tvFocus.throttleClick {
            withLogin {
                model.groupId?.let { FollowHelper.updateFollowState(this@PlayLivingDetailActivity, it, "24", !isFollow, "8") }
            }
        }

        // Bound to this activity's lifecycle. Only events for this model's group with the app
        // subtype change isFollow.
        LiveEventBus.get("event_follow", EventFollowModel::class.java).observe(this) {
            if (it.id == model.groupId && it.subType == EventFollowModel.SUB_TYPE_APP) {
                isFollow = it.fansState
                updateFollowState()
            }
        }

        binding.videoPlayer.let {
            // Sets up the player builder and cover. Playback is started only when the captcha
            // already succeeded.
            initVideoPlay(model)
        }

        binding.ivFullscreen.throttleClick {
            showFull()
        }

        // The link area is shown only when the model enables it. A tap does nothing if
        // externalLinkUrl is null.
        if (model.isShowLink) {
            binding.flLink.isVisible = true
            binding.ivLink.loadImage(model.externalLinkImage) { crossfade(true) }
            binding.ivLink.throttleClick {
                model.externalLinkUrl?.let {
                    jumpWeb(it)
                }
            }
        } else {
            binding.flLink.isGone = true
        }

        // Picks the waiting, living or playback icon. Any other status leaves the icon unchanged.
        when (model.liveStatus) {
            "1" -> binding.ivLiveStatus.setImageResource(R.mipmap.icon_play_live_status_wait)
            "2" -> binding.ivLiveStatus.setImageResource(R.mipmap.icon_play_live_status_living)
            "3" -> binding.ivLiveStatus.setImageResource(R.mipmap.icon_play_live_status_playback)
        }

        // Pads the seek bar by the system gesture inset so drags on it are not taken by edge
        // gestures. The insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.pbProgress) { v, insets ->
            val gestureInsets = insets.systemGestureInsets
            v.updatePadding(bottom = gestureInsets.bottom)
            insets
        }
    }

    /**
     * Vertical streams get a full-screen player, a 220dp comment area at the bottom and no
     * fullscreen button. Horizontal streams get a 16:9 player under the title bar and use the
     * player's own time progress instead of the bottom seek bar.
     */
    private fun initUiByOrientation(model: LiveDetailModel) {
        if (model.isVertical) {
            binding.videoPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.MATCH_PARENT
            }
            binding.commentRoot.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = 220f.dp2px().toInt()
            }
            // Clearing the comment area's top constraint lets its fixed 220dp height sit against
            // its remaining anchor instead of stretching.
            ConstraintSet().also {
                it.clone(binding.clRoot)
                it.clear(R.id.comment_root, ConstraintSet.TOP)
                it.applyTo(binding.clRoot)
            }

            binding.ivFullscreen.isGone = true
            // In vertical mode the bottom seek bar appears only when a recorded file will play: a
            // subscribe video while waiting, or a playback video after the live. The interact
            // bar's margin then grows from 16dp to 40dp to clear the seek bar.
            if (model.liveStatus == "1") {
                if (model.subscribeVideoUrl.isNullOrEmpty()) {
                    binding.llProgressBar.isGone = true
                    binding.clInteract.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomMargin = 16f.dp2px().toInt()
                    }
                } else {
                    binding.llProgressBar.isVisible = true
                    binding.clInteract.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomMargin = 40f.dp2px().toInt()
                    }
                }
            } else if (model.liveStatus == "3") {
                if (model.playbackVideoUrl.isNullOrEmpty()) {
                    binding.llProgressBar.isGone = true
                    binding.clInteract.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomMargin = 16f.dp2px().toInt()
                    }
                } else {
                    binding.llProgressBar.isVisible = true
                    binding.clInteract.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomMargin = 40f.dp2px().toInt()
                    }
                }
            } else {
                binding.llProgressBar.isGone = true
                binding.clInteract.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    bottomMargin = 16f.dp2px().toInt()
                }
            }
            binding.videoPlayer.setShowTimeProgress(false)
        } else {
            binding.videoPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                // Keeps 16:9 by integer math, for example a 1080 px wide screen gives 1080 * 9 /
                // 16 = 607 px, with the fraction dropped.
                height = ScreenUtils.getScreenWidth() * 9 / 16
                topMargin = 42f.dp2px().toInt()
            }

            ConstraintSet().also {
                it.clone(binding.clRoot)
                // Pins the player under the title bar so the 42dp top margin is measured from the
                // bar.
                it.connect(R.id.video_player, ConstraintSet.TOP, R.id.title_bar, ConstraintSet.BOTTOM)
                it.applyTo(binding.clRoot)
            }

            binding.ivFullscreen.isVisible = true
            binding.clInteract.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = 16f.dp2px().toInt()
            }
            binding.llProgressBar.isGone = true
            // Time progress is shown only when getVideoUrlAndLooping will choose a recorded file
            // rather than the stream.
            if (model.liveStatus == "1") {
                binding.videoPlayer.setShowTimeProgress(!model.subscribeVideoUrl.isNullOrEmpty())
            } else if (model.liveStatus == "3") {
                binding.videoPlayer.setShowTimeProgress(!model.playbackVideoUrl.isNullOrEmpty())
            } else {
                binding.videoPlayer.setShowTimeProgress(false)
            }
        }

    }

    /**
     * Opens the chat socket, then sets up the list with transparent 16-unit dividers. The live
     * description becomes the first chat item, and a null or empty description leaves the list as
     * it is.
     */
    private fun showChatRoom(model: LiveDetailModel) {
        // 聊天室
        initChatRoomWebSocket()
        binding.rvComment.divider {
            setDivider(16, true)
            includeVisible = true
            setDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding.rvComment.adapter = mChatRoomAdapter
        model.description?.let {
            if (it.isNotEmpty()) {
                mChatRoomAdapter.submitList(mutableListOf(PlayLiveChatRoomModel(it)))
            }
        }
    }

    /**
     * Does nothing when the live id is null or empty. Otherwise it creates and starts a socket for
     * this id, then attaches the listener to the socket registered under id.chatKey(), the same
     * key onPause and onResume use.
     */
    private fun initChatRoomWebSocket() {
        mLiveModel?.id?.let {
            if (it.isEmpty()) {
                return@let
            }
            mWebSocketManager = createWebSocket(this, mLiveModel!!.id, chatRoomBaseWsUrl)
            mWebSocketManager?.start()

            WebSocketHandler.getWebSocket(mLiveModel!!.id.chatKey()).addListener(mWebSocketListener)
        }
    }

    /**
     * Each incoming message is parsed as one chat item, and text that is not valid JSON is
     * dropped. Valid items are appended on the main thread, because the adapter and RecyclerView
     * must only be touched there, and the list scrolls to the newest item.
     */
    private val mWebSocketListener: SocketListener = object : SimpleListener() {
        override fun <T : Any?> onMessage(message: String, response: T?) {
            try {
                val chatRoom = try {
                    GsonBuilder().serializeNulls().create().fromJson(message, PlayLiveChatRoomModel::class.java)
                } catch (_: JsonSyntaxException) {
                    null
                }
                chatRoom?.let {
                    runOnUiThread {
                        mChatRoomAdapter.add(it)
                        // After an add there is at least one item, so this scrolls to index
                        // itemCount - 1. The 0 branch only guards an empty adapter.
                        binding.rvComment.scrollToPosition(
                            if (mChatRoomAdapter.itemCount > 0) mChatRoomAdapter.itemCount - 1 else 0
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSendDataError(errorResponse: ErrorResponse) {
            // A failed send is only released, so nothing is reported to the user.
            errorResponse.release()
        }
    }

    /**
     * Tears the chat socket down while the page is paused: it disconnects, detaches the listener
     * and unregisters the key. No messages arrive in the background, and onResume finds no socket
     * and builds a new one.
     */
    override fun onPause() {
        super.onPause()

        mLiveModel?.let {
            it.id?.let { id ->
                WebSocketHandler.getWebSocket(id.chatKey())?.apply {
                    disConnect()
                    removeListener(mWebSocketListener)
                    WebSocketHandler.removeWebSocket(id.chatKey())
                }
            }
        }
    }

    /**
     * Rebuilds the chat socket only when none is registered under this live's key, so a resume
     * without a prior pause does not add a second listener.
     */
    override fun onResume() {
        super.onResume()

        mLiveModel?.let {
            it.id?.let { id ->
                if (WebSocketHandler.getWebSocket(id.chatKey()) == null) {
                    initChatRoomWebSocket()
                }
            }
        }
    }

    /**
     * Shows the viewer count and at most the first 6 avatars only when showAudience is true. When
     * it is false the count becomes invisible and keeps its space, while the avatar list is
     * removed from layout.
     */
    private fun showAudience(list: List<AudienceModel>) {
        if (mLiveModel?.showAudience == true) {
            binding.flAudienceCount.isVisible = true
            binding.tvAudienceCount.text = String.format(getString(R.string.news_play_live_view_count_suffix), mLiveModel?.viewCount.formatNumberCompat(true))

            if (list.isNotEmpty()) {
                binding.rvAudience.isVisible = true
                binding.rvAudience.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                binding.rvAudience.adapter = mAudienceAdapter
                mAudienceAdapter.submitList(list.take(6))
                // Removes the previous decoration so repeated audience updates do not stack extra
                // offsets.
                if (binding.rvAudience.itemDecorationCount > 0) {
                    binding.rvAudience.removeItemDecorationAt(0)
                }
                binding.rvAudience.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Every avatar except the first is shifted left by 10dp, so the avatars
                        // overlap.
                        outRect.left = (-10f).dp2px().toInt()
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.left = 0
                        }
                    }
                })
            } else {
                binding.rvAudience.isGone = true
            }
        } else {
            binding.flAudienceCount.isInvisible = true
            binding.rvAudience.isGone = true
        }
    }

    /**
     * Followed shows a white background with dark text; not followed shows the default background
     * with white text.
     */
    private fun updateFollowState() {
        binding.tvFocus.text = if (isFollow) R.string.txt_focused.toText() else R.string.txt_focus.toText()
        if (isFollow) {
            binding.tvFocus.drawableBackground(R.color.white.toColorInt())
            binding.tvFocus.setTextColor(R.color.app_main_text_color_90.toColorInt())
        } else {
            binding.tvFocus.drawableBackground()
            binding.tvFocus.setTextColor(R.color.white.toColorInt())
        }
    }

    /**
     * Binds collect, share, comment and like to the latest interact status. The share, comment and
     * like actions read ids and flags from mLiveModel at the time they run.
     */
    private fun initInteract(model: InteractiveModel) {
        isCollect = model.status.isCollect
        binding.ivCollect.setImageResource(if (isCollect) R.mipmap.icon_interflow_cllection_orange_sel else R.mipmap.icon_video_collect_solid_white)
        binding.ivCollect.throttleClick {
            withLogin {
                // The callback receives the resulting state, which replaces isCollect and the
                // icon.
                viewModel.collect(mLiveModel?.id, !isCollect) { status ->
                    isCollect = status
                    binding.ivCollect.setImageResource(if (status) R.mipmap.icon_interflow_cllection_orange_sel else R.mipmap.icon_video_collect_solid_white)
                }
            }
        }

        binding.ivShare.throttleClick {
            // Encrypted lives cannot be shared, so only a hint is shown.
            if (mLiveModel != null && mLiveModel!!.isEncryption) {
                toast(R.string.news_live_captcha_hint)
            } else {
                shareContent(this@PlayLivingDetailActivity, mLiveModel?.id, 3, ShareModel(mLiveModel?.shareUrl, mLiveModel?.shareTitle, mLiveModel?.shareImageUrl, mLiveModel?.shareDescription))
            }
        }

        // Commenting is allowed when the model allows it, or the model or flag is missing, and the
        // global configuration also allows it. Disallowed comments get dimmer text, 40% white
        // instead of 60%.
        val canComment = (mLiveModel?.isComment ?: true) && Configuration.getInstance().globalCanComment()
        binding.tvComment.setTextColor((if (canComment) R.color.color_white_60 else R.color.color_white_40).toColorInt())

        binding.flComment.throttleClick(CommentClickListener(canComment, this))

        // 点赞
        val helper = LikeUpdateHelper(this, mLiveModel?.id, mLiveModel?.title, 3)
        // Seeds the like button from the interact status and count. The update helper reports like
        // changes for this live id.
        with(
            LikeHelper(
                this, binding.flLike
            )
        ) {
            initView(
                15,
                model.status.isLike,
                model.statistics.likeCount,
                binding.ivLike,
                binding.tvLikeNum,
                true
            )
            initEvent(true)
            setUpdateHelper(helper)
        }
    }

    /**
     * Title and URL come from mLiveModel, so if it is still null the builder gets neither.
     * Controls hide after 2000 ms.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initM3U8VideoPlayerWithBuilder {
            mLiveModel?.let {
                setVideoTitle(it.title)

                getVideoUrlAndLooping(it) { url, isLooping ->
                    setUrl(url)
                }
            }

            setPlayTag(liveId)
            setDismissControlTime(2000)
        }
    }

    override fun getGSYVideoPlayer(): PlayLiveVideoPlayer {
        return binding.videoPlayer
    }

    // 是否允许后台播放
    override fun isAutoBackgroundPlay(): Boolean {
        return GSYVideo.isAutoBackgroundPlay()
    }

    /**
     * Uses the orientation-specific default drawable behind the placeholder cover. Playback is
     * started here only after a successful captcha.
     */
    private fun initVideoPlay(model: LiveDetailModel) {
        initVideoBuilderMode()

        val def = if (mLiveModel?.isVertical == true) R.drawable.icon_play_live_vertical_def else R.drawable.icon_play_live_horizontal_def

        // 封面
        binding.videoPlayer.loadCoverImage(model.placeholderUrl, def)

        if (mCaptcha != null && mCaptcha!!.isCaptchaSuccess) {
            // 播放
            binding.videoPlayer.startPlayLogic()
        }
    }

    /**
     * Picks the URL by live status. Status "1" uses the subscribe video (looping) when present,
     * else the secret live URL of the stream. Status "2" always uses the secret live URL. Status
     * "3" uses the playback video (looping) when present, else the raw stream. Any other status
     * uses the raw stream, not looping.
     */
    private fun getVideoUrlAndLooping(model: LiveDetailModel, block: (url: String?, isLooping: Boolean) -> Unit) {
        when (model.liveStatus) {
            "1" -> {
                if (model.subscribeVideoUrl.isNullOrEmpty()) {
                    block(PathUtils.getSecretLiveUrl(model.stream), false)
                } else {
                    block(PathUtils.absolutePath(model.subscribeVideoUrl), true)
                }
            }

            "2" -> {
                block(PathUtils.getSecretLiveUrl(model.stream), false)
            }

            "3" -> {
                if (model.playbackVideoUrl.isNullOrEmpty()) {
                    block(model.stream, false)
                } else {
                    block(PathUtils.absolutePath(model.playbackVideoUrl), true)
                }
            }

            else -> {
                block(model.stream, false)
            }
        }
    }

    /**
     * Mirrors player progress on the bottom seek bar and time labels. A zero progress value leaves
     * the bar where it is.
     */
    private fun initVideoPlayerProgress() {
        binding.videoPlayer.setGSYVideoProgressListener { progress, secondProgress, currentPosition, duration ->
            if (progress != 0) {
                binding.pbProgress.progress = progress
            }
            binding.tvTotal.text = CommonUtil.stringForTime(duration)
            if (currentPosition > 0) {
                binding.tvCurrent.text = CommonUtil.stringForTime(currentPosition)
            }
        }

        binding.pbProgress.onSeekBarChangeListener {
            onStopTrackingTouch { seekBar ->
                seekBar?.let {
                    // The progress is a percentage of the duration, and it is multiplied before
                    // dividing so small values do not truncate to 0. For example, 25 of a 200000
                    // ms video seeks to 50000 ms.
                    val time = it.progress * binding.videoPlayer.duration / 100
                    binding.videoPlayer.seekTo(time.toLong())
                }
            }
        }
    }

    /**
     * Progress listeners are attached only once the player is prepared. A successful prepare also
     * restores the full retry budget and cancels any pending retry.
     */
    override fun onPrepared() {
        super.onPrepared()
        initVideoPlayerProgress()
        StatisticsHelper.startLive(mLiveModel?.id, mLiveModel?.title)
        resetInterval()
    }

    override fun onCompletion() {
        super.onCompletion()
        // A natural end reports a stop only if the user did not stop playback, since onClickStop
        // already reports that case.
        if (!isClickStop) StatisticsHelper.stopLive(mLiveModel?.id, mLiveModel?.title)
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
        super.onClickStop(url, *objects)
        StatisticsHelper.stopLive(mLiveModel?.id, mLiveModel?.title)
    }

    /**
     * A failed start clears the countdown and retries immediately instead of waiting.
     */
    override fun onClickStartError(url: String?, vararg objects: Any?) {
        resetInterval()
        retryVideoPlayWhenNetworkAble()
        super.onClickStartError(url, *objects)
    }

    /**
     * Each error consumes one retry and starts a one-second interval tied to this lifecycle that
     * ticks only while the activity is resumed. When it finishes, playback is retried. With the
     * budget at 0 or -1 nothing is scheduled.
     */
    override fun onError(what: Int, extra: Int) {
        if (retryCount > 0) {
            retryCount--
            interval = Interval(0, 1, TimeUnit.SECONDS, 30)
                .life(this)
                .onlyResumed(this)
                .finish {
                    retryVideoPlayWhenNetworkAble()
                }.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        mCaptcha = null
    }

    override fun onDisconnected() {
        // Blocks error retries while offline; onConnected retries directly, and the next
        // successful prepare restores the budget.
        retryCount = -1
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        retryVideoPlayWhenNetworkAble()
    }

    private fun resetInterval() {
        retryCount = 3
        interval?.cancel()
        interval = null
    }

    /**
     * Retries only when the user has not stopped playback and nothing is playing or preparing. A
     * model and a successful captcha are also required. In the background it retries only if
     * background playback is allowed.
     */
    private fun retryVideoPlayWhenNetworkAble() {
        // 是否点击停止
        if (!isClickStop) {
            if (!binding.videoPlayer.isPlaying && !binding.videoPlayer.isPreparing) {
                // 仅在验证成功后自动重试播放
                if ((mLiveModel != null) && (mCaptcha?.isCaptchaSuccess == true)) {
                    getVideoUrlAndLooping(mLiveModel!!) { url, isLooping ->
                        if (AppUtils.isAppForeground()) {
                            retryPlayLogic(url, false, mLiveModel!!.title)
                        } else if (isAutoBackgroundPlay()) {
                            retryPlayLogic(url, false, mLiveModel!!.title)
                        }
                    }
                }
            }
        }
    }
}
