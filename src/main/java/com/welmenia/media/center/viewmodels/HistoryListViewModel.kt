/*
 * Loads one content type of the user's history page by page. Each request is signed with
 * SignHelper over its paging parameters, and the page returned by loadPage is stored as the next
 * page to load. The fragment sets type before its first refresh.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.ParamHistoryModel
import com.welmenia.media.center.model.RecordModel
import com.welmenia.media.network.SignHelper
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.launch

/** The user's reading history of one content [type], page by page. */
class HistoryListViewModel : BaseViewModel() {

    /**
     * Defaults to 1 until the fragment sets it.
     */
    var type: Int = 1

    /**
     * Advanced by loadPage after a successful page and unchanged after a failure.
     */
    private var currentPage = 1

    private val _recordLiveData = MutableLiveData<RecordModel>()
    val recordLiveData: LiveData<RecordModel> = _recordLiveData

    /**
     * Resets to the first page, so the result replaces the list rather than adding to it.
     */
    override fun refresh() {
        currentPage = 1
        loadMore()
    }

    override fun loadMore() {
        viewModelScope.launch {
            // Carries the page, the type and the signed-in user's id.
            val param = PagedCreator().current(currentPage).model(ParamHistoryModel(type, UserSaved.userId))
            // For example, a successful page 2 sets currentPage to 3 for the next load.
            currentPage = loadPage(currentPage, Api.service.getHistoryList(param, SignHelper.handleParamToSign(param), SignHelper.signUniqueId), _recordLiveData)
        }
    }
}
