/*
 * Fetches the tenant's bottom navigation nodes on refresh and publishes a non-empty list through
 * bottomNavigateData.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** The tenant's layout templates (the bottom menus to choose from). */
class TemplateViewModel : BaseViewModel() {

    private val _bottomNavigateData = MutableLiveData<List<TemplateModel>>()
    val bottomNavigateData: LiveData<List<TemplateModel>> = _bottomNavigateData

    override fun refresh() {
        viewModelScope.launch {
            // onCompletion sits before catch, so refreshComplete runs on success and on failure
            // alike. A null or empty list shows the empty state and leaves the previous data in
            // place.
            Api.service.getBottomNavigateNodeList().generateDataFlow()
                .onCompletion { refreshComplete() }
                .catch { showError() }
                .collect { if (it.isNullOrEmpty()) showEmpty() else _bottomNavigateData.value = it }
        }
    }
}
