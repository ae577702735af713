/*
 * Loads the service tab's data into three LiveData values: the layout config, the groups and the
 * search results. Each request turns the API call into a flow with generateDataFlow. It then sets
 * its value or falls back when the request fails. The groups take the base view model's error and
 * empty states, which the style fragments observe. The config falls back to a default model. The
 * search posts every answer it gets, including empty ones.
 */
package com.welmenia.media.service.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.service.api.ServiceApi
import com.welmenia.media.service.model.ServiceConfigModel
import com.welmenia.media.service.model.ServiceDataModel
import com.welmenia.media.service.model.ServiceItemModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The service tab: its style, its groups of services, and a search over the services. */
class MainViewModel : BaseViewModel() {

    private val _configLiveData = MutableLiveData<ServiceConfigModel>()
    val configLiveData: LiveData<ServiceConfigModel> get() = _configLiveData

    private val _groupsLiveData = MutableLiveData<List<ServiceDataModel>>()
    val groupsLiveData: LiveData<List<ServiceDataModel>> get() = _groupsLiveData

    private val _searchLiveData = MutableLiveData<List<ServiceItemModel>>()
    val searchLiveData: LiveData<List<ServiceItemModel>> get() = _searchLiveData

    fun getServiceConfig() {
        // A failed config request still posts a default ServiceConfigModel. This way an observer
        // always gets a value to choose a style from.
        viewModelScope.launch {
            ServiceApi.service.getServiceConfig().generateDataFlow()
                .catch { _configLiveData.value = ServiceConfigModel() }
                .collect { _configLiveData.value = it }
        }
    }

    /**
     * An empty list calls showEmpty instead of being posted, so groupsLiveData only ever holds
     * groups to show.
     */
    override fun initialLoad() {
        viewModelScope.launch {
            ServiceApi.service.getServiceGroups().generateDataFlow()
                .catch { showError() }
                .collect { if (it.isEmpty()) showEmpty() else _groupsLiveData.value = it }
        }
    }

    /**
     * A null groupId is passed through to the API as it is. ServiceSearchActivity uses this for
     * its typed, group-free searches.
     */
    fun search(keyword: String, groupId: String?) {
        viewModelScope.launch {
            // Empty results are posted, unlike the groups, so the search screen can show its empty
            // text. A failure only calls showError and leaves the last results in place.
            ServiceApi.service.search(keyword, groupId).generateDataFlow()
                .catch { showError() }
                .collect { _searchLiveData.value = it }
        }
    }
}
