/*
 * Loads the user's own comments page by page. It deletes the chosen ones or all of them in one
 * JSON-body request. A deletion is reported to observers only after the server accepts it: chosen
 * ids on deleteLiveData, clearing everything as true on clearAllLiveData. Failures show their
 * message.
 */
package com.welmenia.media.center.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.MyCommentModel
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The user's own comments, page by page; deleting the chosen ones or all of them. */
class MyCommentViewModel : BaseViewModel() {

    /**
     * Reset to 1 by refresh and replaced by loadPage's result after each load.
     */
    private var currentPage = 1

    private val _resultLiveData = MutableLiveData<MyCommentModel>()
    val resultLiveData: LiveData<MyCommentModel> = _resultLiveData

    /**
     * Holds the ids sent in the last successful delete, so the screen can remove those rows.
     */
    private val _deleteLiveData = MutableLiveData<List<String?>>()
    /** The ids of the comments just deleted. */
    val deleteLiveData: LiveData<List<String?>> = _deleteLiveData

    /**
     * Set to true only after a clear-all succeeds.
     */
    private val _clearAllLiveData = MutableLiveData<Boolean>()
    val clearAllLiveData: LiveData<Boolean> = _clearAllLiveData

    /**
     * Starts over from page 1.
     */
    override fun refresh() {
        currentPage = 1
        loadMore()
    }

    /**
     * Loads the current page for the signed-in user.
     */
    override fun loadMore() {
        viewModelScope.launch {
            // Filters by the signed-in user's id at the moment of the request.
            val param = PagedCreator().current(currentPage).model(mapOf("userId" to UserSaved.userId))
            currentPage = loadPage(currentPage, Api.service.getMyCommentList(param), _resultLiveData)
        }
    }

    /**
     * The same id list that was sent is posted after success; nulls in it are sent and posted
     * unchanged.
     */
    fun deleteMyComment(context: Context, ids: List<String?>) = delete(mapOf("ids" to ids)) { _deleteLiveData.value = ids }

    /**
     * Sends isAll = true instead of ids.
     */
    fun clearMyComment(context: Context) = delete(mapOf("isAll" to true)) { _clearAllLiveData.value = true }

    /**
     * Both delete modes share this request. done runs for each value the flow emits, and an error
     * only shows a toast.
     */
    private fun delete(body: Map<String, Any?>, done: () -> Unit) {
        viewModelScope.launch {
            Api.service.deleteMyComment(body.toJsonBody()).generateDataOrNullFlow()
                .catch { showToast(it.message) }
                .collect { done() }
        }
    }
}
