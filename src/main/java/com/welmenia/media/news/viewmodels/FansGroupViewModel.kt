/*
 * Pages through the followed accounts' contents. Each load requests one page and merges content
 * statistics into it. The whole page is then posted, replacing the previous value of
 * infoFansListData. refresh restarts from page 1, and loadMore asks for the page after the last
 * one received.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.utils.combineGroupListContentStatistics
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** The contents of the accounts the user follows, page by page, with their counts. */
class FansGroupViewModel : BaseViewModel() {

    private var page = 1

    private val _infoFansListData = MutableLiveData<MediaInfoPageModel>()
    val infoFansListData: LiveData<MediaInfoPageModel> = _infoFansListData

    override fun refresh() {
        page = 1
        load()
    }

    override fun loadMore() = load()

    private fun load() {
        // The number is captured before launching, so the error check refers to the page this
        // request asked for even if page changes meanwhile.
        val current = page
        viewModelScope.launch {
            Api.service.getFansGroupContentPage(PagedCreator().current(current)).generateDataFlow(retryLogin = false)
                .combineGroupListContentStatistics()
                .onCompletion { refreshComplete() }
                .catch { if (current == 1) showError() }
                .collect {
                    // The next page follows the server's current, not the local counter: current 2
                    // makes the next request page 3.
                    page = it.current + 1
                    _infoFansListData.value = it
                    // Load-more stays open while current is below pages, e.g. 2 of 5.
                    loadMoreComplete { it.current < it.pages }
                }
        }
    }
}
