/*
 * Holds live requests shared by the live view models. Detail loading writes into a LiveData passed
 * in by the caller. Comment sending reports through LiveDetailViewModel's comment state flow and
 * comment LiveData. Booking is returned as a flow for the caller to collect.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import com.welmenia.media.extensions.toast
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/** Loads the live [liveId] into [vm]'s detail; an unknown live shows as empty, a failure as an error. */
internal suspend fun loadLiveDetailInto(liveId: String?, vm: BaseViewModel, target: MutableLiveData<LiveDetailModel>) {
    if (liveId.isNullOrEmpty()) {
        vm.showEmpty()
        return
    }
    Api.getService().liveDetailInfo(mapOf("id" to liveId)).generateDataOrNullFlow()
        .catch { vm.showError() }
        .collect { if (it == null) vm.showEmpty() else target.value = it }
}

/**
 * Casts the exposed detail LiveData back to MutableLiveData to write it, so the view model must
 * create it as a MutableLiveData.
 */
internal suspend fun liveDetailInfoRoutine(liveId: String?, vm: LiveDetailViewModel) =
    loadLiveDetailInto(liveId, vm, vm.liveDetailLiveData as MutableLiveData<LiveDetailModel>)

/** Posts a chat record of the live; the outcome goes to [vm]'s comment state, a refusal is told. */
internal suspend fun liveSendCommentRoutine(content: String, liveId: String, liveName: String, vm: LiveDetailViewModel) {
    val state = vm._commentStateFlow
    // Calling sendLiveComment inside flow lets catch also handle an exception thrown while that
    // flow is being built.
    flow { emitAll(Api.sendLiveComment(content, liveId, liveName)) }
        .catch {
            it.message.toast()
            state.value = UiState.Error(it)
        }
        .collect {
            // A success sets the state flow first, then posts the same answer to the comment
            // LiveData.
            state.value = UiState.Success(it)
            vm._commentLiveData.value = it
        }
}

/** Books the live [liveId] for the signed-in user. */
internal fun appointLiveFlow(liveId: String) =
    Api.getService().liveAppointment(mapOf("liveId" to liveId).toJsonBody()).generateDataFlow()
