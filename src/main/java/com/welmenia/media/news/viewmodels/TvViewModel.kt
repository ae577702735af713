/*
 * Loads the channel page once. setJumpId stores the node; initialLoad requests its components and
 * publishes the children of the first component that has any, or the empty flag.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.LiveModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The channel page's column ([setJumpId]): its channel groups (TV, radio), the children of its channel component. */
class TvViewModel : ViewModel() {

    private var jumpId: String? = null

    val resultLiveData = MutableLiveData<List<LiveModel>>()
    val emptyLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun setJumpId(jumpId: String?) {
        this.jumpId = jumpId
    }

    fun initialLoad() {
        viewModelScope.launch {
            try {
                // jumpId must be set beforehand, otherwise nodeId is sent as null.
                val components = Api.service.getColumns(toJsonBody(mapOf("nodeId" to jumpId))).generateDataFlow().first()
                // First non-empty children list wins: A (children null), B ([]), C ([tv, radio])
                // give [tv, radio]; later components are ignored.
                val groups = components.firstNotNullOfOrNull { c -> c.propValue.children?.takeIf { it.isNotEmpty() } }
                if (groups == null) emptyLiveData.value = true else resultLiveData.value = groups
            } catch (e: Throwable) {
                // Request and parsing errors both end here.
                errorLiveData.value = e
            }
        }
    }
}
