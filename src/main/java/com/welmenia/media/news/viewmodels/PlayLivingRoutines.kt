/*
 * Helper routines of PlayLivingViewModel for an entertainment live room. They cover the detail
 * load through requestReal, a comment post that reports its outcome by toast, and the error
 * handler and collector used when the interaction status is collected. They write straight into
 * the view model's state flows (_detailStateFlow, _commentStateFlow, _interactStateFlow), so they
 * work only with that view model.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.viewModelScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.R
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.InteractiveModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Loads the entertainment live [liveId] into [vm]'s detail (the page's main request), then its
 * interaction status and its audience (interact/client/user/view/viewerShow, into the comment state).
 */
internal suspend fun loadLiveDetail(liveId: String?, vm: PlayLivingViewModel) {
    // requestReal gets the request and a success block; interaction and audience are requested
    // only after the detail succeeds, since they need model.id.
    vm.requestReal({ Api.getService().liveDetailInfo(mapOf("id" to liveId)).generateDataFlow().first() }, { model ->
        vm._detailStateFlow.value = UiState.Success(model)
        // Uses the id of the loaded detail, not the liveId passed in.
        vm.getInteractData(model.id)
        // The audience loads in its own coroutine, so the success block does not wait for it; its
        // failure sets an Error in the comment state only.
        vm.viewModelScope.launch {
            runCatching { Api.getService().getLiveAudience(model.id).generateDataFlow().first() }
                .onSuccess { vm._commentStateFlow.value = UiState.Success(it) }
                .onFailure { vm._commentStateFlow.value = UiState.Error(it) }
        }
    })
}

/** Posts a chat message of the live; it comes back to the room over the chat WebSocket, a refusal is told. */
internal suspend fun postLiveComment(content: String, liveId: String, liveName: String, vm: PlayLivingViewModel) {
    // Success and any failure, including one thrown by the request, are only reported as toasts.
    runCatching { Api.sendLiveComment(content, liveId, liveName).first() }
        .onSuccess { toast(R.string.txt_comment_success) }
        .onFailure { it.message.toast() }
}

/** A failed interaction-status query leaves [vm]'s interaction state an error. */
internal fun interactStatusErrorHandler(vm: PlayLivingViewModel): suspend FlowCollector<InteractiveModel>.(Throwable) -> Unit = {
    vm._interactStateFlow.value = UiState.Error(it)
}

/** The interaction status (collect, like, counts) into [vm]'s interaction state. */
internal fun interactStatusCollector(vm: PlayLivingViewModel): suspend (InteractiveModel) -> Unit = {
    vm._interactStateFlow.value = UiState.Success(it)
}
