/*
 * Shows a column's course list under one video player. The first loaded page picks an item for the
 * player, and tapping a row releases any playing video and plays the tapped one. CourseViewModel
 * does the loading, and its LiveData drive the state layout, pull-to-refresh, the load-more footer
 * and the adapter. Page 1 replaces the list and later pages append to it. The current item is kept
 * in mCurDataModel, which the player option builder and the playback callbacks read. jumpId and
 * playIndex are read in lazyInit, so they must be set before it runs.
 */
package com.welmenia.media.news.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.core.view.postDelayed
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.chad.library.adapter4.QuickAdapterHelper
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentCourseBinding
import com.welmenia.media.news.ui.activity.setTrailingLoadState
import com.welmenia.media.news.ui.adapter.CourseAdapter
import com.welmenia.media.news.viewmodels.CourseViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.video.BaseVideoFullFragment
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.ListVideoPlayer
import com.welmenia.media.utils.GrayManager
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.launch

@PageTypeWhitelist
@ColumnWhitelist
class CourseVideoFragment : BaseVideoFullFragment<ListVideoPlayer>(R.layout.news_fragment_course) {
    private val binding by viewBinding<NewsFragmentCourseBinding>()

    private val viewModel by viewModels<CourseViewModel>()

    private lateinit var helper: QuickAdapterHelper

    /**
     * Column id. It is used for the gray check, the view model's requests, the player tag and the
     * column ad dialog.
     */
    var jumpId: String? = null//栏目id

    lateinit var mAdapter: CourseAdapter

    private var mCurDataModel: DataListModel? = null

    /**
     * Position of the item to mark and load into the player when page 1 arrives.
     */
    var playIndex = 0//播放第几个

    override fun init() {
        // The safe call makes a null ashNodeId yield null, so the page stays in color unless the
        // configured nodes contain jumpId.
        if (Configuration.instance.ashNodeId?.contains(jumpId) == true) {
            GrayManager.setLayerGrayType(binding.root)
        }
    }

    override fun lazyInit() {
        // Set before any refresh is triggered below, so the view model loads this column.
        viewModel.jumpId = jumpId
        binding.videoPlayer.playTag = jumpId
        // The ad dialog is skipped when jumpId is null or empty.
        jumpId?.takeIf { it.isNotEmpty() }?.let {
            ColumnAdDialog.show(this@CourseVideoFragment, it)
        }

        binding.stateLayout.firstAndRetry { viewModel.refresh() }

        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }


