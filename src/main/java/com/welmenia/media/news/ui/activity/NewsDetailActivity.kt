/*
 * Shows one news item in full. It passes the content id to NewsDetailViewModel, and when the
 * detail arrives it fills the header, editor credits, top video or audio player, web body,
 * interaction bar, comments, disclaimer and attachments, then adds a read. Related news, speech
 * text and comment-success events reach separate observers set up in onCreate. Scrolling fades the
 * title bar in over the first status-plus-title-bar height. Speech and media playback pause one
 * another. A back press first closes a web full-screen view or warns about running downloads.
 */
package com.welmenia.media.news.ui.activity

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileUtils
import com.gyf.immersionbar.ktx.fitsTitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.addOnBackPressed
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.statusTitleBarHeight
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityDetailNewBinding
import com.welmenia.media.news.databinding.NewsItemAttachmentBinding
import com.welmenia.media.news.model.Attachment
import com.welmenia.media.news.model.LoadingStatus
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.ui.adapter.RelatedRecommendAdapter
import com.welmenia.media.news.utils.SpeakStatusHelper
import com.welmenia.media.news.viewmodels.NewsDetailViewModel
import com.welmenia.media.permission.isGrantedPermission
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.obtainTintDrawable
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.ChangeFontDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.CommentManager
import com.welmenia.media.style.utils.DownloadFile
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.webview.TbsManager
import com.welmenia.media.style.webview.client.NewsWebChromeClient
import com.welmenia.media.style.webview.client.NewsWebViewClient
import com.welmenia.media.style.webview.jsbridge.ViewerJsApi
import com.welmenia.media.style.widget.bottomToolView.BottomToolViewHelper
import com.welmenia.media.style.widget.followView.FollowHelper
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.HeadVideoPlayer
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.SpeakUtils
import com.welmenia.media.utils.download.dir.DocumentsFileDir
import com.tornerex.widget.consecutivescrollerlayout.ConsecutiveScrollerLayout
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.launch

