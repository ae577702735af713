/*
 * Holds a paging routine that any BaseViewModel can call with a page number, a request and a
 * publish callback. This gives every component's more-list the same empty, error and load-more
 * handling.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.viewModelScope
import com.welmenia.media.model.BaseModel
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * Loads one page of a component's "more" list from [request] (an answer of the news service): [publish] gets a page
 * with items; an empty or failed first page shows the empty or error state, and the last page ends load-more.
 */
internal fun BaseViewModel.loadComponentPage(page: Int, request: Flow<BaseModel<ListPagedModel>>, publish: (ListPagedModel) -> Unit) {
    // refreshComplete runs on completion whether the page came, was empty or failed; an error on a
    // later page only ends the refresh.
    viewModelScope.launch {
        request.generateDataOrNullFlow(retryLogin = false)
            .onCompletion { refreshComplete() }
            .catch { if (page == 1) showError() }
            .collect { data ->
                if (data?.dataList.isNullOrEmpty()) {
                    if (page == 1) showEmpty()
                    // An empty later page also ends load-more, and the items already shown stay as
                    // they are.
                    showLoadMoreWithNoMoreData { true }
                } else {
                    publish(data!!)
                    // publish runs first, then load-more ends once the page reaches the server's
                    // count, e.g. page 3 with pages 3.
                    showLoadMoreWithNoMoreData { page >= data.pages }
                }
            }
    }
}
