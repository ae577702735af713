/*
 * Serves the live room tab with three independent requests. The anchor's posts go into result. The
 * live detail loads through the shared loadLiveDetailInto routine. Booking goes through
 * appointLiveFlow, whose answer is posted to appointmentLiveData. A missing live id makes the
 * posts and booking calls do nothing.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.InLiveDataModel
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The live room tab: the anchor's posts, the live's detail (booking state) and booking. */
class LiveRoomViewModel : BaseViewModel() {

    private val _result = MutableLiveData<List<InLiveDataModel>>()
    val result: LiveData<List<InLiveDataModel>> = _result

    private val _liveDetailLiveData = MutableLiveData<LiveDetailModel>()
    val liveDetailLiveData: LiveData<LiveDetailModel> = _liveDetailLiveData

    private val _appointmentLiveData = MutableLiveData<String>()
    val appointmentLiveData: LiveData<String> = _appointmentLiveData

    /** The anchor's posts, newest first; none shows the empty state unless a [description] stands above. */
    fun getAnchorMessage(liveId: String?, description: String?) {
        if (liveId.isNullOrEmpty()) return
        viewModelScope.launch {
            Api.getService().getAnchorMessage(mapOf("liveId" to liveId).toJsonBody()).generateDataOrNullFlow()
                .catch { showError() }
                .collect {
                    // If a description is present, a null or empty answer still posts an empty
                    // list instead of the empty state.
                    if (it.isNullOrEmpty() && description.isNullOrEmpty()) showEmpty() else _result.value = it ?: emptyList()
                }
        }
    }

    fun liveDetailInfo(liveId: String?) {
        // An empty id or unknown live shows the empty state, and a failure shows the error state.
        viewModelScope.launch { loadLiveDetailInto(liveId, this@LiveRoomViewModel, _liveDetailLiveData) }
    }

    fun appointment(liveId: String?) {
        if (liveId.isNullOrEmpty()) return
        viewModelScope.launch {
            // A failed booking is only toasted, so appointmentLiveData keeps its previous value.
            appointLiveFlow(liveId).catch { it.message.toast() }.collect { _appointmentLiveData.value = it }
        }
    }
}
