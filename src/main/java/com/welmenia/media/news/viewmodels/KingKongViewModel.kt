package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * All entries of a king-kong (icon grid) component, page by page. The component comes with the
 * screen's route parameters (node and component ids), which the saved state holds.
 */
class KingKongViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /** The page to load next; the screen advances it when a page is shown. */
    var currentPage = 1

    private val _moreLiveData = MutableLiveData<ListPagedModel>()
    val moreLiveData: LiveData<ListPagedModel> = _moreLiveData

    private fun param(name: String): String? =
        savedStateHandle.get<String>(name) ?: savedStateHandle.get<String>("m" + name.replaceFirstChar { it.uppercaseChar() })

    override fun refresh() {
        currentPage = 1
        load()
    }

    override fun loadMore() = load()

    private fun load() {
        val page = currentPage
        val body = mapOf(
            "current" to page, "size" to PAGE_SIZE,
            "nodeId" to param("nodeId"), "nodeComponentId" to param("nodeComponentId"),
        ).toJsonBody()
        viewModelScope.launch {
            Api.service.getKingKongSiteMore(body).generateDataOrNullFlow(retryLogin = false)
                .onCompletion { refreshComplete() }
                .catch { if (page == 1) showError() }
                .collect { data ->
                    if (data?.dataList.isNullOrEmpty()) {
                        if (page == 1) showEmpty()
                        showLoadMoreWithNoMoreData { true }
                    } else {
                        _moreLiveData.value = data!!
                        showLoadMoreWithNoMoreData { page >= data.pages }
                    }
                }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
