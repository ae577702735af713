/*
 * Loads the user's collection list page by page for the current type and posts each page to
 * recordLiveData. refresh resets the page counter to 1 and loadMore reuses it, and both fetch
 * through getHistoryList, which advances the counter only after a page arrives. deleteCollection
 * returns a flow the caller must collect for the request to run.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.ParamCollectionModel
import com.welmenia.media.center.model.ParamHistoryModel
import com.welmenia.media.center.model.RecordModel
import com.welmenia.media.network.SignHelper
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class CollectListViewModel : BaseViewModel() {

    /**
     * 当前页
     */
    internal var currentPage: Int = 1

    /**
     * Read into ParamHistoryModel on every fetch, so set it before refresh.
     */
    var type: Int = 1

    internal val _recordLiveData = MutableLiveData<RecordModel>()
    val recordLiveData: LiveData<RecordModel>
        get() = _recordLiveData

    override fun refresh() {
        currentPage = 1
        getHistoryList()
    }

    override fun loadMore() {
        getHistoryList()
    }

    private fun getHistoryList() {
        viewModelScope.launch {
            val param = PagedCreator()
            param.model(ParamHistoryModel(type, UserSaved.userId))
            param.current(currentPage)
            Api.service.getUserCollectPage(
                param,
                SignHelper.handleParamToSign(param),
                SignHelper.signUniqueId
            ).generateDataFlow()
                .catch { e ->
                    e.printStackTrace()
                }.onCompletion { }
                .collectLatest { result ->
                    _recordLiveData.postValue(result)
                    // Example: refresh fetches page 1 and leaves currentPage at 2, so the next
                    // loadMore asks for page 2. On an error the catch only prints, so the counter
                    // stays put and a retry asks for the same page.
                    currentPage++
                }
        }
    }

    fun deleteCollection(type: Int): Flow<Boolean> {
        return Api.service.deleteCollection(ParamCollectionModel(type, UserSaved.userId))
            .generateDataFlow()
    }
}
