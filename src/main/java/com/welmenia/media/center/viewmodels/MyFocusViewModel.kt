/*
 * Loads the followed media groups of the signed-in user in pages and publishes each page through
 * resultLiveData. refresh starts over at page one. loadMore asks for currentPage and keeps
 * whatever page number loadPage hands back for the next call.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.MyFocusModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.launch

/** The media groups the user follows, page by page. */
class MyFocusViewModel : BaseViewModel() {

    /**
     * The page the next request asks for; refresh sets it back to 1.
     */
    private var currentPage = 1

    private val _resultLiveData = MutableLiveData<MyFocusModel>()
    val resultLiveData: LiveData<MyFocusModel> = _resultLiveData

    override fun refresh() {
        currentPage = 1
        loadMore()
    }

    override fun loadMore() {
        viewModelScope.launch {
            // The request carries the page number, and the stored user id as its model.
            val param = PagedCreator().current(currentPage).model(mapOf("userId" to UserSaved.userId))
            currentPage = loadPage(currentPage, Api.service.getMyFocusList(param), _resultLiveData)
        }
    }
}
