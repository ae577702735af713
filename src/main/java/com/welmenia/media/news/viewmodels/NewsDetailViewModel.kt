/*
 * Loads one news item's detail, related items and content for the id given to setJumpId, and
 * publishes each through its own LiveData. setJumpId must be called before initialLoad or
 * getContent. initialLoad starts the detail and related requests in parallel coroutines. With no
 * id, the detail load shows the error state and the other loaders do nothing.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kjsc.collection.kjscCore.KJSCAPI
import com.welmenia.media.extensions.applicationContext
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.model.NewsRelatedModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class NewsDetailViewModel : BaseViewModel(), DefaultViewModelInterface by getDefaultViewModel() {

    /**
     * Null or empty means no id, and every loader checks this before making a request.
     */
    private var mJumpId: String? = null

    fun setJumpId(jumpId: String?) {
        mJumpId = jumpId
    }

    override fun initialLoad() {
        getNewsDetail(true)
        queryNewsRelatedById()
    }

    private val _initDetailLiveData = MutableLiveData<NewsDetailModel?>()
    var initDetailLiveData: LiveData<NewsDetailModel?> = _initDetailLiveData
    private val _detailLiveData = MutableLiveData<NewsDetailModel?>()
    var detailLiveData: LiveData<NewsDetailModel?> = _detailLiveData
    /**
     * isInit picks the target: true (from initialLoad) writes initDetailLiveData, and false writes
     * detailLiveData, so refreshes do not re-trigger initial-load observers.
     */
    fun getNewsDetail(isInit: Boolean = false) {
        viewModelScope.launch {
            if (!mJumpId.isNullOrEmpty()) {
                // flatMapMerge with flowOf re-emits each value unchanged. onCompletion sits before
                // catch, so it sees a null cause only on normal completion and shows success; an
                // exception goes to catch, which shows the error instead.
                Api.getDetailNewsUrl(mJumpId!!)
                    .generateDataFlow()
                    .flatMapMerge { flowOf(it) }
                    .onCompletion { if (it == null) showSuccess() }
                    .catch { showError() }
                    .collectLatest {
                        // the initial load and later refreshes are published separately
                        if (isInit) {
                            _initDetailLiveData.value = it
                        } else {
                            _detailLiveData.value = it
                        }
                    }
            } else {
                // No request is made here; the error state is shown directly.
                showError()
            }
        }
    }

    private val _relatedLiveData = MutableLiveData<List<NewsRelatedModel>?>()
    var relatedLiveData: LiveData<List<NewsRelatedModel>?> = _relatedLiveData
    private fun queryNewsRelatedById() {
        viewModelScope.launch {
            if (!mJumpId.isNullOrEmpty()) {
                // tid is the device id from KJSCAPI. On failure the related list is set to null
                // rather than left stale.
                Api.service.queryNewsRelatedById(
                    mapOf(
                        "id" to mJumpId!!,
                        "tid" to KJSCAPI.getUniqueDeviceId(applicationContext())
                    )
                )
                    .generateDataFlow()
                    .catch { _relatedLiveData.value = null }
                    .collectLatest { _relatedLiveData.value = it }
            }
        }
    }

    private val _contentLiveData = MutableLiveData<List<String>?>()
    var contentLiveData: LiveData<List<String>?> = _contentLiveData
    /**
     * Emits a two-element list: the given title, then the response's toString. Failures are only
     * printed, leaving contentLiveData unchanged.
     */
    fun getContent(title: String) {
        viewModelScope.launch {
            if (!mJumpId.isNullOrEmpty()) {
                Api.service.getNewsDetailContent(mapOf("id" to mJumpId!!))
                    .generateDataFlow()
                    .catch { it.printStackTrace() }
                    .collectLatest { _contentLiveData.value = listOf(title, it.toString()) }
            }
        }
    }
}
