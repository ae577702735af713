/*
 * Shows one news column as a RecyclerView fed by NewsListViewModel. init wires the refresh layout,
 * state layout and LiveData observers, and picks a linear, grid or staggered layout manager from
 * the column type. The first page replaces the adapter's items, later pages are appended, and a
 * trailing load-state adapter calls loadMore or refresh. Three scroll listeners share the list:
 * one feeds ScrollCalculatorHelper for auto-play components, one fades in the refresh layout
 * background, and one passes vertical scroll to hot video items. lazyInit adds gray styling, a
 * column ad dialog and LiveEventBus observers that patch like, vote, follow and collect state into
 * items already loaded.
 */
package com.welmenia.media.news.ui.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.helper.FxScopeControl
import com.petterp.floatingx.assist.helper.FxScopeHelper
import com.welmenia.media.adapter.ComponentGridLayoutManager
import com.welmenia.media.base.BaseListControllerFragment
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.findFirstVisibleItemPosition
import com.welmenia.media.extensions.findLastVisibleItemPosition
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.extensions.scrollToPositionCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentArticleBinding
import com.welmenia.media.news.ui.adapter.CommonStyleAdapter
import com.welmenia.media.news.ui.loadingType
import com.welmenia.media.news.viewmodels.NewsListViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.extensions.isLive
import com.welmenia.media.style.extensions.setDividerFromStartIndex
import com.welmenia.media.style.model.EventCollectModel
import com.welmenia.media.style.model.EventFollowModel
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.model.EventVoteBean
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.ViewPagerFxTouchListener
import com.welmenia.media.style.widget.gsyvideo.helper.ScrollCalculatorHelper
import com.welmenia.media.utils.GrayManager
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter

@ColumnWhitelist
@PageTypeWhitelist
class NewsListFragment : BaseListControllerFragment(R.layout.news_fragment_article) {

    /**
     * Created on first use and kept for the fragment's life. It gets the same scroll-state and
     * visible-span calls from the video scroll listener and from initFirstPlay.
     */
    private val mScrollCalculatorHelper: ScrollCalculatorHelper by lazy { ScrollCalculatorHelper() }


    /**
     * Assigned in init after the adapter. The loadStateLiveData observer writes its
     * trailingLoadState, so that observer must not receive a value before this is set.
     */
    private lateinit var helper: QuickAdapterHelper

    private val binding: NewsFragmentArticleBinding by viewBinding()

    /**
     * Scoped to this fragment instance by viewModels().
     */
    private val viewModel: NewsListViewModel by viewModels()

    /**
     * Built in init with jumpId, jumpTitle and onApplyTabClick. The scroll listeners and event-bus
     * observers read its items and view types, so they depend on init having run.
     */
    internal lateinit var mAdapter: CommonStyleAdapter

    /**
     * Column id. It is copied to viewModel.mJumpId, matched against ashNodeId for gray styling,
     * and passed to the ad dialog and the adapter. All of these read it during setup, so it must
     * be set before then.
     */
    @JvmField
    var jumpId: String? = null

    @JvmField
    var jumpTitle: String? = null

    /**
     * Chooses the loading layout through loadingType in lazyInit.
     */
    @JvmField
    var jumpContentType: String? = null

    /**
     * Running sum of every dy the background listener sees. It is never clamped, so it can go
     * negative.
     */
    @Suppress("PrivatePropertyName", "PropertyName")
    private var scrollY = 0

    /**
     * scrollY clamped into 0 up to the fade height. It is divided by that height to give the
     * background alpha.
     */
    @Suppress("PrivatePropertyName", "PropertyName")
    private var mScrollY = 0

    /**
     * scrollDistance from the previous scroll event. While it stays below the fade height, the
     * background colour is recomputed.
     */
    @Suppress("PrivatePropertyName", "PropertyName")
    private var lastScrollY = 0


