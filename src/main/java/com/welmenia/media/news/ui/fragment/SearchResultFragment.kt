/*
 * Shows one tab of search results for a keyword, page by page. init registers one provider per
 * item type and maps each record's type to a view type. It then wraps the adapter in a helper
 * whose trailing footer loads the next page, and loads page 1. Each load sets the footer to
 * loading and calls the all-types or the single-type endpoint, depending on `type`. On success it
 * replaces (page 1) or appends the records, toggles the empty view and updates the footer.
 * keyword, type and searchTargetType are read in init and in each load, so they must be set before
 * init.
 */
package com.welmenia.media.news.ui.fragment

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.toast
import com.welmenia.media.news.R
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.databinding.NewsFragmentSearchResultBinding
import com.welmenia.media.news.model.SearchItemModel
import com.welmenia.media.news.ui.adapter.search.AdProvider
import com.welmenia.media.news.ui.adapter.search.ApplyProvider
import com.welmenia.media.news.ui.adapter.search.LiveProvider
import com.welmenia.media.news.ui.adapter.search.NewsProvider
import com.welmenia.media.news.ui.adapter.search.ReportProvider
import com.welmenia.media.news.ui.adapter.search.VideoProvider
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * One tab of search results: the keyword's matches of the tab's content type (0: all types), page
 * by page, each row drawn by the provider of its type.
 */
class SearchResultFragment : BaseFragment(R.layout.news_fragment_search_result) {

    /**
     * The providers get null as an empty string, while the request body sends the field as it
     * stands.
     */
    @JvmField
    var keyword: String? = null

    /** The tab's content type; 0 is the comprehensive tab. */
    @JvmField
    var type: Int = 0

    /** 1: the keyword in titles, 2: in the text. */
    @JvmField
    var searchTargetType: Int = 1

    private val binding: NewsFragmentSearchResultBinding by viewBinding()
    private val adapter = object : BaseMultiItemAdapter<SearchItemModel>() {}
    private lateinit var helper: QuickAdapterHelper
    /**
     * The last page that arrived; 0 until page 1 succeeds, so the footer always asks for page + 1.
     */
    private var page = 0

    override fun init() {
        val word = keyword.orEmpty()
        adapter.addItemType(1, NewsProvider(word))
            .addItemType(2, VideoProvider(word))
            .addItemType(3, LiveProvider(word))
            .addItemType(4, ApplyProvider(word, lifecycle))
            .addItemType(5, ReportProvider(word, lifecycle))
            .addItemType(9, AdProvider(word))
            .onItemViewType { position, list -> viewType(list[position].type) }
        helper = QuickAdapterHelper.Builder(adapter)
            .setCustomTrailingLoadStateAdapter({ load(page + 1) }, { load(page + 1) }, true)
            .build()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = helper.adapter
        load(1)
    }

    /**
     * Types other than 2, 3, 4, 5 and 9 fall back to 1, the news provider; for example, a record
     * of type 7 is drawn as news.
     */
    private fun viewType(itemType: Int) = if (itemType in listOf(2, 3, 4, 5, 9)) itemType else 1

    private fun load(current: Int) {
        helper.trailingLoadState = LoadState.Loading
        val body = mapOf(
            "keyword" to keyword,
            "type" to type,
            "searchTargetType" to searchTargetType,
            "current" to current,
            "size" to PAGE_SIZE,
        )
        // The call is created before the coroutine starts, with the body built from the field
        // values at that moment.
        val request = if (type == 0) Api.service.getSearchAll(body) else Api.service.getSearchByType(body)
        viewLifecycleOwner.lifecycleScope.launch {
            request.generateDataFlow(retryLogin = false)
                .catch {
                    // A failure leaves `page` unchanged, shows the message and puts the footer in
                    // its error state, whose retry reloads the same page.
                    toast(it.message)
                    helper.trailingLoadState = LoadState.Error(it)
                }
                .collect { result ->
                    page = current
                    val items = result.records.orEmpty()
                    if (current == 1) adapter.submitList(items) else adapter.addAll(items)
                    // The empty view depends on the whole list, so an empty later page does not
                    // show it once earlier pages have items.
                    binding.emptyView.isVisible = adapter.items.isEmpty()
                    // The footer reports the end when the current page reaches the total pages or
                    // a page comes back empty. For example, page 3 of 3 ends the list, while page
                    // 2 of 5 with 10 items keeps load-more on.
                    helper.trailingLoadState = LoadState.NotLoading(current >= result.pages || items.isEmpty())
                }
        }
    }

    companion object {
        private const val PAGE_SIZE = 10

        fun newInstance(keyword: String, type: Int, searchTargetType: Int) = SearchResultFragment().apply {
            arguments = Bundle().apply {
                putString("keyword", keyword)
                putInt("type", type)
                putInt("searchTargetType", searchTargetType)
            }
        }
    }
}