        //region viewModel监听
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }

        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
        }

        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            // Page 1 replaces the whole list, and any later page is appended to what is already
            // shown.
            if (it.page == 1) {
                mAdapter.submitList(it.data)
                if (playIndex < it.data.size) {
                    // isChoose is changed on the item in place, so notifyDataSetChanged below is
                    // what redraws the mark.
                    it.data[playIndex].isChoose = true
                }
                // On a first page the cover and player are set up from the item at playIndex, or
                // from the first item when playIndex is past the end. Throws if the first page is
                // empty.
                initVideoPlayer(it.data.getOrNull(playIndex) ?: it.data.first(), false)
                mAdapter.notifyDataSetChanged()
            } else {
                mAdapter.addAll(it.data)
            }
        }
        //endregion

        mAdapter = CourseAdapter()

        helper = QuickAdapterHelper.Builder(mAdapter)
            .setCustomTrailingLoadStateAdapter(
                loadMore = { viewModel.loadMore() },
                retry = { viewModel.refresh() },
                whenIsLoading = !binding.refreshLayout.isRefreshing
            )
            .build()

        // Load-more fires when the list is scrolled to within one item of its end.
        helper.trailingLoadStateAdapter?.preloadSize = 1



        binding.recyclerView.adapter = helper.adapter
        // Only uiStyle 2 gets the window background color and the inset, fixed-height player; any
        // other value gets white and the layout's own size.
        binding.recyclerView.background = if (MMKVTenantOwner.uiStyle == 2) {
            R.color.windowBackgroundColor.toColorDrawable()
        } else {
            R.color.white.toColorDrawable()
        }

        if (MMKVTenantOwner.uiStyle == 2) {
            binding.videoPlayer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = 8.0f.dp2px().toInt()
                rightMargin = 8.0f.dp2px().toInt()
                topMargin = 8.0f.dp2px().toInt()
                height = 194.0f.dp2px().toInt()
            }
        }
        binding.videoPlayer.visibility = View.VISIBLE
        viewModel.loadStateLiveData.observe(viewLifecycleOwner) {
            helper.setTrailingLoadState(it)
        }
        // i is the adapter position of the tapped row. A playing video is released first so the
        // new item starts from a stopped player.
        mAdapter.setOnItemClickListener { _, _, i ->
            if (binding.videoPlayer.currentPlayer.isInPlayingState) {
                binding.videoPlayer.currentPlayer.release()
            }
            // The reselection runs 100 ms later on the player view's handler, after the release
            // above.
            binding.videoPlayer.postDelayed(100L) {
                // Earlier choices are cleared here, so only the tapped item stays marked as
                // chosen.
                mAdapter.items.forEach { item -> item.isChoose = false }
                mAdapter.items[i].isChoose = true
                mAdapter.notifyDataSetChanged()
                initVideoPlayer(mAdapter.items[i], true)
            }
        }
    }

    /**
     * The URL, title and tag come from mCurDataModel, so the builder reflects whichever item
     * initVideoPlayer stored last.
     */
    override fun getGSYVideoOptionBuilder() = GSYVideo.initCommonsVideoPlayerWithBuilder {
        setUrl(PathUtils.absolutePath(mCurDataModel?.mediaUrl))
        setVideoTitle(mCurDataModel?.title)
        setPlayTag(mCurDataModel?.jumpId)
    }

    override fun getGSYVideoPlayer() = binding.videoPlayer


    /**
     * 数据入口
     * 初始化播放器
     */
    fun initVideoPlayer(data: DataListModel, autoPlay: Boolean) {
        // Stored first because the option builder and the statistics callbacks all read the
        // current item from this field.
        mCurDataModel = data
        initVideoBuilderMode()
        binding.videoPlayer.loadCoverImage(data.minImageUrl, R.mipmap.pic_placeholder_16_9)

        // The first-page setup passes false and only shows the cover; a tap passes true and starts
        // playback.
        if (autoPlay) {
            binding.videoPlayer.startPlayLogic()
        }

        // The callback captures this data, so sharing uses the item the player was set up with,
        // and a null jumpId becomes an empty string.
        binding.videoPlayer.setShareCallback {
            shareTiktok(requireContext(),
                data.jumpId ?: "", 2, ShareModel(
                    data.shareUrl,
                    data.shareTitle,
                    data.shareImageUrl,
                    data.shareDescription
                )
            )
        }
        // The read count is sent in the fragment's lifecycle scope each time an item is loaded,
        // including the first-page setup without playback.
        lifecycleScope.launch {
            viewModel.addReadCount(data.jumpId ?: "", 2)
        }
    }


    override fun onPrepared() {
        super.onPrepared()
        // Nothing is reported when no item has been loaded into the player.
        mCurDataModel?.let {
            StatisticsHelper.startVideo(it.jumpId, it.title, binding.videoPlayer.duration)
        }
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        mCurDataModel?.let {
            StatisticsHelper.stopVideoAutoCompletion(
                it.jumpId,
                it.title,
                binding.videoPlayer.duration
            )
        }
    }

    override fun onCompletion() {
        super.onCompletion()
        // Unlike auto-completion, this report also includes the position reached,
        // mCurrentPositionWhenPlaying, as well as the duration.
        mCurDataModel?.let {
            StatisticsHelper.stopVideoCompletion(
                it.jumpId,
                it.title,
                binding.videoPlayer.duration,
                mCurrentPositionWhenPlaying
            )
        }
    }
}
