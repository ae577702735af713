/*
 * Holds a view model's list-screen UI state as read-only LiveData, each backed by a private
 * MutableLiveData that only this class writes. Subclasses report progress through the show,
 * complete and load-more methods, and views observe the public fields. Every setter uses setValue,
 * so calls must come from the main thread. The initialLoad, refresh and loadMore hooks do nothing
 * here and are meant to be overridden.
 */
package com.welmenia.media.style.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.chad.library.adapter4.loadState.LoadState

abstract class BaseViewModel : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    /**
     * Empty and error are only ever set to true here and never cleared, but setValue notifies
     * observers even when the value is unchanged, so each call fires again.
     */
    private val _emptyLiveData = MutableLiveData<Boolean>()
    val emptyLiveData: LiveData<Boolean> = _emptyLiveData

    private val _errorLiveData = MutableLiveData<Boolean>()
    val errorLiveData: LiveData<Boolean> = _errorLiveData

    private val _refreshCompleteLiveData = MutableLiveData<Boolean>()
    val refreshCompleteLiveData: LiveData<Boolean> = _refreshCompleteLiveData

    private val _loadMoreCompleteLiveData = MutableLiveData<Boolean>()
    val loadMoreCompleteLiveData: LiveData<Boolean> = _loadMoreCompleteLiveData

    private val _loadMoreWithNoMoreDataLiveData = MutableLiveData<Boolean>()
    val loadMoreWithNoMoreDataLiveData: LiveData<Boolean> = _loadMoreWithNoMoreDataLiveData

    private val _loadStateLiveData = MutableLiveData<LoadState>()
    val loadStateLiveData: LiveData<LoadState> = _loadStateLiveData

    fun showLoading(loading: Boolean) {
        _loadingLiveData.value = loading
    }

    fun showEmpty() {
        _emptyLiveData.value = true
    }

    /**
     * The lambda runs once, and if it returns false nothing is posted, unlike loadMoreComplete,
     * which posts false.
     */
    fun showEmpty(function: () -> Boolean) {
        if (function.invoke()) {
            _emptyLiveData.value = true
        }
    }

    fun showError() {
        _errorLiveData.value = true
    }

    fun showError(function: () -> Boolean) {
        if (function.invoke()) {
            _errorLiveData.value = true
        }
    }

    /** A load has finished without error: loading is over. */
    fun showSuccess() {
        // Clears only the loading flag, so empty and error keep their last values.
        _loadingLiveData.value = false
    }

    fun showContent() = showSuccess()

    fun showComplete() = showLoadMoreWithNoMoreData { true }

    fun refreshComplete() {
        _refreshCompleteLiveData.value = true
    }

    fun loadMoreComplete(function: () -> Boolean) {
        // Posts the lambda's result as it is, so observers receive false too.
        _loadMoreCompleteLiveData.value = function.invoke()
    }

    fun showLoadMoreWithNoMoreData(function: () -> Boolean) {
        _loadMoreWithNoMoreDataLiveData.value = function.invoke()
    }

    fun showLoadState(function: () -> LoadState) {
        _loadStateLiveData.value = function.invoke()
    }

    open fun initialLoad() {

    }

    open fun refresh() {

    }

    open fun loadMore() {

    }

    /** A request's progress, as ("progressID", showing). */
    val _progressID = MutableLiveData<Pair<String, Boolean>>()

    fun showToast(message: String?) = com.welmenia.media.extensions.toast(message)

    /** Runs [block] with the answer's data when it succeeded; otherwise [vm] shows its message. */
    fun <T> com.welmenia.media.model.BaseModel<T>.takeIfSuccess(vm: BaseViewModel, block: (T?) -> Unit) {
        // On failure the toast text is msg, or message when msg is null, and on success block may
        // still receive null data.
        if (isSuccess()) block(data) else vm.showToast(msg ?: message)
    }

}
