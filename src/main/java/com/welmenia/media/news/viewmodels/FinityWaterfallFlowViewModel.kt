/*
 * Turns a finite waterfall component into a growing list of single-item rows. setComponent must be
 * called before refresh or loadMore. Each load fetches one static page for the component's code
 * and ids, and the accumulated rows are emitted whole on moreFlow. Page 1 clears the rows and
 * later pages append, while currentPage advances only after a page that has items.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * All items of a finite waterfall component, page by page from its static pages: the list so far,
 * each item as a copy of the component holding just that item (the waterfall's item rows).
 */
class FinityWaterfallFlowViewModel : BaseViewModel() {

    private var component: ComponentStyleModel? = null
    private var currentPage = 1
    private val items = mutableListOf<ComponentStyleModel>()

    /**
     * replay = 1 lets a collector that subscribes late still get the latest full list.
     */
    private val _moreFlow = MutableSharedFlow<List<ComponentStyleModel>>(replay = 1)
    val moreFlow: SharedFlow<List<ComponentStyleModel>> = _moreFlow

    fun setComponent(model: ComponentStyleModel?) {
        component = model
    }

    override fun refresh() {
        currentPage = 1
        load()
    }

    override fun loadMore() = load()

    private fun load() {
        // Without a component nothing is requested and the empty state shows.
        val model = component ?: return showEmpty()
        val page = currentPage
        viewModelScope.launch {
            Api.getStaticLayoutPaged(model.componentCode.orEmpty(), model.nodeId.orEmpty(), model.nodeComponentId.orEmpty(), page)
                .generateDataOrNullFlow(retryLogin = false)
                .onCompletion { refreshComplete() }
                .catch {
                    if (page == 1) showError()
                    // A failed page, first or later, leaves currentPage unchanged, so the next
                    // loadMore retries it.
                    showLoadState { LoadState.Error(it) }
                }
                .collect { data ->
                    val list = data?.dataList.orEmpty()
                    if (list.isEmpty()) {
                        if (page == 1) showEmpty()
                        showLoadState { LoadState.NotLoading(true) }
                        return@collect
                    }
                    if (page == 1) items.clear()
                    // the waterfall's item rows: two to a row in the grid style ("2"), staggered otherwise
                    val viewType = if (model.propValue.styleType == "2") 27 else 26
                    items += list.map { item -> model.copy(itemViewType = viewType, propValue = model.propValue.copy(dataList = listOf(item))) }
                    // A copy is emitted, so later appends to items do not change a list already
                    // sent.
                    _moreFlow.emit(items.toList())
                    currentPage = page + 1
                    // Page 2 with pages 2 ends load-more, even though the next loadMore would ask
                    // for page 3.
                    showLoadState { LoadState.NotLoading(page >= data!!.pages) }
                }
        }
    }
}
