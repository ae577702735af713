/*
 * Shows a paged list loaded by FansGroupViewModel and switches a state layout between loading,
 * content, empty and error depending on login state and the view model's LiveData. lazyInit
 * connects pull-to-refresh and load-more to refresh()/loadMore(), then observes the list, empty,
 * error and completion LiveData and feeds pages into MediaListAdapter. Event-bus messages for
 * login success, follows and likes either reload the list or patch adapter rows in place.
 * searchCount is written by the list observer and read by the retry block. In uiStyle 2 a scroll
 * listener fades in the refresh layout background over the first DEFAULT_SCALE_HEIGHT dp.
 */
package com.welmenia.media.news.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ktx.fitsTitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.welmenia.media.base.BaseListControllerFragment
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.extensions.scrollToPositionCompat
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.model.UserInfo
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentMediaMyFocusBinding
import com.welmenia.media.news.ui.adapter.MediaListAdapter
import com.welmenia.media.news.viewmodels.FansGroupViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.news.startMedia
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.autoPlay
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.model.EventFollowModel
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.utils.UserSaved
import com.welmenia.media.widget.toolbar.TitleBar

@ColumnWhitelist
@PageTypeWhitelist
class MediaMyFocusFragment : BaseListControllerFragment(R.layout.news_fragment_media_my_focus) {
    private val binding: NewsFragmentMediaMyFocusBinding by viewBinding()
    /**
     * lastScrollY is the offset from the previous scroll event, mScrollY is that offset clamped to
     * 0..threshold in px, and scrollY is the running sum of every dy.
     */
    private var lastScrollY = 0
    private var mScrollY = 0
    private var scrollY = 0
    private val viewModel: FansGroupViewModel by viewModels()
    /**
     * Starts true so the first retry loads data; it only changes once a list result arrives.
     */
    private var searchCount = true
    /**
     * Public and read in init and lazyInit, so it must be set before the fragment reaches those
     * calls.
     */
    @JvmField
    var showTitle = false
    private val mAdapter: MediaListAdapter by lazy {
        // Created lazily because requireActivity() throws until the fragment is attached.
        MediaListAdapter(requireActivity(), lifecycle, true)
    }
    private val liveEventBus: Observable<UserInfo> by loginSucEventBus()

    override fun init() {
        if (showTitle) fitsTitleBar(binding.titleBar)
    }

