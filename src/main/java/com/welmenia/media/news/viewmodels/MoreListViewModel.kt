/*
 * Builds a paged list of components for a "more" screen from one component kept in
 * SavedStateHandle, so setPagedModel must run before refresh or loadMore. refresh resets to page
 * 1, and both calls choose a source by date and currentPage. Each response reaches dealData, which
 * fills initializeList for page 1 or loadMoreList for later pages and then moves currentPage
 * forward.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.ui.getListItemViewType
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.model.ComponentPaged
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.launch

class MoreListViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    companion object {
        const val KEY_PAGED = "paged"
    }

    /**
     * The next page to request. refresh sets it to 1, and only a non-empty page in dealData raises
     * it, so an empty or missing page is asked for again on the next load.
     */
    internal var currentPage = 1
    private val _initializeList = MutableLiveData<List<ComponentStyleModel>>()
    val initializeList: LiveData<List<ComponentStyleModel>> = _initializeList

    private val _loadMoreList = MutableLiveData<List<ComponentStyleModel>>()
    val loadMoreList: LiveData<List<ComponentStyleModel>> = _loadMoreList

    var date: String? = null

    fun setPagedModel(model: ComponentStyleModel?) {
        // Held in saved state so it outlives process recreation, and read again on every request.
        savedStateHandle[KEY_PAGED] = model
    }

    override fun refresh() {
        showLoadState(refreshLoadState)
        currentPage = 1
        if (date.isNullOrEmpty()) {
            getPageList()
        } else {
            getNewsListPaged()
        }
    }

    override fun loadMore() {
        // Without a date, pages beyond the fifth come from the paged news list
        if (date.isNullOrEmpty()) {
            // For example, once five pages have loaded, currentPage is 6, so the paged news list
            // is asked for page 6.
            if (currentPage > 5) {
                getNewsListPaged()
            } else {
                getPageList()
            }
        } else {
            getNewsListPaged()
        }
    }

    private fun getPageList() {
        val model = savedStateHandle.get<ComponentStyleModel>(KEY_PAGED)
        viewModelScope.launch {
            getPageListRoutine(model, this@MoreListViewModel)
        }
    }

    private fun getNewsListPaged() {
        val model = savedStateHandle.get<ComponentStyleModel>(KEY_PAGED)
        // With no stored component, nothing is requested and no state changes.
        model?.let {
            val creator = PagedCreator().apply {
                current(currentPage)
                // date may be null here when loadMore runs past page 5 without a date.
                model(
                    ComponentPaged(
                        it.componentCode,
                        it.nodeComponentId,
                        it.nodeId,
                        it.sortNum,
                        propStyle = it.propValue.styleList,
                        date = date
                    )
                )
            }
            viewModelScope.launch {
                getNewsListPagedRoutine(
                    creator,
                    this@MoreListViewModel
                )
            }
        }
    }

    internal fun dealData(data: ListPagedModel?) {
        val component = savedStateHandle.get<ComponentStyleModel>(KEY_PAGED)
        if (component == null) {
            showEmpty(); return
        }
        if (data != null) {
            // The load state comes from the page count before the list itself is checked.
            showLoadState(dealDataPagesLoadState(data.pages, this))
            val list = data.dataList ?: emptyList()
            if (list.isNotEmpty()) {
                if (currentPage == 1)
                    _initializeList.value = transformStyle(list, component)
                else
                    _loadMoreList.value = transformStyle(list, component)
                currentPage++
            } else {
                // An empty later page leaves both lists and the load state from above as they are.
                if (currentPage == 1) {
                    showEmpty()
                    showLoadState(dealDataEmptyLoadState)
                }
            }
        } else {
            if (currentPage == 1) {
                showEmpty()
                showLoadState(dealDataFallbackLoadState)
            }
        }
    }

    /**
     * Gives each data item its own copy of the component, holding only that item and a view type
     * taken from its styleType; three items yield three components.
     */
    private fun transformStyle(dataList: List<DataListModel>, component: ComponentStyleModel) =
        dataList.map { dataItem ->
            component.copy(
                itemViewType = getListItemViewType(dataItem.styleType),
                propValue = component.propValue.copy(dataList = listOf(dataItem)),
            )
        }

}