    /**
     * Built on first access for each view, from the main thread, since it has no locking; it
     * shows only once a layer model arrives, and its touch listener works against that view's
     * RecyclerView. onDestroyView drops it, so a new view gets its own.
     */
    private var layerFx: FxScopeControl? = null
    /**
     * Returns the cached control, or builds a floating view from news_layer_layout with
     * right-or-bottom gravity that cannot leave the screen. The build applies the border margins
     * and edge offset shown, then caches the result in layerFx.
     */
    private val layerFragmentFx: FxScopeControl
        get() = layerFx ?: FxScopeHelper.Builder().apply {
            setLayout(R.layout.news_layer_layout)
            setDisplayMode(FxDisplayMode.Normal)
            setEnableScrollOutsideScreen(false)
            setEnableLog(AppUtils.isAppDebug(), "layer")
            setBorderMargin(dp2px(16f), dp2px(8f), dp2px(16f), dp2px(8f))
            setGravity(FxGravity.RIGHT_OR_BOTTOM)
            setEdgeOffset(10f)
            setTouchListener(ViewPagerFxTouchListener(binding.recyclerView))
        }.build().toControl(this).also { layerFx = it }

    /**
     * Feeds ScrollCalculatorHelper only when the first visible item, or failing that the last, is
     * an auto-play view type. Otherwise scroll events are not passed on.
     */
    private val mVideoPlayerOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            mScrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisiblePosition = binding.recyclerView.findFirstVisibleItemPosition()
            val lastVisiblePosition = binding.recyclerView.findLastVisibleItemPosition()
            // Rejects negative positions and any position past mAdapter's own items, which
            // isCanScrollPlayComponent cannot look up.
            if (firstVisiblePosition >= 0 && firstVisiblePosition < mAdapter.itemCount) {
                if (isCanScrollPlayComponent(firstVisiblePosition)) {
                    // Passes the visible span; for example, first 3 and last 7 give 4. Returning
                    // here stops the last-item check from calling the helper a second time.
                    mScrollCalculatorHelper.onScrolled(lastVisiblePosition - firstVisiblePosition)
                    return
                }
            }
            if (lastVisiblePosition >= 0 && lastVisiblePosition < mAdapter.itemCount) {
                if (isCanScrollPlayComponent(lastVisiblePosition)) {
                    mScrollCalculatorHelper.onScrolled(lastVisiblePosition - firstVisiblePosition)
                }
            }
        }
    }

    /**
     * Checks each visible position from first up to, but not including, last. Each
     * component_hot_video item whose isSlideFollow is true gets the list's vertical dy through
     * scrollByPosition.
     */
    private val mHorizontalOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisiblePosition = binding.recyclerView.findFirstVisibleItemPosition()
            val lastVisiblePosition = binding.recyclerView.findLastVisibleItemPosition()
            for (i in firstVisiblePosition until lastVisiblePosition) {
                when (mAdapter.getItem(i)?.componentCode) {
                    "component_hot_video" -> {
                        when (mAdapter.getItem(i)?.propValue?.isSlideFollow) {
                            true -> mAdapter.scrollByPosition(i, dy)
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Fades the refresh layout background from alpha 0 to 1 over H = dp2px(DEFAULT_SCALE_HEIGHT)
     * pixels. If H is 300 and scrollY is 150, mScrollY is 150 and alpha is 0.5. At scrollY 450
     * both clamp to 300 and alpha is 1.
     */
    private val mBackgroundOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollY += dy
            var scrollDistance = scrollY
            // Once lastScrollY reaches H, this branch is skipped and the last colour (alpha 1)
            // stays. lastScrollY then follows the raw scrollY, so the fade runs again once that
            // value drops below H.
            if (lastScrollY < dp2px(DEFAULT_SCALE_HEIGHT)) {
                scrollDistance = dp2px(DEFAULT_SCALE_HEIGHT).toInt().coerceAtMost(scrollDistance)
                mScrollY = scrollDistance.coerceAtMost(dp2px(DEFAULT_SCALE_HEIGHT).toInt())
                // scrollY goes negative when more upward than downward dy has been seen. Clamping
                // here keeps the alpha at 0 or above.
                if (mScrollY < 0) {
                    mScrollY = 0
                }
                val alpha = (mScrollY * 1.0f) / (dp2px(DEFAULT_SCALE_HEIGHT).toInt())
                binding.refreshLayout.setBackgroundColor(
                    applyAlpha(
                        R.color.windowBackgroundColor.toColorInt(),
                        alpha
                    )
                )
            }
            lastScrollY = scrollDistance
        }
    }

    override fun lazyInit() {
        //灰度主题开关
        Configuration.instance.ashNodeId?.let {
            // When ashNodeId contains this column's jumpId, GrayManager applies its gray layer
            // style to the whole root view.
            if (it.contains(jumpId)) {
                GrayManager.setLayerGrayType(binding.root)
            }
        }

        binding.stateLayout.setLoadingLayout(loadingType(jumpContentType))

        // Hands viewModel.refresh to firstAndRetry on the state layout.
        binding.stateLayout.firstAndRetry { viewModel.refresh() }

        //弹窗广告
        if (!jumpId.isNullOrEmpty()) {
            // The isNullOrEmpty check above keeps this !! to non-empty ids.
            ColumnAdDialog.show(this, jumpId!!)
        }

        // Registers the event-bus observers. They use viewLifecycleOwner, so they stop when the
        // view is destroyed.
        notifyDataChanged()
    }

    override fun init() {
        // Given to the view model before this method sets up any refresh path.
        viewModel.mJumpId = jumpId
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
        }
        // Observed with the fragment rather than viewLifecycleOwner, so this observer lasts as
        // long as the fragment, not the view.
        viewModel.loadStateLiveData.observe(this@NewsListFragment) {
            helper.trailingLoadState = it
        }
        // 多布局adapter
        mAdapter = CommonStyleAdapter(requireActivity(), this, jumpId, jumpTitle, ::onApplyTabClick)
        // adapter助手
        helper = QuickAdapterHelper.Builder(mAdapter).setCustomTrailingLoadStateAdapter(
            loadMore = { viewModel.loadMore() },
            retry = { viewModel.refresh() },
            whenIsLoading = !binding.refreshLayout.isRefreshing
        ).build()
        // 设置预加载
        helper.trailingLoadStateAdapter?.preloadSize = 1

        // 设置recyclerView
        binding.recyclerView.adapter = helper.adapter
        // The list's size does not change with adapter contents. A private pool keeps up to 20
        // recycled holders of view type 0. Up to 100 off-screen holders stay cached and can be
        // reused without rebinding.
        binding.recyclerView.setHasFixedSize(true)
        val recyclerPool = RecyclerView.RecycledViewPool()
        recyclerPool.setMaxRecycledViews(0, 20)
        binding.recyclerView.setRecycledViewPool(recyclerPool)
        binding.recyclerView.setItemViewCacheSize(100)
        // The three listeners run in this order on each scroll and are removed again in
        // onDestroyView.
        binding.recyclerView.addOnScrollListener(mVideoPlayerOnScrollListener)
        binding.recyclerView.addOnScrollListener(mBackgroundOnScrollListener)
        binding.recyclerView.addOnScrollListener(mHorizontalOnScrollListener) //横向滚动联动监听
        binding.recyclerView.setBackgroundColor(Color.TRANSPARENT)

        // columnType picks the layout manager. Types 1 and 4 use ComponentGridLayoutManager with 2
        // spans and the adapter, type 3 uses a two-column vertical StaggeredGridLayoutManager, and
        // any other value uses a LinearLayoutManager. Every branch then applies the same
        // top-margin rule.
        viewModel.typeLiveData.observe(viewLifecycleOwner) {
            when (it.columnType) {
                1 -> {
                    val gridLayoutManager = ComponentGridLayoutManager(requireContext(), 2, mAdapter)
                    binding.recyclerView.layoutManager = gridLayoutManager
                    val layoutParams = binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    when (MMKVTenantOwner.uiStyle) {
                        2 -> {
                            // For type 1, uiStyle 2 passes 1, 0, true and a divider3_2 of 8,
                            // starting at firstGridAndStaggeredIndex. Other styles pass 1, 1 and
                            // false, with no divider3_2.
                            binding.recyclerView.setDividerFromStartIndex(
                                dp2px(1f).toInt(),
                                dp2px(0f).toInt(),
                                true,
                                it.firstGridAndStaggeredIndex,
                                divider3_2 = dp2px(8f).toInt()
                            )
                        }

                        else -> {
                            binding.recyclerView.setDividerFromStartIndex(
                                dp2px(1f).toInt(),
                                dp2px(1f).toInt(),
                                false,
                                it.firstGridAndStaggeredIndex
                            )
                        }
                    }

                    // topMargin is 8 only when uiStyle is 2 and firstBannerBackgroundIndex is not
                    // 0. For example, index 0 gives 0 and index 3 gives 8; every other uiStyle
                    // gives 0.
                    layoutParams.topMargin = when (MMKVTenantOwner.uiStyle) {
                        2 ->
                            when (it.firstBannerBackgroundIndex) {
                                0 -> dp2px(0f).toInt()
                                else -> dp2px(8f).toInt()
                            }

                        else -> dp2px(0f).toInt()
                    }
                    // Assigning the params back makes the view apply the new margin; changing the
                    // object alone does not request a layout.
                    binding.recyclerView.layoutParams = layoutParams
                }

                3 -> {
                    val staggeredGridLayoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    binding.recyclerView.layoutManager = staggeredGridLayoutManager
                    val layoutParams = binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    // Types 3 and 4 use the same divider values. uiStyle 2 passes 8, 0, true and a
                    // divider3_2 of 8; other styles pass 5, 1, true and a divider3_2 of 5.
                    when (MMKVTenantOwner.uiStyle) {
                        2 -> {
                            binding.recyclerView.setDividerFromStartIndex(
                                dp2px(8f).toInt(),
                                dp2px(0f).toInt(),
                                true,
                                it.firstGridAndStaggeredIndex,
                                divider3_2 = dp2px(8f).toInt()
                            )
                        }

                        else -> {
                            binding.recyclerView.setDividerFromStartIndex(
                                dp2px(5f).toInt(),
                                dp2px(1f).toInt(),
                                true,
                                it.firstGridAndStaggeredIndex,
                                divider3_2 = dp2px(5f).toInt()
                            )
                        }
                    }

                    layoutParams.topMargin = when (MMKVTenantOwner.uiStyle) {
                        2 ->
                            when (it.firstBannerBackgroundIndex) {
                                0 -> dp2px(0f).toInt()
                                else -> dp2px(8f).toInt()
                            }

                        else -> dp2px(0f).toInt()
                    }
                    binding.recyclerView.layoutParams = layoutParams
                }

                4 -> {
                    val threeGridLayoutManager = ComponentGridLayoutManager(requireContext(), 2, mAdapter)
                    binding.recyclerView.layoutManager = threeGridLayoutManager
                    val layoutParams = binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    when (MMKVTenantOwner.uiStyle) {
                        2 -> {
                            binding.recyclerView.setDividerFromStartIndex(
                                dp2px(8f).toInt(),
                                dp2px(0f).toInt(),
                                true,
                                it.firstGridAndStaggeredIndex,
                                divider3_2 = dp2px(8f).toInt()
                            )
                        }

                        else -> {
                            binding.recyclerView.setDividerFromStartIndex(
                                dp2px(5f).toInt(),
                                dp2px(1f).toInt(),
                                true,
                                it.firstGridAndStaggeredIndex,
                                divider3_2 = dp2px(5f).toInt(),
                            )
                        }
                    }

                    layoutParams.topMargin = when (MMKVTenantOwner.uiStyle) {
                        2 ->
                            when (it.firstBannerBackgroundIndex) {
                                0 -> dp2px(0f).toInt()
                                else -> dp2px(8f).toInt()
                            }

                        else -> dp2px(0f).toInt()
                    }
                    binding.recyclerView.layoutParams = layoutParams
                }

                else -> {
                    // This branch sets no divider; only the margin rule applies.
                    binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
                    val layoutParams = binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin =
                        when (MMKVTenantOwner.uiStyle) {
                            2 ->
                                when (it.firstBannerBackgroundIndex) {
                                    0 -> dp2px(0f).toInt()
                                    else -> dp2px(8f).toInt()
                                }

                            else -> dp2px(0f).toInt()
                        }
                    binding.recyclerView.layoutParams = layoutParams
                }
            }
        }
        // A first page replaces the list. The hot video pool is cleared before the old items go,
        // then initFirstPlay checks whether item 0 should start.
        viewModel.firstListLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            mAdapter.clearHotVideoPool()
            mAdapter.submitList(it)
            initFirstPlay()
        }
        // Later pages are appended to the current items.
        viewModel.pagedListLiveData.observe(viewLifecycleOwner) {
            mAdapter.addAll(it)
        }

        viewModel.layerLiveData.observe(viewLifecycleOwner) {
            // Returns without touching the layer when the model or its singleModel is null, so a
            // layer shown earlier stays as it was.
            val singleModel = it?.singleModel ?: return@observe
            layerFragmentFx.show()
            layerFragmentFx.updateViewContent {
                val btnLayer = getViewOrNull<AppCompatImageView>(R.id.btn_layer)
                val ivLiveStatus = getViewOrNull<AppCompatImageView>(R.id.iv_live_status)
                btnLayer?.loadImage(singleModel.layerImg)
                // The live badge appears only when isLive() is true and liveStatus is exactly "2".
                // Any other status hides it.
                if (singleModel.liveStatus.isLive() && singleModel.liveStatus == "2") {
                    ivLiveStatus?.visibility = View.VISIBLE
                    ivLiveStatus?.loadImage(R.drawable.icon_label_live)
                } else {
                    ivLiveStatus?.visibility = View.GONE
                }
                // Clicks are throttled and pass singleModel to onLayerClick.
                btnLayer?.throttleClick {
                    onLayerClick(singleModel)
                }
            }
        }
        // Tab data replaces the whole list and runs the first-play check again.
        viewModel.applyTabLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            mAdapter.submitList(it)
            initFirstPlay()
        }
    }

    /**
     * Passed to CommonStyleAdapter as a callback. It stores the status on the view model, then
     * asks for apply data with false.
     */
    internal fun onApplyTabClick(handleStatus: Int) {
        viewModel.applyHandleStatus = handleStatus
        viewModel.getApplyDataByType(false)
    }

    /**
     * Inside notifyChanged, a list that can still scroll up goes back to position 0. A list
     * already at the top starts a refresh instead.
     */
    override fun onReturnTop() {
        binding.recyclerView.notifyChanged {
            if (binding.recyclerView.canScrollVertically(-1)) {
                binding.recyclerView.scrollToPositionCompat(0)
            } else {
                binding.refreshLayout.autoRefresh()
            }
        }
    }

    /**
     * 是否为滚动自动播放的视频组件
     */
    private fun isCanScrollPlayComponent(position: Int): Boolean {
        // Only view types 1001 and 28 count as auto-play components. position must be a valid
        // index into mAdapter.
        val componentType = mAdapter.getItemViewType(position)
        return componentType == 1001 || componentType == 28
    }


    /**
     * 第一条视频是否播放
     */
    private fun initFirstPlay() {
        // Posted so the check runs after the list just submitted has been laid out and visible
        // positions are current. It then reports a span of 1 followed by state 0, RecyclerView's
        // idle state, as if a scroll had just ended.
        binding.root.post {
            val mFirstPosition = binding.recyclerView.findFirstVisibleItemPosition()
            if (mFirstPosition == 0 && isCanScrollPlayComponent(mFirstPosition)) {
                mScrollCalculatorHelper.onScrolled(1)
                mScrollCalculatorHelper.onScrollStateChanged(binding.recyclerView, 0)
            }
        }
    }

    /**
     * 监听事件
     */
    private fun notifyDataChanged() {
        // like_done updates every item whose first dataList entry has a jumpId equal to the
        // event's contentId. isLiked and likesCount come from the event's second and third
        // components, then the item is rebound.
        LiveEventBus.get("like_done", EventLikeModel::class.java)
            .observe(viewLifecycleOwner) {
                mAdapter.items.forEachIndexed { index, componentStyleModel ->
                    val firstData = componentStyleModel.propValue.dataList?.getOrNull(0)
                    if (firstData?.jumpId == it.contentId) {
                        binding.recyclerView.notifyChanged {
                            firstData?.apply {
                                val (_, like, likeCount) = it
                                isLiked = like
                                likesCount = likeCount.toString()
                            }
                            mAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }

        // vote_done uses the event's position as an index into the current items; getOrNull gives
        // nothing when it is out of range. The entry is matched by nodeComponentContentId, not
        // jumpId.
        LiveEventBus.get("vote_done", EventVoteBean::class.java)
            .observe(viewLifecycleOwner) { eventVoteBean ->
                mAdapter.items.getOrNull(eventVoteBean.position)?.propValue?.dataList?.find {
                    it.nodeComponentContentId == eventVoteBean.contentId
                }?.apply {
                    binding.recyclerView.notifyChanged {
                        isLiked = true
                        likesCount = eventVoteBean.vote
                        mAdapter.notifyItemChanged(eventVoteBean.position)
                    }
                }
            }

        // event_follow sets groupIsFans on every entry with a matching groupId, across all items.
        // No notifyItemChanged is sent, so bound views show the change on their next bind.
        LiveEventBus.get("event_follow", EventFollowModel::class.java)
            .observe(viewLifecycleOwner) { eventFollowModel ->
                mAdapter.items.forEach { componentStyleModel ->
                    componentStyleModel.propValue.dataList?.forEach {
                        if (it.groupId == eventFollowModel.contentId) {
                            it.groupIsFans = eventFollowModel.isFollow
                        }
                    }
                }
            }

        // event_collect works like like_done, but takes isCollected and collectCount from the
        // event's first two components.
        LiveEventBus.get("event_collect", EventCollectModel::class.java)
            .observe(viewLifecycleOwner) {
                mAdapter.items.forEachIndexed { index, componentStyleModel ->
                    val firstData = componentStyleModel.propValue.dataList?.getOrNull(0)
                    if (firstData?.jumpId == it.contentId) {
                        binding.recyclerView.notifyChanged {
                            firstData?.apply {
                                val (collection, collectionCount) = it
                                isCollected = collection
                                collectCount = collectionCount.toString()
                            }
                            mAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
    }

    companion object {
        /**
         * Fade distance, passed to dp2px by the background listener.
         */
        private const val DEFAULT_SCALE_HEIGHT = 100f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener objects are fragment fields that outlive the view, so each one is detached
        // from the RecyclerView here.
        binding.recyclerView.removeOnScrollListener(mVideoPlayerOnScrollListener)
        binding.recyclerView.removeOnScrollListener(mBackgroundOnScrollListener)
        binding.recyclerView.removeOnScrollListener(mHorizontalOnScrollListener)
        layerFx = null
    }

}
