/*
 * Loads the media account types, and then the accounts of one chosen type, each into its own
 * LiveData. Both requests share the view model's single empty and error states.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.MediaChildModel
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The types of media accounts ([parentData]) and the accounts of one type ([childData]). */
class MediaViewModel : BaseViewModel() {

    private val _parentData = MutableLiveData<List<MediaParentModel>>()
    val parentData: LiveData<List<MediaParentModel>> = _parentData

    private val _childData = MutableLiveData<List<MediaChildModel>>()
    val childData: LiveData<List<MediaChildModel>> = _childData

    fun getMediaListParent() {
        viewModelScope.launch {
            // An empty list shows the empty state and leaves parentData as it was.
            Api.service.getMediaListParent().generateDataFlow()
                .catch { showError() }
                .collect { if (it.isEmpty()) showEmpty() else _parentData.value = it }
        }
    }

    fun getMediaListChild(typeId: String?) {
        viewModelScope.launch {
            // The type id is sent under groupTypeId even when it is null; an empty answer shows
            // the empty state and keeps the previous childData.
            Api.service.getMediaListChildWithType(toJsonBody(mapOf("groupTypeId" to typeId))).generateDataFlow()
                .catch { showError() }
                .collect { if (it.isEmpty()) showEmpty() else _childData.value = it }
        }
    }
}
