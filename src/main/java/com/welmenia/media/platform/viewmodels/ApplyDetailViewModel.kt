/*
 * Loads a platform application's details, its audit record and its paged comments, and sends a
 * rating for it, publishing each result through read-only LiveData. The application id lives in
 * the SavedStateHandle under KEY_ID. setApply must run first, because the detail, rating and audit
 * calls do nothing while that key is absent. Each request follows the same path: an Api.service
 * call is turned into a flow by generateDataFlow, failures are handled in catch, and emitted
 * values are written to the matching private MutableLiveData. Comment paging is tracked by
 * pageNum, which is shared by refreshComments, loadmoreComments and getComments.
 */
package com.welmenia.media.platform.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.platform.api.Api
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.AuditDataPage
import com.welmenia.media.style.model.QueryCommentParamModel
import com.welmenia.media.style.model.ReplyInfoCommentPage
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * Empty and load-state helpers such as showEmpty, loadMoreComplete and refreshComplete come from
 * the delegated DefaultViewModelInterface.
 */
class ApplyDetailViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel(),
    DefaultViewModelInterface by getDefaultViewModel() {

    private val _applyDetail = MutableLiveData<PlatformDetailModel>()
    val applyDetail: LiveData<PlatformDetailModel> = _applyDetail

    private val _uploadRating = MutableLiveData<Boolean>()
    val uploadRating: LiveData<Boolean> = _uploadRating

    /**
     * Holds the next comment page to request: refreshComments resets it to 1, and it advances only
     * after a page that contains records.
     */
    private var pageNum = 1
    private val _commentsLiveData = MutableLiveData<ReplyInfoCommentPage>()
    val commentsLiveData: LiveData<ReplyInfoCommentPage> = _commentsLiveData

    private val _auditRecordData = MutableLiveData<List<AuditDataPage>>()
    val auditRecordData: LiveData<List<AuditDataPage>> = _auditRecordData

    /**
     * Storing the id in the SavedStateHandle makes KEY_ID present for the other loaders, even when
     * id is null.
     */
    fun setApply(id: String?) {
        savedStateHandle[KEY_ID] = id
    }

    fun getApplyDetail() {
        viewModelScope.launch {
            if (savedStateHandle.contains(KEY_ID)) {
                Api.service.microPlatformDetail(
                    mapOf(
                        "id" to (savedStateHandle.get<String>(KEY_ID) ?: "")
                    )
                ).generateDataFlow().catch { showEmpty() }
                    .collectLatest { _applyDetail.value = it }
            }
        }
    }

    /**
     * Reports true once for each value the flow emits and false if the request fails, so observers
     * can tell success from failure.
     */
    fun uploadRating(replyGrade: String) {
        viewModelScope.launch {
            if (savedStateHandle.contains(KEY_ID)) {
                Api.service.uploadMinShengRating(mapOf(
                    "questionId" to (savedStateHandle.get<String>(KEY_ID) ?: ""),
                    "replyGrade" to replyGrade
                ).toJsonBody()).generateDataFlow().catch { _uploadRating.value = false }
                    .collectLatest { _uploadRating.value = true }
            }
        }
    }

    fun refreshComments() {
        pageNum = 1
        getComments()
    }

    /**
     * Requests pageNum without changing it, so it continues from the last page that had records.
     */
    fun loadmoreComments() {
        getComments()
    }

    /**
     * Unlike the other loaders, it sends a request even when KEY_ID is absent, using an empty id.
     */
    private fun getComments() {
        viewModelScope.launch {
            val id = savedStateHandle.get<String>(KEY_ID) ?: ""
            PagedCreator().apply {
                current(pageNum)
                model(QueryCommentParamModel(null, id, true))
            }.let {
                Api.service.getCommentList(it).generateDataFlow()
                    .catch { if (pageNum == 1) showEmpty() }
                    .onCompletion { cause -> if (cause != null) loadMoreComplete { true } }
                    .collectLatest { value ->
                        if (value.records?.isNotEmpty() == true) {
                            // only approved comments and the current user's own ones are shown
                            _commentsLiveData.value = value.copy(records = value.records?.filter { comment ->
                                comment.statusId == 2 || comment.userId == UserSaved.userId
                            })
                            // Example: after a refresh, page 1 has records, so pageNum becomes 2.
                            // If page 2 comes back empty, pageNum stays 2, and the next load-more
                            // asks for page 2 again.
                            pageNum++
                        } else if (value.current == 1) {
                            showEmpty()
                        }
                        // Runs on every page that arrives, even one with an empty first page; the
                        // flag (more may come) is false only when the server sent no records, so a
                        // page whose records were all filtered out still allows further loading.
                        loadMoreComplete { !value.records.isNullOrEmpty() }
                    }
            }
            // collectLatest suspends until the flow ends, so the refresh state is closed only
            // after the page has been handled or the failure caught.
            refreshComplete()
        }
    }


    /**
     * On failure the stack trace is printed and auditRecordData keeps its previous value.
     */
    fun getAuditRecord() {
        viewModelScope.launch {
            if (savedStateHandle.contains(KEY_ID)) {
                Api.service.getAuditRecord(
                    savedStateHandle.get<String>(KEY_ID) ?: "",
                    mapOf("isClient" to 1)
                ).generateDataFlow()
                    .catch { it.printStackTrace() }
                    .onCompletion { }
                    .collectLatest { _auditRecordData.value = it }
            }
        }
    }

    companion object {
        const val KEY_ID = "id"
    }

}