    override fun lazyInit() {
        binding.stateLayout.onRefresh {
            viewModel.refresh()
        }.showLoading()
        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        // When logged out, refresh is disabled so a pull cannot start a load, and the error state
        // shows the login layout instead of the network one.
        if (UserSaved.isLogin()) { //已经登录
            binding.stateLayout.setErrorLayout(R.layout.state_disable_network)
            binding.refreshLayout.setEnabled(true)
        } else { //未登录
            binding.stateLayout.setErrorLayout(R.layout.state_fansgroup_login)
            binding.refreshLayout.setEnabled(false)
        }
        // Observed with the fragment as owner rather than the view lifecycle, so a login success
        // reloads the list.
        liveEventBus.observe(this) {
            viewModel.refresh()
        }
        notifyDataChanged()
        (binding.titleBar as TitleBar).setVisibility(if (showTitle) View.VISIBLE else View.GONE)
        LazyInitializer.loadSkinConfig()
        // When logged in, the block reloads the list unless the last result had searchCount false,
        // in which case it shows empty and calls startMedia. When logged out, it shows the login
        // error and calls withLogin.
        binding.stateLayout.firstAndRetry {
            if (UserSaved.isLogin()) {
                if (searchCount) {
                    viewModel.refresh()
                } else {
                    binding.stateLayout.showEmpty()
                    startMedia { }
                }
            } else {
                binding.stateLayout.showError()
                withLogin(requireActivity()) { }
            }
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showEmpty() }
        // Login is checked again here because it may have changed since lazyInit chose the error
        // layout.
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            if (UserSaved.isLogin()) {
                binding.stateLayout.setErrorLayout(R.layout.state_disable_network)
                binding.refreshLayout.setEnabled(true)
            } else {
                binding.stateLayout.setErrorLayout(R.layout.state_fansgroup_login)
                binding.refreshLayout.setEnabled(false)
            }
            binding.stateLayout.showError()
        }
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            // The same signal ends both a refresh and a load-more, so either spinner that is
            // running stops.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.loadMoreCompleteLiveData.observe(viewLifecycleOwner) {
            // The value says whether more pages exist, and it turns load-more on or off.
            binding.refreshLayout.setEnableLoadMore(it)
        }

        val manager = LinearLayoutManager(requireContext())
        binding.recyclerView.setLayoutManager(manager)
        binding.recyclerView.setAdapter(mAdapter)
        binding.recyclerView.autoPlay(autoPlayFirstItem = true)
        // Style 2 gets an 8 dp top margin, a transparent list and the fading background; other
        // styles get a plain white list.
        if (MMKVTenantOwner.uiStyle == 2) {
            binding.recyclerView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = 8f.dp2px().toInt()
            }
            binding.recyclerView.setBackground(R.color.transparent.toColorDrawable())
            binding.recyclerView.addOnScrollListener(mBackgroundOnScrollListener)
        } else {
            binding.recyclerView.setBackground(R.color.white.toColorDrawable())
        }
        viewModel.infoFansListData.observe(viewLifecycleOwner) {
            searchCount = it.searchCount
            if (it.searchCount) {
                //有关注
                binding.stateLayout.showContent()
                binding.refreshLayout.setEnabled(true)
                // Page 1 replaces the adapter data and shows state_empty_data when it has no
                // records; later pages append, and a null list counts as empty.
                if (it.current == 1) {
                    mAdapter.setList(it.recordList)
                    if (it.recordList.isNullOrEmpty()) {
                        binding.stateLayout.setEmptyLayout(R.layout.state_empty_data)
                        binding.stateLayout.showEmpty()
                    }
                } else {
                    mAdapter.addData(it.recordList ?: emptyList())
                }
            } else {
                //无关注
                mAdapter.data.clear()
                // With searchCount false the data is cleared, refresh is disabled and the
                // fansgroup empty layout is shown.
                binding.refreshLayout.setEnabled(false)
                binding.stateLayout.setEmptyLayout(R.layout.state_fansgroup_empty)
                binding.stateLayout.showEmpty()
            }
        }
        // A follow event reloads only when the adapter is empty, so a list that already has rows
        // is not reset.
        LiveEventBus.get("event_follow", EventFollowModel::class.java).observe(this) {
            if (mAdapter.data.isEmpty()) {
                viewModel.refresh()
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItemOrNull(position)
            startDetails(requireContext(),
                "2",
                jumpContentType = item?.type,
                jumpId = item?.id,
                title = item?.title)
        }
    }

    private val mBackgroundOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // With a threshold of 300 px, a total offset of 150 gives alpha 0.5 and 400 is clamped
            // to 300 for alpha 1. Once lastScrollY reaches 300 the colour is no longer updated,
            // but lastScrollY still tracks the unclamped offset. Scrolling back up therefore
            // resumes fading one event later, and a negative total gives alpha 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollY += dy
                var i = scrollY
                if (lastScrollY < DEFAULT_SCALE_HEIGHT.dp2px()) {
                    i = i.coerceAtMost(DEFAULT_SCALE_HEIGHT.dp2px().toInt())
                    mScrollY = i.coerceAtMost(DEFAULT_SCALE_HEIGHT.dp2px().toInt())
                    if (mScrollY < 0) {
                        mScrollY = 0
                    }
                    val alpha =
                        mScrollY * 1.0f / DEFAULT_SCALE_HEIGHT.dp2px().toInt()
                    binding.refreshLayout.setBackgroundColor(
                        R.color.windowBackgroundColor.toColorInt()
                            .applyAlpha(alpha)
                    )
                }
                lastScrollY = i
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is only added in style 2, but removing a listener that was never added
        // leaves the RecyclerView unchanged.
        binding.recyclerView.removeOnScrollListener(mBackgroundOnScrollListener)
    }

    private fun notifyDataChanged() {
        // Every row whose id matches contentId gets the new like state and count. The rebind uses
        // the "payload_interact" payload, and the observer is tied to the view lifecycle.
        LiveEventBus.get("like_done", EventLikeModel::class.java).observe(viewLifecycleOwner) { eventBean ->
            mAdapter.data.forEachIndexed { index, record ->
                if (record.id == eventBean.contentId) {
                    mAdapter.data[index].isLike = eventBean.isLike
                    mAdapter.data[index].likeCount = eventBean.likeCount
                    mAdapter.notifyItemChanged(index, "payload_interact")
                }
            }
        }
    }

    override fun onReturnTop() {
        binding.recyclerView.notifyChanged {
            binding.recyclerView.apply {
                // If the list can still scroll up, it jumps to the top; if it is already at the
                // top, it starts a refresh instead.
                if (canScrollVertically(-1)) {
                    scrollToPositionCompat(0)
                } else {
                    binding.refreshLayout.autoRefresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Login is rechecked on every resume, so logging out elsewhere forces the login error
        // state. Being logged in changes nothing here, because the login event performs the
        // reload.
        if (!UserSaved.isLogin()) {
            binding.stateLayout.setErrorLayout(R.layout.state_fansgroup_login)
            binding.refreshLayout.setEnabled(false)
            binding.stateLayout.showError()
        }
    }

    companion object {
        /**
         * In dp, and converted with dp2px wherever it is compared with pixel offsets.
         */
        private const val DEFAULT_SCALE_HEIGHT = 100f
    }
}
