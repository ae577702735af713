/*
 * Drives a news column screen with three steps. refresh loads the column's dynamic layout, merges
 * statistics into every component and publishes the first rows, the layout type, the layer
 * component and the first footer state. loadMore fetches the next page of the one paged component
 * and publishes only that page's rows. getApplyDataByType re-merges the governance component for a
 * new status tab and restarts paging. All three share components, pagedComponent, currentPage and
 * totalPage, so later steps act on what the latest refresh stored. Results go to LiveData on the
 * main thread from viewModelScope.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.ui.filterPageList
import com.welmenia.media.news.ui.hasLayerComponent
import com.welmenia.media.news.ui.hasPagedComponent
import com.welmenia.media.news.ui.layoutType
import com.welmenia.media.news.utils.combineStatistics
import com.welmenia.media.news.utils.combinePageContentStatistics
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** How a column's list is laid out: the list type of [layoutType] and where grids and backgrounds start. */
data class ColumnListType(
    val columnType: Int,
    val firstGridAndStaggeredIndex: Int,
    val firstBannerBackgroundIndex: Int
)

/**
 * A news column's list ([mJumpId]): its components from the backend with their counts merged, as
 * rows of the component list; then the pages of its paged component, one [currentPage] at a time.
 */
class NewsListViewModel : ViewModel() {

    /**
     * Column id sent to getDynamicLayout; null is sent as an empty string.
     */
    var mJumpId: String? = null

    /**
     * Last page loaded for the paged component; refresh and getApplyDataByType reset it to 1, and
     * loadMore advances it only after its request succeeds.
     */
    var currentPage = 1

    /** The status tab chosen in a governance (apply) component. */
    var applyHandleStatus: Int? = null

    /**
     * Set only when a refresh succeeds with no components; never set back to false here.
     */
    val emptyLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()
    /**
     * Set after every refresh, successful or failed, so the refresh indicator always stops.
     */
    val refreshCompleteLiveData = MutableLiveData<Boolean>()
    val loadStateLiveData = MutableLiveData<LoadState>()
    val typeLiveData = MutableLiveData<ColumnListType>()
    val firstListLiveData = MutableLiveData<List<ComponentStyleModel>>()
    /**
     * Holds only the rows of the latest loaded page, not the whole list.
     */
    val pagedListLiveData = MutableLiveData<List<ComponentStyleModel>>()
    val layerLiveData = MutableLiveData<ComponentStyleModel?>()
    /**
     * Rows rebuilt after a status-tab change on the governance component.
     */
    val applyTabLiveData = MutableLiveData<List<ComponentStyleModel>>()

    /**
     * Components of the last successful refresh, statistics merged; getApplyDataByType swaps one
     * entry.
     */
    private var components: List<ComponentStyleModel> = emptyList()
    /**
     * Component whose pages loadMore fetches; null when the column has none, which makes loadMore
     * return at once.
     */
    private var pagedComponent: ComponentStyleModel? = null
    /**
     * Page count of the paged component; a later page's positive pages value overwrites it.
     */
    private var totalPage = 1

    fun refresh() {
        viewModelScope.launch {
            try {
                // first() takes the layout's value; an error here or from any combineStatistics
                // call lands in the catch below.
                val loaded = Api.getDynamicLayout(mJumpId ?: "").generateDataFlow().first()
                // Each component's statistics are awaited one after another, in layout order.
                components = loaded.map { it.combineStatistics(applyHandleStatus).first() }
                refreshCompleteLiveData.value = true
                // An empty column returns here, before the paging state below is reset.
                if (components.isEmpty()) {
                    emptyLiveData.value = true
                    return@launch
                }
                currentPage = 1
                pagedComponent = components.hasPagedComponent()
                // A missing or non-numeric totalPage counts as one page; "12" gives 12, "abc"
                // gives 1.
                totalPage = pagedComponent?.propValue?.totalPage?.toIntOrNull() ?: 1
                val rows = components.filterPageList(false, currentPage, applyHandleStatus)
                // The grid index is the first row whose type is in GRID_TYPES, or rows.size when
                // none: types [1, 5, 26, 27] give 2, and [1, 5] give 2 as well (the size). The
                // background index is the first row of type 20, or -1 when none.
                typeLiveData.value = ColumnListType(
                    components.layoutType(),
                    rows.indexOfFirst { it.itemViewType in GRID_TYPES }.let { if (it < 0) rows.size else it },
                    rows.indexOfFirst { it.itemViewType == 20 }
                )
                firstListLiveData.value = rows
                layerLiveData.value = components.hasLayerComponent()
                // More may load only with a paged component and page 1 below totalPage: totalPage
                // 3 gives NotLoading(false), totalPage 1 gives NotLoading(true).
                loadStateLiveData.value = LoadState.NotLoading(pagedComponent == null || currentPage >= totalPage)
            } catch (e: Throwable) {
                // The failure path also stops the refresh indicator before publishing the error.
                refreshCompleteLiveData.value = true
                errorLiveData.value = e
            }
        }
    }

