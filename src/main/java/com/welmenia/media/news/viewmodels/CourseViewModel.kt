/*
 * Loads a course column in two stages. refresh fetches the dynamic layout, keeps its first
 * component with items as the source and publishes those items as page 1. loadMore asks for the
 * following pages of that same component. Each page is posted as a CoursePage, so the screen can
 * tell a first page from an appended one. loadMore does nothing until a refresh has found a
 * component.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** A page of the course list: its number and its videos. */
data class CoursePage(val page: Int, val data: List<DataListModel>)

/**
 * A course column's videos ([jumpId]): the column's list component from the backend as page 1, then
 * its further pages.
 */
class CourseViewModel : ViewModel() {

    var jumpId: String? = null

    val resultLiveData = MutableLiveData<CoursePage>()
    val emptyLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()
    val refreshCompleteLiveData = MutableLiveData<Boolean>()
    val loadStateLiveData = MutableLiveData<LoadState>()

    private var list: ComponentStyleModel? = null
    private var currentPage = 1
    private var totalPage = 1

    fun refresh() {
        viewModelScope.launch {
            try {
                val components = Api.getDynamicLayout(jumpId ?: "").generateDataFlow().first()
                // Refresh completion is posted before the result is checked, so it comes whether
                // items or the empty state follow.
                refreshCompleteLiveData.value = true
                val paged = components.firstOrNull { !it.propValue.dataList.isNullOrEmpty() }
                // A refresh without items clears the source, which also stops loadMore.
                list = paged
                if (paged == null) {
                    emptyLiveData.value = true
                    return@launch
                }
                currentPage = 1
                // A missing or non-numeric totalPage counts as one page, so load-more is off at
                // once.
                totalPage = paged.propValue.totalPage?.toIntOrNull() ?: 1
                resultLiveData.value = CoursePage(1, paged.propValue.dataList.orEmpty())
                loadStateLiveData.value = LoadState.NotLoading(currentPage >= totalPage)
            } catch (e: Throwable) {
                refreshCompleteLiveData.value = true
                errorLiveData.value = e
            }
        }
    }

    fun loadMore() {
        val paged = list ?: return
        // currentPage moves only after the page arrives, so a failed load asks for the same page
        // next time.
        val page = currentPage + 1
        loadStateLiveData.value = LoadState.Loading
        viewModelScope.launch {
            try {
                val data = Api.getDynamicLayoutPaged(paged, page).generateDataFlow().first()
                currentPage = page
                // A page count of zero or less keeps the earlier total. For example, page 2 with
                // pages 4 leaves more to load, while page 4 with pages 4, or an empty list, ends
                // load-more.
                if (data.pages > 0) totalPage = data.pages
                resultLiveData.value = CoursePage(page, data.dataList.orEmpty())
                loadStateLiveData.value = LoadState.NotLoading(currentPage >= totalPage || data.dataList.isNullOrEmpty())
            } catch (e: Throwable) {
                loadStateLiveData.value = LoadState.Error(e)
            }
        }
    }

    suspend fun addReadCount(contentId: String, contentType: Int) {
        DefaultApi.addReadCount(contentId, contentType)
    }
}
