/*
 * Builds the king-kong more-list request from ids held in the saved state. It hands the request to
 * loadComponentPage, which publishes each page to moreLiveData and drives the empty, error and
 * load-more states.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.style.base.BaseViewModel

/**
 * All entries of a king-kong (icon grid) component, page by page. The component comes with the
 * screen's route parameters (node and component ids), which the saved state holds.
 */
class KingKongViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /** The page to load next; the screen advances it when a page is shown. */
    var currentPage = 1

    private val _moreLiveData = MutableLiveData<ListPagedModel>()
    val moreLiveData: LiveData<ListPagedModel> = _moreLiveData

    /**
     * Looks up the plain key first, then an m-prefixed camel form: nodeId falls back to mNodeId.
     */
    private fun param(name: String): String? =
        savedStateHandle.get<String>(name) ?: savedStateHandle.get<String>("m" + name.replaceFirstChar { it.uppercaseChar() })

    override fun refresh() {
        currentPage = 1
        load()
    }

    override fun loadMore() = load()

    private fun load() {
        // refresh resets to page 1, while loadMore loads currentPage as the screen left it, since
        // nothing here advances it.
        val page = currentPage
        val body = mapOf(
            "current" to page, "size" to PAGE_SIZE,
            "nodeId" to param("nodeId"), "nodeComponentId" to param("nodeComponentId"),
        ).toJsonBody()
        loadComponentPage(page, Api.service.getKingKongSiteMore(body)) { _moreLiveData.value = it }
    }

    private companion object {
        /**
         * Every request asks for twenty entries per page.
         */
        const val PAGE_SIZE = 20
    }
}
