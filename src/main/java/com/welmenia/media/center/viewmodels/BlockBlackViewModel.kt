/*
 * Loads a paged list of the user's relation records for the type stored under "type" in the saved
 * state. refresh restarts at page 1, and loadMore continues from currentPage. Each non-empty page
 * is posted to recordLiveData and advances the page. Empty results and failures map to different
 * screen states on the first page than on later pages.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.BlockIdModel
import com.welmenia.media.center.model.BlockModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 屏蔽/黑名单
 */
class BlockBlackViewModel(private val handle: SavedStateHandle) : BaseViewModel() {
    private val _recordLiveData = MutableLiveData<BlockModel>()
    val recordLiveData: LiveData<BlockModel> = _recordLiveData

    private var currentPage = 1

    /**
     * Read from the SavedStateHandle on each access, so it is null when no type was passed.
     */
    private val type get() = handle.get<String>("type")

    override fun refresh() {
        super.refresh()
        currentPage = 1
        getUserRelationList()
    }

    override fun loadMore() {
        super.loadMore()
        getUserRelationList()
    }

    /**
     * 获取列表
     */
    private fun getUserRelationList() {
        viewModelScope.launch {
            if(!type.isNullOrEmpty()){
                val blockModel = BlockIdModel(type!!, UserSaved.getUserId())
                // Each request carries the type, the saved user id and the current page.
                val param = PagedCreator()
                param.model(blockModel)
                param.current(currentPage)
                Api.service.getUserRelationList(param).generateDataFlow()
                    .catch {
                        // A failure on the first page shows the error state, while on a later page
                        // it only ends loading with showComplete.
                        if (currentPage == 1) {
                            showError()
                        } else {
                            showComplete()
                        }
                    }
                    .collectLatest {
                        if (currentPage == 1) {
                            // A null records list gives null from the safe call, and null == true
                            // is false, so that case is posted as content; only an empty list
                            // shows the empty state.
                            if (it.records?.isNullOrEmpty() == true) {
                                showEmpty()
                            } else {
                                _recordLiveData.postValue(it)
                                showContent()
                                // The page advances only after a non-empty page. For example,
                                // after page 1 loads, the next loadMore asks for page 2, while an
                                // empty or failed page leaves the number unchanged.
                                currentPage++
                            }
                        } else {
                            // On later pages an empty result means there is no more data, shown
                            // with showComplete instead of the empty state.
                            if (it.records?.isNullOrEmpty() == true) {
                                showComplete()
                            } else {
                                _recordLiveData.postValue(it)
                                showContent()
                                currentPage++
                            }
                        }
                    }
            }else{
                // Without a type no request is made and the screen shows the error state.
                showError()
            }
        }
    }
}
