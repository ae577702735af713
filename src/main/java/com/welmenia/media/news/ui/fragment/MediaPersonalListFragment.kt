/*
 * Pages through the contents of one group of a media account. The state layout's refresh resets
 * the page to 1 and loads, and the refresh layout's load-more loads the next page. Each load sends
 * the page number and groupId, joins content statistics to the result, and then either replaces
 * the adapter's data (first page) or appends to it. `page` holds the next page to request and
 * changes only when a page arrives. Item clicks go to the anchor or the group listener, chosen by
 * the isAnchorHomepage argument.
 */
package com.welmenia.media.news.ui.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.databinding.NewsFragmentMediaGroupListBinding
import com.welmenia.media.news.ui.adapter.MediaListAdapter
import com.welmenia.media.news.utils.combineGroupListContentStatistics
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * One tab of a media account's home: the contents of one of its groups, page by page. On an
 * anchor's home a short video opens in the single-video player.
 */
class MediaPersonalListFragment : BaseFragment(R.layout.news_fragment_media_group_list) {

    internal val binding: NewsFragmentMediaGroupListBinding by viewBinding()

    /**
     * Lazy because the adapter needs the activity, which exists only once the fragment is
     * attached.
     */
    internal val adapter by lazy { MediaListAdapter(requireActivity(), lifecycle, false) }

    private var page = 1

    override fun init() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(
            if (requireArguments().getBoolean(IS_ANCHOR)) AnchorContentClickListener(adapter, this)
            else GroupContentClickListener(adapter, this)
        )
        // Pull-to-refresh is off, so the first page is reloaded only through the state layout's
        // refresh.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener { load() }
        binding.stateLayout.onRefresh { page = 1; load() }.showLoading()
    }

    private fun load() {
        // The requested page is captured so the response is judged by the page it asked for, even
        // if `page` is reset meanwhile.
        val current = page
        val body = PagedCreator().current(current).model(mapOf("groupId" to requireArguments().getString(GROUP_ID)))
        viewLifecycleOwner.lifecycleScope.launch {
            Api.service.getGroupList(body).generateDataFlow()
                .combineGroupListContentStatistics()
                .onCompletion { binding.refreshLayout.finishLoadMore() }
                .catch { if (current == 1) binding.stateLayout.showError() }
                .collect {
                    if (current == 1) adapter.setList(it.recordList) else adapter.addData(it.recordList.orEmpty())
                    if (adapter.data.isEmpty()) binding.stateLayout.showEmpty() else binding.stateLayout.showContent()
                    // The next page follows the server's current page. For example, at page 2 of 5
                    // `page` becomes 3 and load-more stays on; at page 5 of 5 load-more is turned
                    // off.
                    page = it.current + 1
                    binding.refreshLayout.setEnableLoadMore(it.current < it.pages)
                }
        }
    }

    companion object {
        private const val GROUP_ID = "groupId"
        private const val IS_ANCHOR = "isAnchorHomepage"

        fun create(groupId: String?, isAnchorHomepage: Boolean) = MediaPersonalListFragment().apply {
            arguments = bundleOf(GROUP_ID to groupId, IS_ANCHOR to isAnchorHomepage)
        }
    }
}
