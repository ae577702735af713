/*
 * Shows a paged list of social posts in a RecyclerView, with pull-to-refresh and load-more calling
 * a ListViewModel whose LiveData results fill the adapter. init sets up the list views, passes the
 * label, ownership and type filters to the view model, and observes its empty, error, completion
 * and page results. lazyInit makes the state layout's refresh call the view model and shows
 * loading, then listens on the "like_done" bus to patch the like state of matching rows. The
 * public fields must be set before the adapter is first read, since the lazy adapter copies their
 * values once.
 */
package com.welmenia.media.platform.ui.fragment

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseListControllerFragment
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.extensions.scrollToPositionCompat
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformSocialFragmentBinding
import com.welmenia.media.platform.ui.adapter.SocialAdapter
import com.welmenia.media.platform.viewmodels.ListViewModel
import com.welmenia.media.style.extensions.autoPlay
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist

@ColumnWhitelist
@PageTypeWhitelist
class SocialFragment : BaseListControllerFragment(R.layout.platform_social_fragment) {

    private val binding: PlatformSocialFragmentBinding by viewBinding()

    private val viewModel: ListViewModel by viewModels()

    /**
     * Built on first access, so it keeps the values that showLocation, showInteraction,
     * isClickLabel and isMySocial have at that moment; changing those fields later does not reach
     * the adapter.
     */
    private val mAdapter: SocialAdapter by lazy {
        SocialAdapter(
            this,
            showLocation,
            showInteraction,
            isClickLabel,
            isMySocial
        )
    }

    @JvmField
    var mLabelId: String? = null

    @JvmField
    var isClickLabel: Boolean = false

    @JvmField
    var isMySocial: Boolean = false

    @JvmField
    var showLocation: Boolean = true

    @JvmField
    var showInteraction: Boolean = true

    override fun lazyInit() {
        binding.stateLayout.onRefresh { viewModel.refresh() }
            .showLoading()

        // Every loaded row whose id equals the event's contentId is updated, not just the first
        // match; likeCount is stored as text, so a count of 12 becomes "12".
        LiveEventBus.get("like_done", EventLikeModel::class.java).observe(viewLifecycleOwner) {
            mAdapter.data.forEachIndexed { index, socialModel ->
                if (socialModel.id == it.contentId) {
                    socialModel.isLike = it.isLike
                    socialModel.likeCount = it.likeCount.toString()
                    // Passing a payload lets the adapter apply a partial rebind of that row rather
                    // than a full one.
                    mAdapter.notifyItemChanged(index, "payload_interact")
                }
            }
        }
    }

    override fun init() {
        binding.refreshLayout.apply {
            // Load-more stays off until loadMoreCompleteLiveData emits true, so it cannot fire
            // before a page has arrived.
            setEnableLoadMore(false)
            setOnRefreshListener {
                viewModel.refresh()
            }

            setOnLoadMoreListener {
                viewModel.loadMore()
            }
        }
        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
            autoPlay(autoPlayFirstItem = true)
            // uiStyle 2 gets an 8dp top margin on the list and the window background colour on the
            // refresh layout; any other value paints the list itself white.
            if (MMKVTenantOwner.uiStyle == 2) {
                updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = 8f.dp2px().toInt()
                }
                binding.refreshLayout.background =
                    R.color.windowBackgroundColor.toColorDrawable()
            } else {
                binding.recycleView.background = R.color.white.toColorDrawable()
            }
        }

        // A null label id is sent as an empty string.
        viewModel.setLabelId(mLabelId ?: "")
        viewModel.isMine(isMySocial)
        viewModel.setType("3")
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }

        // One signal ends both the refresh and the load-more indicators, whichever is running.
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }

        viewModel.result.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            // Page 1 replaces the whole list; any later page is appended, with null records
            // treated as an empty page.
            if (it.current == 1) {
                mAdapter.setList(it.records)
            } else {
                mAdapter.addData(it.records.orEmpty())
            }
        }

        viewModel.loadMoreCompleteLiveData.observe(viewLifecycleOwner) {
            // Load-more is switched off whenever this emits false.
            binding.refreshLayout.setEnableLoadMore(it)
        }
    }

    override fun onReturnTop() {
        binding.run {
            recycleView.notifyChanged {
                // When the list is scrolled down it jumps back to the first item; when it is
                // already at the top, the same action starts a refresh instead.
                if (recycleView.canScrollVertically(-1)) {
                    recycleView.scrollToPositionCompat(0)
                } else {
                    refreshLayout.autoRefresh()
                }
            }
        }
    }
}
