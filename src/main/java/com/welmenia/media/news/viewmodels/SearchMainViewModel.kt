/*
 * Backs the search screen with three LiveData lists, each starting at UiState.None. Hot words and
 * recommended words come from the backend through one shared load helper. Search records are read
 * from tenant storage each time getRecords is called. searchTab is computed once, when the view
 * model is built, from the tenant configuration present then.
 */
package com.welmenia.media.news.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.global.Configuration
import com.welmenia.media.model.SearchTabModel
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.utils.getSearchTabs
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The search screen's lists: hot searches and recommended words from the backend, the words
 * searched on this device (kept per tenant), and the result tabs the tenant's configuration enables.
 */
class SearchMainViewModel : ViewModel() {

    private val _hotWordLiveData = MutableLiveData<UiState<List<String>>>(UiState.None)
    val hotWordLiveData: LiveData<UiState<List<String>>> = _hotWordLiveData

    private val _recommendWordLiveData = MutableLiveData<UiState<List<String>>>(UiState.None)
    val recommendWordLiveData: LiveData<UiState<List<String>>> = _recommendWordLiveData

    private val _recordsLiveData = MutableLiveData<UiState<List<String>>>(UiState.None)
    val recordsLiveData: LiveData<UiState<List<String>>> = _recordsLiveData

    /**
     * Read at construction; a later configuration change does not rebuild the tabs, and a missing
     * configuration passes null to getSearchTabs.
     */
    val searchTab: List<SearchTabModel> =
        Configuration.getInstance().getMConfigs()?.searchContentTypeList.getSearchTabs()

    /**
     * Each call launches a new request without cancelling earlier ones, so the last to finish sets
     * the value.
     */
    fun getHotWords() = load(Api.service.searchHot(), _hotWordLiveData)

    /**
     * The request always sends a null keyword.
     */
    fun getRecommendWords(context: Context) =
        load(Api.service.searchRecommendWord(mapOf("keyword" to null)), _recommendWordLiveData)

    fun getRecords() {
        // Synchronous read; records are published as Success even when empty, unlike the backend
        // lists.
        _recordsLiveData.value = UiState.Success(MMKVTenantOwner.getSearchRecords())
    }

    fun deleteAllRecords(context: Context) {
        // Records are deleted first and then reread, so the published list reflects storage after
        // deletion.
        MMKVTenantOwner.deleteSearchRecord()
        getRecords()
    }

    /**
     * An empty answer becomes None rather than an empty Success, and a failure becomes Error; both
     * requests run with retryLogin false.
     */
    private fun load(request: Flow<com.welmenia.media.model.BaseModel<List<String>>>, into: MutableLiveData<UiState<List<String>>>) {
        viewModelScope.launch {
            request.generateDataFlow(retryLogin = false)
                .catch { into.value = UiState.Error(it) }
                .collect { into.value = if (it.isEmpty()) UiState.None else UiState.Success(it) }
        }
    }
}
