/*
 * Shows one live broadcast's detail screen: the detail is requested by liveId through
 * LiveDetailViewModel, and each emitted LiveDetailModel drives the title bar style, the video
 * player or top image, the tabs and the collect, share and comment actions. Video lives (isGraphic
 * false) play only after the LiveRoomCaptcha check passes, and getVideoUrlAndLooping picks their
 * URL and looping from liveStatus each time the player builds its options. Playback errors and
 * network changes go into one retry path that shares retryCount, interval and the captcha result.
 * Pausing and resuming post close_socket and open_socket events carrying liveId.
 */
package com.welmenia.media.news.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.drake.net.time.Interval
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.welmenia.media.extensions.addPaddingTop
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.gone
import com.welmenia.media.extensions.invisible
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.extensions.visible
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityLiveBinding
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.model.LiveTabItem
import com.welmenia.media.news.utils.LiveRoomCaptcha
import com.welmenia.media.news.viewmodels.LiveDetailViewModel
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.extensions.execute
import com.welmenia.media.style.extensions.formatNumberCompat
import com.welmenia.media.style.extensions.isCommentTextColor
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.ui.dialog.BottomInputDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.LivePopup
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.LiveVideoPlayer
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.PathUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * <p>直播详情
 */
@PageWhitelist
    @DetailsWhitelist