    fun loadMore() {
        // No paged component, whether before a refresh or in a column without one, means no
        // request.
        val paged = pagedComponent ?: return
        // The next page is stored in currentPage only after success, so a failed load asks for the
        // same page again.
        val page = currentPage + 1
        // Loading is set synchronously, before the request starts.
        loadStateLiveData.value = LoadState.Loading
        viewModelScope.launch {
            try {
                val data = pageOf(paged, page).first()
                currentPage = page
                // A zero or negative pages value keeps the earlier totalPage.
                if (data.pages > 0) totalPage = data.pages
                // A copy holding only this page's items; pagedComponent itself is unchanged for
                // later pages, and a null list becomes empty.
                val component = paged.copy(propValue = paged.propValue.copy(dataList = data.dataList ?: emptyList()))
                pagedListLiveData.value = listOf(component).filterPageList(true, currentPage, applyHandleStatus)
                // Ends at the last page or on an empty page: page 2 of 5 with 10 items allows
                // more, page 2 of 5 with none ends.
                loadStateLiveData.value = LoadState.NotLoading(currentPage >= totalPage || data.dataList.isNullOrEmpty())
            } catch (e: Throwable) {
                // Failure leaves currentPage where it was.
                loadStateLiveData.value = LoadState.Error(e)
            }
        }
    }

    /** The governance component's list for the chosen [applyHandleStatus], first page, in place of the old one. */
    fun getApplyDataByType(paged: Boolean) {
        // Nothing happens when the column has no governance component.
        val apply = components.firstOrNull { it.componentCode == "component_consult_governance" } ?: return
        viewModelScope.launch {
            try {
                // Statistics are merged again, starting from the stored instance, with the current
                // applyHandleStatus.
                val merged = apply.combineStatistics(applyHandleStatus).first()
                // Replaced by identity, so only that exact instance changes even if an equal one
                // exists.
                components = components.map { if (it === apply) merged else it }
                // When the governance component is also the paged one, paging continues from the
                // new copy and its totalPage.
                if (pagedComponent === apply) {
                    pagedComponent = merged
                    totalPage = merged.propValue.totalPage?.toIntOrNull() ?: 1
                }
                // Paging restarts at page 1 whichever component is paged.
                currentPage = 1
                applyTabLiveData.value = components.filterPageList(paged, currentPage, applyHandleStatus)
                loadStateLiveData.value = LoadState.NotLoading(pagedComponent == null || currentPage >= totalPage)
            } catch (e: Throwable) {
                // Unlike refresh, a failure here leaves refreshCompleteLiveData untouched.
                errorLiveData.value = e
            }
        }
    }

    /**
     * Chooses the page request by componentCode. Governance pages send no status when styleType is
     * "2", otherwise the chosen status or 1, and their applyPage (empty when absent) becomes the
     * page. Every branch then passes through combinePageContentStatistics.
     */
    private fun pageOf(component: ComponentStyleModel, page: Int): Flow<ListPagedModel> = when (component.componentCode) {
        "component_social_contact" -> Api.getSocialPageData(component, page).generateDataFlow()
        "component_consult_governance" -> Api.getApplyPageData(
            handleStatus = if (component.propValue.styleType == "2") null else applyHandleStatus ?: 1,
            currentPage = page
        ).generateDataFlow().map { it.applyPage ?: ListPagedModel(emptyList()) }
        else -> Api.getDynamicLayoutPaged(component, page).generateDataFlow()
    }.combinePageContentStatistics()

    /**
     * GRID_TYPES is used only to find the first grid or staggered row.
     */
    private companion object {
        /** Rows laid out two to a line: waterfall, grid and staggered videos, staggered social posts. */
        val GRID_TYPES = setOf(26, 27, 29, 1000, 1002)
    }
}