@DetailsWhitelist
@PageWhitelist
class NewsDetailActivity : BaseVideoFullActivity<HeadVideoPlayer>(R.layout.news_activity_detail_new),
    ConsecutiveScrollerLayout.OnScrollChangeListener, SpeakStatusHelper.SpeakStatusCallback {

    /**
     * Binds to the first child of the content frame, so it only works once the layout given to the
     * base class is inflated. NONE means no locking, so it must be read only from the main thread.
     */
    val binding: NewsActivityDetailNewBinding by lazy(LazyThreadSafetyMode.NONE) {
        NewsActivityDetailNewBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Read in onCreate for play tags, the view model's jump id and read points, so it must hold
     * the id before onCreate runs. Otherwise null goes to all of them.
     */
    @JvmField
    var mContentId: String? = null

    private val viewModel by viewModels<NewsDetailViewModel>()

    private val mRelevantNewsAdapter by lazy { RelatedRecommendAdapter() }

    /**
     * Set in viewNewsDetail. Until the detail arrives it is null, so the scroll handler and player
     * builders see null fields.
     */
    private var mCurNewsModel: NewsDetailModel? = null

    //webview
    private var mContentUrl: String? = null
    /**
     * Created with the activity at construction. initWebView attaches the web view and containers
     * to it later, and isBack asks it whether a full-screen custom view is up.
     */
    private var mWebChromeClient = NewsWebChromeClient(this)

    private var mSpeakStatusHelper: SpeakStatusHelper? = null

    lateinit var mCommentManager: CommentManager

    /** 是否点击了直接进评论区  */
    var isClickedToComment = false

    var scrollOffset = 0

    /**
     * Bound in viewAttachment only when attachments exist, and unbound in onDestroy. Null means no
     * download service was bound.
     */
    var downloadFile // 下载附件
            : DownloadFile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        fitsTitleBar(binding.viewPlaceholder)

        //评论初始化
        mCommentManager = CommentManager(this)

        binding.ivBack.throttleClick { finish() }

        // The helper drives the listen icon and reports its state back through this activity's
        // SpeakStatusCallback methods.
        mSpeakStatusHelper = SpeakStatusHelper(this, binding.ivListen)
        mSpeakStatusHelper?.setSpeakStatusCallback(this)

        // Both players are tagged with the content id before any detail loads. The option builders
        // later set the tag again from the loaded model's id.
        binding.videoPlayer.setPlayTag(mContentId)
        binding.audioPlayer.setPlayTag(mContentId)

        // The view model needs the id before initialLoad can run.
        viewModel.setJumpId(mContentId)

        // Registers initialLoad as the reload action for the state layout, then puts the page into
        // its loading state.
        binding.stateLayout.onRefresh {
            viewModel.initialLoad()
        }.showLoading()
        // Loading more at the bottom of the page fetches more comments, not more article content.
        binding.refreshLayout.setOnLoadMoreListener { mCommentManager.loadMore() }

        viewModel.run {
            errorLiveData.observe(this@NewsDetailActivity) { binding.stateLayout.showError() }
            emptyLiveData.observe(this@NewsDetailActivity) { binding.stateLayout.showEmpty() }
            refreshCompleteLiveData.observe(this@NewsDetailActivity) { binding.refreshLayout.finishRefresh() }
            // A global comment_success event carrying true reloads the comment list, so a comment
            // posted from another screen shows up here.
            LiveEventBus.get("comment_success", Boolean::class.java)
                .observe(this@NewsDetailActivity) {
                    if (it) {
                        mCommentManager.refresh()
                    }
                }
            // Each detail emission shows content and starts read-points tracking for the
            // configured stay time before rendering. A null detail stops after the points step, so
            // its attachments are skipped as well.
            initDetailLiveData.observe(this@NewsDetailActivity) { detailModel ->
                binding.stateLayout.showContent()
                // 添加积分
                IntegralManager(lifecycle, Configuration.getInstance().stayTime)
                    .addIntegralReadNews(mContentId)
                viewNewsDetail(detailModel ?: return@observe)
                viewAttachment(detailModel)
            }
        }

        // Set up once here and independent of the detail, so related items can arrive in any order
        // relative to it.
        viewRelatedNews()

        // The text comes from the getContent call in viewNewsDetail. With the speech engine
        // enabled, the listen icon shows and speaking starts at once; otherwise the icon is
        // hidden.
        viewModel.contentLiveData.observe(this) { content ->
            if (SpeakUtils.isIFlytekEnable()) {
                binding.ivListen.visibility = View.VISIBLE
                mSpeakStatusHelper?.startSpeak(content)
            } else {
                binding.ivListen.visibility = View.GONE
            }
        }
        // The callback returns true when isBack has handled the press itself.
        addOnBackPressed(this) { isBack() }
    }

    override fun onSpeakPrepared() {}
    /**
     * When speech starts, both the top video and top audio players pause so that only one sound
     * source plays.
     */
    override fun onSpeakPlaying() {
        // 语音播放时暂停视频
        binding.videoPlayer.currentPlayer.onVideoPause()
        binding.audioPlayer.currentPlayer.onVideoPause()
    }

    override fun onSpeakPaused() {}

    /**
     * Stores the model and its content URL first, because loadUrl, the option builders and the
     * scroll handler read them afterwards.
     */
    private fun viewNewsDetail(model: NewsDetailModel) {
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)
        mCurNewsModel = model
        mContentUrl = model.contentUrl()

        // Asks for the speakable content using the title. The result comes back through
        // contentLiveData.
        viewModel.getContent(model.title)

        binding.tvTitle.text = model.title

        // 媒体号信息
        setupMediaLayout(model)

        binding.scrollerLayout.setOnVerticalScrollChangeListener(this)

        // Cleared first so that a repeated detail emission does not stack credit lines.
        binding.llEditorContainer.removeAllViews()
        // Only jobs with both a name and members are shown, each as "jobName: members". A null
        // list shows nothing. All lines except the last get 8dp of bottom padding.
        model.jobObject?.filter {
            !it.jobName.isNullOrBlank() && !it.members.isNullOrBlank()
        }?.let { jobList ->
            jobList.forEachIndexed { index, jobObject ->
                val textView = TextView(this)
                textView.setTextColor(ContextCompat.getColor(this, R.color.app_main_text_color_40))
                if (index != jobList.lastIndex) {
                    textView.setPadding(0, 0, 0, dp2px(8f).toInt())
                }
                textView.text = "${jobObject.jobName}: ${jobObject.members}"
                textView.textSize = 11f
                binding.llEditorContainer.addView(textView)
            }
        }

        // 视频
        initVideoPlayer(model)
        // 音频
        initAudioPlayer(model)

        // 字体
        changeFont()

        //交互模块
        initInteractModule(model)

        //webview
        loadUrl()

        //评论列表
        initCommentList(model)
        // 免责声明
        val responsibility: String? =
            if (model.isMediaGroup()) Configuration.getInstance().disclaimer else {
                model.copyrightNotice
                    ?: Configuration.getInstance().copyrightNotice
            }

        // 免责声明
        if (!responsibility.isNullOrEmpty()) {
            binding.tvResponsibility.text = responsibility
            binding.tvResponsibility.visibility = View.VISIBLE
            binding.responsibilitySpace.visibility = View.VISIBLE
        }

        // 增加阅读数量
        lifecycleScope.launch {
            // Adds one read for this id in the lifecycle scope, so the call is cancelled if the
            // activity is destroyed first.
            viewModel.addReadCount(model.id, 1)
        }
    }

    /**
     * 附件逻辑
     */
    private var fileList: List<Attachment>? = null
    /**
     * Acts only on a non-empty attachment list. For null or empty, fileList and downloadFile keep
     * their previous values.
     */
    private fun viewAttachment(detailModel: NewsDetailModel) {
        if (detailModel.attachmentObject != null && detailModel.attachmentObject!!.isNotEmpty()) {
            fileList = detailModel.attachmentObject
            // 先绑定下载服务
            downloadFile = DownloadFile().bindService(this)
            // 有权限才判断本地是否有对应资源
            if (isGrantedPermission("storage")) {
                for (attachment in detailModel.attachmentObject!!) {
                    // An attachment counts as downloaded when a file named downLoadFileName exists
                    // directly in the documents download dir. Such an attachment is marked
                    // COMPLETE in the model.
                    if (FileUtils.isFileExists(DocumentsFileDir.getDir().path + "/" + attachment.downLoadFileName)) {
                        attachment.loadingStatus = LoadingStatus.COMPLETE
                    }
                }
            }

            binding.llAttachmentContainer.run {
                // Cleared so that a rebuild replaces the rows instead of appending to them.
                removeAllViews()
                val textView = TextView(this@NewsDetailActivity)
                textView.setPadding(dp2px(16F).toInt(), dp2px(18F).toInt(), 0, 0)
                textView.setTextColor(toColorInt(R.color.app_main_text_color_90))
                textView.textSize = 18f
                textView.text = toText(R.string.news_str_attachment)
                addView(textView)

                detailModel.attachmentObject!!.forEachIndexed { index, attachment ->

                    val layout = layoutInflater(R.layout.news_item_attachment)
                    val itemBinding = NewsItemAttachmentBinding.bind(layout)
                    itemBinding.tvAttName.text = attachment.name
                    // Each row shows exactly one indicator: COMPLETE shows the finished mark,
                    // LOADING shows the progress bar, and any other status shows the download
                    // button.
                    when (attachment.loadingStatus) {
                        LoadingStatus.COMPLETE -> {
                            itemBinding.ivDownload.visibility = View.GONE
                            itemBinding.pbLoading.visibility = View.GONE
                            itemBinding.ivDownloadFinish.visibility = View.VISIBLE
                        }

                        LoadingStatus.LOADING -> {
                            itemBinding.ivDownload.visibility = View.GONE
                            itemBinding.pbLoading.visibility = View.VISIBLE
                            itemBinding.ivDownloadFinish.visibility = View.GONE
                        }

                        else -> {
                            itemBinding.ivDownload.visibility = View.VISIBLE
                            itemBinding.pbLoading.visibility = View.GONE
                            itemBinding.ivDownloadFinish.visibility = View.GONE
                        }
                    }
                    // The click handler gets this row's binding, so it can switch the row's
                    // indicators, plus the attachment and the download service bound above.
                    itemBinding.ivDownload.throttleClick { attachmentDownloadClick(itemBinding, attachment, downloadFile) }
                    addView(layout)
                    // A 0.5dp divider goes only between rows. For example, 3 attachments get
                    // dividers after rows 0 and 1, two in all.
                    if (index < detailModel.attachmentObject!!.size - 1) {
                        val view = View(this@NewsDetailActivity)
                        view.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dp2px(0.5F).toInt()
                        )
                        view.setPadding(dp2px(16F).toInt(), 0, dp2px(16F).toInt(), 0)
                        view.background = toColorDrawable(R.color.lineColor)
                        addView(view)
                    }

                }
                // A 4dp space bar closes the attachment block.
                val space = View(this@NewsDetailActivity)
                space.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp2px(4F).toInt()
                    )
                space.background = toColorDrawable(R.color.spaceColor)
                addView(space)
            }
        }
    }

    /**
     * 相关新闻
     */
    private fun viewRelatedNews() {
        binding.recyclerViewRelated.adapter = mRelevantNewsAdapter
        // The title, list and spacer all show only for a non-empty list. checkLayoutChange makes
        // the scroller re-measure after the child heights change.
        viewModel.relatedLiveData.observe(this) { relatedList ->
            binding.tvRelatedTitle.setTypeface(binding.tvRelatedTitle.typeface, Typeface.BOLD)
            binding.tvRelatedTitle.visibility = if (!relatedList.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.recyclerViewRelated.visibility = if (!relatedList.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.relatedSpace.visibility = if (!relatedList.isNullOrEmpty()) View.VISIBLE else View.GONE
            mRelevantNewsAdapter.setList(relatedList)
            binding.scrollerLayout.checkLayoutChange()
        }
        mRelevantNewsAdapter.setOnItemClickListener { _, _, position ->
            val newsRelatedModel = mRelevantNewsAdapter.getItemOrNull(position)
            newsRelatedModel?.let {
                // Opens another detail screen for the tapped item with the fixed arguments "2" and
                // "1" and the item's id, url, title and batch code. A position with no item does
                // nothing.
                startDetails(
                    this,
                    "2",
                    "1",
                    it.id,
                    it.url,
                    it.title,
                    batchCode = it.batchCode
                )
            }
        }
    }

    /**
     * 字体
     */
    private fun changeFont() {
        // The more icon opens the font dialog, and changeFontCallback receives the chosen size.
        binding.ivMore.throttleClick {
            ChangeFontDialog.show(this@NewsDetailActivity, changeFontCallback(this@NewsDetailActivity))
        }
    }

    /**
     * 媒体号信息
     */
    private fun setupMediaLayout(model: NewsDetailModel) {
        // Media-group items show the media rows and follow buttons, and others show the author tag
        // and top title. Both sets are toggled on every call, so a later detail of the other kind
        // swaps them.
        binding.mediaRoot.visibility = if (model.isMediaGroup()) View.VISIBLE else View.GONE
        binding.mediaTopRoot.visibility = if (model.isMediaGroup()) View.VISIBLE else View.GONE
        binding.newsTagRoot.visibility = if (!model.isMediaGroup()) View.VISIBLE else View.GONE
        binding.tvTopTitle.visibility = if (!model.isMediaGroup()) View.VISIBLE else View.GONE
        if (model.isMediaGroup()) {
            binding.reFocus.ivHead.loadImage(
                model.groupImageUrl,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
            binding.mediaAvatar.loadImage(
                model.groupImageUrl,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
            binding.reFocus.tvName.text = model.groupName
            binding.reFocus.tvName.setTypeface(binding.reFocus.tvName.typeface, Typeface.BOLD)
            binding.reFocus.tvTimeGroup.text = model.publishTime
            binding.mediaName.text = model.groupName
            setupFollowButton(model)
            // Tapping the avatar or the name in either header opens the group's page with the
            // arguments "2" and "24" and the group id.
            throttleClick(
                binding.reFocus.ivHead, binding.reFocus.llName,
                binding.mediaAvatar, binding.mediaName
            ) {
                startDetails(
                    this@NewsDetailActivity,
                    "2",
                    "24",
                    model.groupId,
                    null,
                    model.groupName,
                    batchCode = model.batchCode
                )
            }
        } else {
            binding.tvTag.text = model.author
            binding.tvTime.text = model.publishTime
            binding.tvTopTitle.text = model.title
        }

    }

    /**
     * The two follow buttons for the same group mirror each other. A change on one sets the
     * other's state and stores the new value in model.groupIsFans. Nothing is wired when groupId
     * is null.
     */
    private fun setupFollowButton(model: NewsDetailModel) {
        model.groupId?.let {
            FollowHelper(binding.reFocus.tvFocus, model.groupIsFans).withId(it)
                .observeStatusChange(this, focusStatusListener(model))
                .build(
                    selectedCallback = { isFocus ->
                        binding.mediaFollow.setFollowState(isFocus)
                        model.groupIsFans = isFocus
                    })
            FollowHelper(binding.mediaFollow, model.groupIsFans).withId(it)
                .observeStatusChange(this, mediaFollowStatusListener(model))
                .build(
                    selectedCallback = { isFocus ->
                        binding.reFocus.tvFocus.setFollowState(isFocus)
                        model.groupIsFans = isFocus
                    })
        }
    }

    /**
     * Shared by every scroll event for blending the back icon tint and the bar color.
     */
    private val argbEvaluator = ArgbEvaluator()
    override fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {

        //返回按钮 颜色变换
        val scrollH = if (scrollY < 0) 0 else scrollY
        // Scroll is clamped to between 0 and statusTitleBarHeight, then divided by it. With a
        // height of 80, a scroll of 40 gives 0.5, anything past 80 gives 1, and a negative scroll
        // gives 0.
        val factor = (if (scrollH > statusTitleBarHeight) statusTitleBarHeight.toInt()
            else scrollH) / statusTitleBarHeight
        // With no top video or audio, only the top title and media row fade in. With either one,
        // the back icon is tinted by the factor between black and white, and the bar goes from
        // transparent to white while the top title stays hidden.
        if (mCurNewsModel?.topVideoUrl.isNullOrEmpty() && mCurNewsModel?.topAudioUrl.isNullOrEmpty()) {
            //标题颜色随滑动变化
            binding.tvTopTitle.alpha = factor
            binding.mediaTopRoot.alpha = factor
        } else {//control black or white
            binding.ivBack.setImageDrawable(
                obtainTintDrawable(
                    argbEvaluator,
                    R.mipmap.icon_com_return_back_24.toDrawableNotNull(),
                    factor,
                    Color.BLACK,
                    Color.WHITE
                )
            )

            if (SpeakUtils.isIFlytekEnable()) {
                // Any scroll above zero hides these icons, and they return only at exactly zero.
                binding.ivListen.visibility = if (factor > 0) View.INVISIBLE else View.VISIBLE
            }
            binding.ivMore.visibility = if (factor > 0) View.INVISIBLE else View.VISIBLE

            //title color
            binding.titleBar.setBackgroundColor(
                argbEvaluator.evaluate(
                    factor,
                    Color.TRANSPARENT,
                    Color.WHITE
                ) as Int
            )
            binding.tvTopTitle.alpha = 0f
            binding.mediaTopRoot.alpha = 0f
        }
    }

    private fun initCommentList(model: NewsDetailModel) {
        // Binds the comment list for this id with the model's comment and like switches plus two
        // fixed 1 arguments.
        mCommentManager.bindView(
            binding.commentRecyclerView,
            model.id,
            model.isComment,
            1,
            1,
            model.isCanLike
        )
        mCommentManager.setOnBindCommentListener(object : CommentManager.OnBindCommentListener {
            override fun onCommentError(e: Throwable) {
                binding.stateLayoutDiscuss.showError()
            }

            // A finished comment refresh also calls the view model's refreshComplete and makes the
            // scroller re-measure its children.
            override fun onCommentFinishRefresh() {
                viewModel.refreshComplete()
                binding.scrollerLayout.checkLayoutChange()
            }

            override fun onCommentEmpty() {
                binding.stateLayoutDiscuss.showEmpty()
            }

            override fun onCommentContentView() {
                binding.stateLayoutDiscuss.showContent()
            }

        })
        // Retry on the comment state layout reloads only the comments.
        binding.stateLayoutDiscuss.onRefresh { mCommentManager.refresh() }
            .showLoading()
    }

    /**
     * 交互设置
     */
    private fun initInteractModule(model: NewsDetailModel) {

        // The helper carries the content id, title, type 1 and the comment and like switches.
        // interactModuleRoutine runs with it in the lifecycle scope, so it stops if the activity
        // is destroyed.
        val btvHelper = BottomToolViewHelper(this).apply {

            setContent(
                contentId = mContentId,
                sourceName = model.title,
                contentType = 1,
                canComment = model.isComment,
                canLike = model.isCanLike
            )
        }

        lifecycleScope.launch {
            interactModuleRoutine(model, btvHelper)
        }
    }

    /**
     * 加载Webview内容
     */
    private fun loadUrl() {
        // initWebView runs first so the clients, JS API and font size are in place before loading.
        // A null content URL loads nothing.
        initWebView()
        mContentUrl?.let(binding.webView::loadUrl)
    }

    /**
     * 设置字体大小
     */
    fun changeWebSize() {
        // Re-applies the stored font size. The 30 ms delay lets the scroller check child heights
        // after the web view has had a moment to relayout.
        TbsManager.applyFontSizeSettings(binding.webView.settings, MMKVTenantOwner.fontSize)
        binding.scrollerLayout.postDelayed({ binding.scrollerLayout.checkLayoutChange() }, 30)
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // The cast requires the web view to sit directly inside a ConsecutiveScrollerLayout.
        val layoutParams = binding.webView.layoutParams as ConsecutiveScrollerLayout.LayoutParams
        layoutParams.apply {
            leftMargin = dp2px(16F).toInt()
            rightMargin = dp2px(16F).toInt()
            isConsecutive = true // 当你要消耗滚动事件时，需要设置成true，否则滚动无效。（重要）
            align = ConsecutiveScrollerLayout.LayoutParams.Align.CENTER
        }

        binding.webView.layoutParams = layoutParams
        binding.webView.setLifecycleOwner(this)
        val settings = TbsManager.applySettings(binding.webView)
        TbsManager.applyFontSizeSettings(settings, MMKVTenantOwner.fontSize)
        binding.webView.setBaseWebViewClient(NewsWebViewClient(binding.webView))
        // The chrome client gets the web view, the full-screen video container and the content
        // container. It follows the activity lifecycle as an observer, and each progress change
        // re-measures the scroller.
        mWebChromeClient.setWebView(binding.webView)
        mWebChromeClient.setVideoFullscreen(binding.webVideoFullscreenContainer)
        mWebChromeClient.setWebViewContainer(binding.contentContainer)
        lifecycle.addObserver(mWebChromeClient)
        mWebChromeClient.setProgressChanged { binding.scrollerLayout.checkLayoutChange() }
        binding.webView.setBaseWebChromeClient(mWebChromeClient)
        val viewerJsApi = ViewerJsApi(this, binding.placeholderImage)
        // Opening an image preview from the page pauses both players.
        viewerJsApi.setOnImagePreviewCallback {
            // 停止视频播放
            binding.videoPlayer.currentPlayer.onVideoPause()
            binding.audioPlayer.currentPlayer.onVideoPause()
        }
        binding.webView.addJsApi(viewerJsApi)

        // Adds a fixed tag to the web view's user agent.
        TbsManager.addUserAgentString(binding.webView, "sctv_district_2.0")
    }

    /**
     * 是否返回
     */
    private fun isBack(): Boolean {
        // Returns true when it consumed the press. It first closes a web full-screen view. If any
        // attachment is still LOADING, it shows a dialog whose negative button finishes the
        // activity. A false result lets the press go on.
        if (mWebChromeClient.customView != null) {
            mWebChromeClient.onHideCustomView()
            return true
        }
        fileList?.let {
            if (it.any { attachment -> attachment.loadingStatus == LoadingStatus.LOADING }) {
                // 提醒附件下载, 用户可选择是否后台下载
                DialogManager.showMessageDialog(
                    this,
                    toText(R.string.news_file_is_loading_exit),
                    onNegativeButtonClick = { finish() })
                return true
            }
        }
        return false
    }

    /**
     * 视频播放配置
     */
    override fun getGSYVideoPlayer(): HeadVideoPlayer {
        return binding.videoPlayer
    }

    /**
     * Built from mCurNewsModel, so it must be called after viewNewsDetail. Before that, the URL,
     * title and tag come from a null model.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initCommonsVideoPlayerWithBuilder {
            setUrl(PathUtils.absolutePath(mCurNewsModel?.topVideoUrl))
            setVideoTitle(mCurNewsModel?.title)
            setPlayTag(mCurNewsModel?.id)
        }
    }

    /**
     * Same as the video builder, but uses the top audio URL and is applied only in
     * initAudioPlayer.
     */
    private fun getGSYAudioOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initCommonsVideoPlayerWithBuilder {
            setUrl(PathUtils.absolutePath(mCurNewsModel?.topAudioUrl))
            setVideoTitle(mCurNewsModel?.title)
            setPlayTag(mCurNewsModel?.id)
        }
    }

    private fun initVideoPlayer(model: NewsDetailModel) {
        // With no top video the player is hidden and setup is skipped. Otherwise
        // initVideoBuilderMode prepares the player and playback starts at once.
        binding.videoPlayer.visibility = if (model.topVideoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (model.topVideoUrl.isNullOrEmpty()) {
            return
        }

        initVideoBuilderMode()

        binding.videoPlayer.loadCoverImage(model.topCover, R.mipmap.pic_placeholder_16_9)
        binding.videoPlayer.startPlayLogic()
        // The player's share button shares this item with type 1 and its share fields, with digest
        // use on.
        binding.videoPlayer.setShareCallback {
            shareTiktok(
                this,
                model.id,
                1,
                ShareModel(
                    model.shareUrl,
                    model.shareTitle,
                    model.shareImageUrl,
                    model.shareDescription
                ),
                isUseDigest = true
            )
        }
    }

    private fun initAudioPlayer(model: NewsDetailModel) {
        binding.audioPlayer.visibility = if (model.topAudioUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (model.topAudioUrl.isNullOrEmpty()) {
            return
        }

        // The audio player is set up directly here, unmuted, with this activity as its callback
        // and media listener. Its prepare and resume events therefore reach the overrides below.
        getGSYAudioOptionBuilder().build(binding.audioPlayer)
        binding.audioPlayer.isMute = false
        binding.audioPlayer.setVideoAllCallBack(this)
        binding.audioPlayer.setMediaPlayerListener(this)
        binding.audioPlayer.loadCoverImage(model.topCover, R.mipmap.audio_placeholder)
        binding.audioPlayer.startPlayLogic()
    }

    override fun onPrepared() {
        super.onPrepared()
        // Reports start with the current id, title and the top video player's duration.
        StatisticsHelper.startVideo(
            mCurNewsModel?.id,
            mCurNewsModel?.title,
            binding.videoPlayer.duration
        )
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        StatisticsHelper.stopVideoAutoCompletion(
            mCurNewsModel?.id,
            mCurNewsModel?.title,
            binding.videoPlayer.duration
        )
    }

    override fun onCompletion() {
        super.onCompletion()
        // Also passes the position the base class recorded while playing.
        StatisticsHelper.stopVideoCompletion(
            mCurNewsModel?.id,
            mCurNewsModel?.title,
            binding.videoPlayer.duration,
            mCurrentPositionWhenPlaying
        )
    }

    /**
     * Preparing, resuming, going full screen and pausing the activity each stop speech, the
     * reverse of onSpeakPlaying.
     */
    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        super.onClickResume(url, *objects)
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun clickForFullScreen() {
        super.clickForFullScreen()
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun onPause() {
        super.onPause()
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun isAutoBackgroundPlay(): Boolean {
        return GSYVideo.isAutoBackgroundPlay()
    }

    /**
     * Extends the base pause and resume hooks to the audio player.
     */
    override fun onCustomPlayerPause() {
        super.onCustomPlayerPause()
        binding.audioPlayer.currentPlayer.onVideoPause()
    }

    override fun onCustomPlayerResume() {
        super.onCustomPlayerResume()
        binding.audioPlayer.currentPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The audio player is released only when it is in a playing state. The comment manager and
        // the download service are released here as well.
        if (binding.audioPlayer.currentPlayer.isInPlayingState) {
            binding.audioPlayer.currentPlayer.release()
        }
        mCommentManager.release()
        downloadFile?.unBindService()
    }
}
