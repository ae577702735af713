/*
 * Loads pages of the platform list and publishes each page to result. Callers set the filters,
 * then call refresh for page one and loadMore for each page after it. page only advances when a
 * page arrives, so a failed loadMore asks for the same page again. Errors and an empty first page
 * go to the base class's error and empty states instead of to result.
 */
package com.welmenia.media.platform.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.platform.api.Api
import com.welmenia.media.platform.model.PlatformPageModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The list of requests, tips or community posts ([type] "1", "2", "3"), all or one's own, by keyword,
 * topic and handling state, page by page.
 */
class ListViewModel : BaseViewModel() {

    var searchContent: String? = null
    var type: String? = null
    var labelId: String? = null
    private var mine = false
    private var handleStatus = 0
    private var page = 1

    private val _result = MutableLiveData<PlatformPageModel>()
    val result: LiveData<PlatformPageModel> = _result

    /**
     * JvmName keeps these setters from clashing on the JVM with the setters generated for the
     * public properties of the same name.
     */
    @JvmName("putSearchContent")
    fun setSearchContent(content: String?) {
        searchContent = content
    }

    @JvmName("putType")
    fun setType(type: String?) {
        this.type = type
    }

    @JvmName("putLabelId")
    fun setLabelId(labelId: String?) {
        this.labelId = labelId
    }

    fun isMine(mine: Boolean) {
        this.mine = mine
    }

    /** 0 all; 1 handled, 2 being handled, 3 under review. */
    fun handleStatus(status: Int) {
        handleStatus = status
    }

    override fun refresh() {
        page = 1
        load()
    }

    override fun loadMore() = load()

    private fun load() {
        // Capturing the page here means the response is judged as the page that was asked for,
        // even if a refresh resets page meanwhile.
        val current = page
        // A null type goes as null, while an unset keyword or topic goes as an empty string.
        val query = mutableMapOf<String, Any?>(
            "type" to type,
            "isSelf" to if (mine) 1 else 0,
            "content" to searchContent.orEmpty(),
            "labelId" to labelId.orEmpty(),
        )
        // A handleStatus of 0 stands for all states, so the key is left out.
        if (handleStatus != 0) query["handleStatus"] = handleStatus
        viewModelScope.launch {
            Api.service.getPlatformList(PagedCreator().current(current).model(query))
                .generateDataFlow()
                .catch {
                    // Only a failed first page shows the error view; a failed later page just ends
                    // the loading.
                    if (current == 1) showError()
                    refreshComplete()
                }
                .collectLatest {
                    refreshComplete()
                    // An empty later page is still published and still advances the page.
                    if (current == 1 && it.records.isNullOrEmpty()) {
                        showEmpty()
                    } else {
                        // For example, page 2 arriving sets page to 3 for the next loadMore.
                        page = current + 1
                        _result.value = it
                    }
                    // Passes current < pages; on page 2 of 2 that is false.
                    loadMoreComplete { it.current < it.pages }
                }
        }
    }
}
