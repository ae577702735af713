/*
 * Loads a channel's programme days once and marks which day and which programme the screen should
 * select. It then posts the list, or the empty or error signal, to LiveData. The isChoose flags
 * are set on the returned models themselves, so the posted list is the mutated one.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.LookBackModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A channel's programme guide by day. The day of the programme on air is the chosen one, and that
 * programme in it; with none on air, the last day.
 */
class ProgramViewModel : ViewModel() {

    val programLiveData = MutableLiveData<List<LookBackModel>>()
    val emptyLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun getLiveProgrammeList(channelId: String?) {
        viewModelScope.launch {
            try {
                val days = Api.service.getLiveProgrammeList(toJsonBody(mapOf("id" to channelId))).generateDataFlow().first()
                if (days.isEmpty()) {
                    // An empty answer stops before any flags are set, and programLiveData is not
                    // set.
                    emptyLiveData.value = true
                    return@launch
                }
                // On air is the first item with state "1", scanning days in order: days A (no "1")
                // and B (x, then y with "1") give y.
                val onAir = days.firstNotNullOfOrNull { day -> day.lookBackItems?.firstOrNull { it.state == "1" } }
                // The day holding that item, or the last day when none holds it, as when nothing
                // is on air.
                val chosenDay = days.firstOrNull { day -> day.lookBackItems?.contains(onAir) == true } ?: days.last()
                // Exactly one day is flagged; every other day's flag is cleared, compared by
                // reference.
                days.forEach { it.isChoose = it === chosenDay }
                // Only the on-air programme is flagged here; other programmes' flags stay as the
                // server sent them.
                onAir?.isChoose = true
                programLiveData.value = days
            } catch (e: Throwable) {
                errorLiveData.value = e
            }
        }
    }
}
