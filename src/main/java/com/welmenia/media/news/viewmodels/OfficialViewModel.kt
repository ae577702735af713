/*
 * Pages through an official component's news. setRequestId stores the node ids; refresh (page 1)
 * or loadMore (currentPage as the screen left it) then builds the request body. The body goes to
 * BaseViewModel's loadComponentPage, whose callback sets result.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.style.base.BaseViewModel

/** All news of an official (government voice) component, page by page. */
class OfficialViewModel : BaseViewModel() {

    /** The page to load next; the screen advances it when a page is shown. */
    var currentPage = 1

    private var nodeId: String? = null
    private var nodeComponentId: String? = null

    private val _result = MutableLiveData<ListPagedModel>()
    val result: LiveData<ListPagedModel> = _result

    /**
     * Call before refresh; until then both ids are sent as null.
     */
    fun setRequestId(nodeId: String?, nodeComponentId: String?) {
        this.nodeId = nodeId
        this.nodeComponentId = nodeComponentId
    }

    override fun refresh() {
        currentPage = 1
        load()
    }

    /**
     * Does not advance currentPage itself; it requests whatever page the screen has set.
     */
    override fun loadMore() = load()

    private fun load() {
        // Page is read once, so the body and loadComponentPage get the same number.
        val page = currentPage
        val body = mapOf("current" to page, "size" to PAGE_SIZE, "nodeId" to nodeId, "nodeComponentId" to nodeComponentId)
        loadComponentPage(page, Api.service.getZhengShenPageDataMore(body)) { _result.value = it }
    }

    private companion object {
        /**
         * Items requested per page.
         */
        const val PAGE_SIZE = 10
    }
}