class LivingDetailActivity: BaseVideoFullActivity<LiveVideoPlayer>(R.layout.news_activity_live), NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Key for the detail request, the player play tag and both socket events; it is read from
     * onCreate onward and is passed on even when null.
     */
    @JvmField
    var liveId: String? = null
    private val binding by viewBinding<NewsActivityLiveBinding>()
    private val viewModel by viewModels<LiveDetailViewModel>()
    private var interval: Interval? = null
    /**
     * Retries left for onError; resetInterval sets it back to 3, and onDisconnected sets it to -1
     * so onError schedules nothing until a prepare or start error resets it.
     */
    private var retryCount = 3
    var isCollected = false
    /**
     * Latest detail model; every player callback below does nothing while it is still null.
     */
    private var mCurLiveModel: LiveDetailModel? = null
    /**
     * Built from the first model only and kept for later emissions; its isCaptchaSuccess gates the
     * first play and every retry.
     */
    private var mCaptcha: LiveRoomCaptcha? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NetworkUtils.registerNetworkStatusChangedListener(this)
        binding.ivBack.throttleClick { onBack() }
        binding.videoPlayer.setPlayTag(liveId)
        // No other line here calls liveDetailInfo, so the first load and the error page's retry
        // both go through this refresh action.
        binding.stateLayout.onRefresh { viewModel.liveDetailInfo(liveId) }.showLoading()
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.liveDetailLiveData.observe(this) {
            binding.stateLayout.showContent()
            mCurLiveModel = it
            // Later emissions reuse the first captcha object, so its success state carries over to
            // a reloaded model.
            if (mCaptcha==null) {
                mCaptcha = LiveRoomCaptcha(this, it)
            }
            // Shown on every emission; the callback starts playback only for video lives, so
            // graphic lives just pass the check.
            mCaptcha?.showCaptchaDialog {
                if (!it.isGraphic) binding.videoPlayer.startPlayLogic()
            }
            IntegralManager(lifecycle = lifecycle, Configuration.instance.stayTime).addIntegralReadNews(it.id)
            // Tab types are 1 room, 2 chat and 3 more lives, in that order. With only showChatRoom
            // and showMoreLive set, items is [2, 3], so the two-tab strip shows.
            val items = mutableListOf<LiveTabItem>()
            //直播间
            if (it.showLiveStreamingRoom){
                items.add(LiveTabItem(1, getString(R.string.news_str_living_detail_room)))
            }
            //聊天室
            if (it.showChatRoom){
                items.add(LiveTabItem(2, getString(R.string.news_str_living_detail_chat_room)))
            }
            //更多直播
            if (it.showMoreLive){
                items.add(LiveTabItem(3, getString(R.string.news_str_living_detail_more_live)))
            }
            if (items.isNotEmpty()){
                // A single tab hides the strip and divider and leaves one page in the pager.
                if (items.size > 1){
                    binding.tabLayout.visible()
                    binding.divider.visible()
                }else{
                    binding.tabLayout.gone()
                    binding.divider.gone()
                }
                binding.viewPager2.visible()
                binding.viewPager2.adapter = liveTabAdapter(items, it)
                // The bottom input bar belongs to the chat tab, so it shows only while the
                // selected item has type 2.
                binding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        val item = items.get(position)
                        binding.bottomBar.visibility = if (item.type == 2) View.VISIBLE else View.GONE
                    }

                })
                binding.tabLayout.setViewPager(binding.viewPager2, items.map { item -> item.name }.toTypedArray())
                binding.tabLayout.setIndicatorColor(SkinTheme.colorPrimary())
                //设置用色调
                binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary()) // 修改字体颜色
                // defaultPage names a tab type, not a position: with items [2, 3] and defaultPage
                // 3, indexOfFirst gives 1. If that type is absent, indexOfFirst returns -1 and
                // that value is passed on unchanged.
                when(it.defaultPage){
                    1 -> {
                        val index = items.indexOfFirst { item -> item.type == 1 }
                        binding.tabLayout.setInitCurrentTab(index)
                        binding.bottomBar.gone()
                    }
                    2 -> {
                        val index = items.indexOfFirst { item -> item.type == 2 }
                        binding.tabLayout.setInitCurrentTab(index)
                        binding.bottomBar.visible()
                    }
                    3 -> {
                        val index = items.indexOfFirst { item -> item.type == 3 }
                        binding.tabLayout.setInitCurrentTab(index)
                        binding.bottomBar.gone()
                    }
                    else -> {
                        binding.tabLayout.setInitCurrentTab(0)
                        // Any other defaultPage opens the first tab; items is non-empty here, so
                        // index 0 exists.
                        binding.bottomBar.visibility = if (items.get(0).type == 2) View.VISIBLE else View.GONE
                    }
                }
            }else{
                // With no tabs, the pager, strip, divider and bottom bar are all hidden.
                binding.tabLayout.gone()
                binding.viewPager2.gone()
                binding.divider.gone()
                binding.bottomBar.gone()
            }
            //初始化UI
            initViews(it)
            lifecycleScope.launch {
                onLiveModelLoaded(this@LivingDetailActivity, it)
            }
        }
        lifecycleScope.launch {
            // collectLatest drops the handling of an older comment state once a newer one arrives.
            viewModel.commentStateFlow.collectLatest(commentStateCollector(this@LivingDetailActivity))
        }
    }

    /**
     * Video lives get a transparent bar with white icons over the player; graphic lives get a
     * white bar with dark icons above the top image.
     */
    private fun initTitleBar(it: LiveDetailModel) {
        if (!it.isGraphic) {
            showStatusBarCompat(binding.statusBar, false)
            binding.titleBar.setBackgroundColor(Color.TRANSPARENT)
            binding.ivBack.setImageResource(R.mipmap.icon_com_return_white_24)
            binding.topTitleView.setTextColor(R.color.white.toColorInt())
            binding.ivMore.setImageResource(R.mipmap.icon_com_share_white_24)
        }else {
            showStatusBarCompat(binding.statusBar, true)
            binding.titleBar.setBackgroundColor(Color.WHITE)
            binding.ivBack.setImageResource(R.mipmap.icon_com_return_back_24)
            binding.topTitleView.setTextColor(R.color.app_main_text_color_80.toColorInt())
            binding.ivMore.setImageResource(R.mipmap.icon_com_share_24)
            // The solid bar takes space, so the content gets 46 of top padding and the view-count
            // badge moves 18dp lower; both are added to the current values on each call.
            binding.container.addPaddingTop(46.0f,true)
            binding.flVideoNumber.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin += 18f.dp2px().toInt()
            }
        }
    }

    /**
     * Called on each model emission, so every click listener below is set again and captures that
     * emission's model.
     */
    private fun initViews(it: LiveDetailModel) {
        initTitleBar(it)
        //是否是图文直播
        if (!it.isGraphic) {
            binding.videoPlayer.visible()
            binding.topImage.gone()
            //是否显示观看人数
            if (it.showAudience) {
                binding.flVideoNumber.visible()
                binding.tvVideoNumber.text = it.viewCount.formatNumberCompat(true)
            } else {
                binding.flVideoNumber.gone()
            }
        } else {
            binding.videoPlayer.gone()
            binding.topImage.visible()
            // For graphic lives the view-count badge waits for the image: it hides on start and on
            // error and shows only on success when showAudience is set.
            binding.topImage.loadImage(
                it.picWordTopImage, onStart = {
                    binding.flVideoNumber.gone()
                }, onError = { _, _ ->
                    binding.flVideoNumber.gone()
                }, onSuccess = { _, _ ->
                    if (it.showAudience) {
                        binding.flVideoNumber.visible()
                        binding.tvVideoNumber.text = it.viewCount.formatNumberCompat(true)
                    }
                }
            )
        }
        binding.topTitleView.text = it.title
        binding.topTitleView.requestFocus()
        //更多
        binding.ivMore.throttleClick { _ ->
            XPopup.Builder(this@LivingDetailActivity)
                .atView(binding.ivMore)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .isLightStatusBar(it.isGraphic)
                .asCustom(LivePopup(this@LivingDetailActivity, it.id, it.title) {
                    onShare { gotoShare(it) }
                    // The popup reports the new collect state, and the title-bar icon is kept in
                    // step with it.
                    onCollect { complete ->
                        isCollected = complete
                        binding.ivCollect.setImageResource(if (isCollected) R.mipmap.icon_interflow_cllection_orange_sel else R.mipmap.icon_interflow_cllection_black)
                    }
                })
                .show()
        }
        //初始化播放器
        if (!it.isGraphic){
            initVideoPlay(it)
        }
        //初始化状态
        lifecycleScope.launch {
            // Errors are swallowed, so the collect icon keeps its default when the status call
            // fails; only the second part of each emitted pair is read.
            viewModel.getInteractionStatus(it.id).catch {  }.collectLatest { (_, state)->
                isCollected = state.isCollect
                binding.ivCollect.setImageResource(if (isCollected) R.mipmap.icon_interflow_cllection_orange_sel else R.mipmap.icon_interflow_cllection_black)
            }
        }
        binding.ivCollect.throttleClick { _ ->
            withLogin {
                lifecycleScope.launch {
                    // The current isCollected is sent so the view model can switch it; contentType
                    // 3 matches the type used for sharing. On success the returned state is stored
                    // and the Lottie animation plays toward it.
                    viewModel.updateCollectStatus(
                        contentId = it.id,
                        contentType = 3,
                        sourceName = it.title,
                        isCollect = isCollected,
                        onSuccess = { isSave ->
                            DialogManager.waitDismiss()
                            binding.ivCollect.execute(
                                assetsName = "lottie/collect_com.json",
                                isFinish = isSave.also { isCollected = it },
                                default = R.mipmap.icon_interflow_cllection_black
                            )
                        },
                        onStart = {
                            DialogManager.wait(this@LivingDetailActivity)
                        }, onError = {
                            DialogManager.waitDismiss()
                        }
                    )
                }
            }
        }
        binding.ivShareLink.throttleClick { _ -> gotoShare(it) }
        // Comments are open only when both the live and the global setting allow them; this is
        // read once per initViews, not at click time.
        val isOpenComment = it.isComment && Configuration.instance.globalCanComment()
        binding.comment.isCommentTextColor(isOpenComment)
        binding.comment.throttleClick { _ ->
            if (isOpenComment) {
                BottomInputDialog.show(this@LivingDetailActivity) { dismiss, content ->
                    withLogin {
                        viewModel.liveSendComment(content, it.id, it.title)
                        dismiss()
                    }
                }
            }else toast(R.string.txt_canot_comment)
        }

    }

    /**
     * Encrypted lives are never shared; a captcha hint toast is shown instead.
     */
    internal fun gotoShare(it: LiveDetailModel) {
        if (!it.isEncryption){
            shareContent(
                this, it.id, 3, ShareModel(it.shareUrl, it.shareTitle, it.shareImageUrl, it.shareDescription)
            )
        }else toast(R.string.news_live_captcha_hint)
    }

    /************************************************播放状态*****************************************************/
    @SuppressLint("SetTextI18n")
    private fun initVideoPlay(it: LiveDetailModel,) {
        initVideoBuilderMode()
        binding.videoPlayer.loadCoverImage(it.placeholderUrl, R.drawable.icon_play_live_horizontal_def)
        binding.videoPlayer.setUiStatusChangeListener(object :
            LiveVideoPlayer.UiStatusChangeListener {
            override fun showWidget() {
                binding.topTitleView.visible()
                binding.topTitleView.requestFocus()
            }
            override fun hideWidget() {
                binding.topTitleView.invisible()
            }
        })
        // The progress bar is shown exactly for the recorded-video cases that
        // getVideoUrlAndLooping marks as looping.
        setLivePlayerPlaybackUI(it)
        //播放验证通过后播放
        if (mCaptcha?.isCaptchaSuccess == true){
            // This covers a captcha that has already passed; otherwise playback is left to the
            // dialog callback set in onCreate.
            binding.videoPlayer.startPlayLogic()
        }
        binding.videoPlayer.setShareCallback { gotoShare(it) }
    }

    /**
     * Maps liveStatus to a source: "1" plays subscribeVideoUrl looped, or the secret stream URL if
     * it is empty; "2" always uses the secret stream URL; "3" plays playbackVideoUrl looped, or
     * the raw stream. Any other status, including a null model, passes model?.stream unlooped.
     */
    private fun getVideoUrlAndLooping(
        model: LiveDetailModel?,
        block: (url: String?, looping: Boolean) -> Unit,
    ) {
        when (model?.liveStatus) {
            "1" -> {//预约
                if (model.subscribeVideoUrl.isNullOrEmpty()) block(
                    PathUtils.getSecretLiveUrl(model.stream),
                    false
                )
                else block(PathUtils.absolutePath(model.subscribeVideoUrl),true)
            }
            "2" -> {//直播
                block(PathUtils.getSecretLiveUrl(model.stream), false)
            }
            "3" -> {//回看
                if (model.playbackVideoUrl.isNullOrEmpty()) block(model.stream, false)
                else block(PathUtils.absolutePath(model.playbackVideoUrl),true)
            }
            else -> block(model?.stream,false)
        }
    }

    /**
     * Shows the time progress only for statuses "1" and "3" with a recorded URL; live streams have
     * no fixed length.
     */
    private fun setLivePlayerPlaybackUI(model: LiveDetailModel) {
        when (model.liveStatus) {
            "1" -> {//预约
                binding.videoPlayer.setShowTimeProgress(model.subscribeVideoUrl.isNullOrEmpty().not())
            }
            "2" -> {//直播
                binding.videoPlayer.setShowTimeProgress(false)
            }
            "3" -> {//回看
                binding.videoPlayer.setShowTimeProgress(model.playbackVideoUrl.isNullOrEmpty().not())
            }
            else -> {
                binding.videoPlayer.setShowTimeProgress(false)
            }
        }
    }

    /**
     * A successful prepare starts the view statistics and restores the full retry budget.
     */
    override fun onPrepared() {
        super.onPrepared()
        mCurLiveModel?.let {
            if (!it.isGraphic) {
                StatisticsHelper.startLive(it.id, it.title)
            }
            if (!it.isGraphic) { resetInterval() }
        }
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
        super.onClickStop(url, *objects)
        mCurLiveModel?.let {
            if (!it.isGraphic) {
                StatisticsHelper.stopLive(it.id, it.title)
            }
        }
    }

    /**
     * A failed start cancels any pending retry timer, resets the budget and retries at once; this
     * runs before the base handler.
     */
    override fun onClickStartError(url: String?, vararg objects: Any?) {
        mCurLiveModel?.let {
            if (!it.isGraphic) {
                resetInterval()
                retryVideoPlayWhenNetworkAble()
            }
        }
        super.onClickStartError(url, *objects)
    }

    /**
     * Each error uses one retry and schedules a one-second-period Interval tied to this lifecycle
     * that only runs while resumed. When it finishes, playback is retried, so at most three errors
     * are retried before a reset.
     */
    override fun onError(what: Int, extra: Int) {
        if (retryCount > 0) {
            retryCount--
            interval = Interval(0, 1, TimeUnit.SECONDS, 30)
                .life(this).onlyResumed(this).finish { retryVideoPlayWhenNetworkAble() }.start()
        }
    }

    /**
     * When the user pressed stop, onClickStop already sent stopLive, so it is not sent again here.
     */
    override fun onCompletion() {
        super.onCompletion()
        mCurLiveModel?.let {
            if (!isClickStop && !it.isGraphic) {
                StatisticsHelper.stopLive(it.id, it.title)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so any socket for this live is closed whenever the screen is not in
        // front.
        LiveEventBus.get("close_socket", String::class.java).post(liveId)
    }

    override fun onResume() {
        super.onResume()
        LiveEventBus.get("open_socket", String::class.java).post(liveId)
    }

    override fun getGSYVideoPlayer(): LiveVideoPlayer {
        return binding.videoPlayer
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // The URL is read from mCurLiveModel each time options are built, so it follows the latest
        // model; controls hide after 5000 ms.
        return GSYVideo.initM3U8VideoPlayerWithBuilder {
            getVideoUrlAndLooping(mCurLiveModel) { url, looping ->
                setUrl(url)
                setLooping(looping)
            }
            setVideoTitle(mCurLiveModel?.title)
            setPlayTag(liveId)
            setDismissControlTime(5000)
        }
    }

    override fun isAutoBackgroundPlay(): Boolean {
        val autoBackgroundPlay = GSYVideo.isAutoBackgroundPlay()
        // Background play needs the global setting and a loaded video live; graphic lives and a
        // null model return false.
        return autoBackgroundPlay && mCurLiveModel != null && mCurLiveModel?.isGraphic == false
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        // Releases the captcha, which holds this activity as its context.
        mCaptcha = null
    }

    /************************************************网络改变广播接收*****************************************************/
    override fun onDisconnected() {
        // -1 blocks onError from scheduling retries while offline; a reconnect retries directly
        // instead.
        retryCount = -1
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        retryVideoPlayWhenNetworkAble()
    }

    /**
     * Restores three retries and cancels a pending countdown so an old timer can't fire a retry
     * after recovery.
     */
    private fun resetInterval(){
        retryCount = 3
        interval?.cancel()
        interval = null
    }
    /**
     * Retries only when the user has not stopped playback, a model exists and the player is
     * neither playing nor preparing.
     */
    private fun retryVideoPlayWhenNetworkAble() {
        if (!isClickStop && mCurLiveModel != null && !binding.videoPlayer.isPlaying && !binding.videoPlayer.isPreparing) {
            // Without a passed captcha, no retry can start playback behind the dialog.
            if (mCaptcha?.isCaptchaSuccess!=true) return
            getVideoUrlAndLooping(mCurLiveModel) { url, _ ->
                if (AppUtils.isAppForeground()) {
                    // Looping is always passed as false here; a background retry also needs
                    // isAutoBackgroundPlay.
                    retryPlayLogic(url,false, mCurLiveModel?.title ?: "")
                }else if (isAutoBackgroundPlay()) {
                    retryPlayLogic(url,false, mCurLiveModel?.title ?: "")
                }
            }
        }
    }
}
