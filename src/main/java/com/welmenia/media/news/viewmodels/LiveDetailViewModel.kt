/*
 * Exposes a live item's detail and the state of sending a chat comment as read-only LiveData and
 * StateFlow views over mutable holders. Each public call starts a coroutine in viewModelScope and
 * hands the work, with this view model, to a top-level routine, so the work stops when the view
 * model is cleared.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LiveDetailViewModel : BaseViewModel(), DefaultViewModelInterface by getDefaultViewModel() {

    private val _liveDetailLiveData = MutableLiveData<LiveDetailModel>()
    var liveDetailLiveData: LiveData<LiveDetailModel> = _liveDetailLiveData

    /**
     * Starts at UiState.None before any comment is sent; internal rather than private, so code in
     * the same module can set it.
     */
    internal val _commentStateFlow = MutableStateFlow<UiState<String>>(UiState.None)
    var commentStateFlow: StateFlow<UiState<String>> = _commentStateFlow.asStateFlow()

    /** Each chat message the backend took (its answer). */
    internal val _commentLiveData = MutableLiveData<String>()
    val commentLiveData: LiveData<String> = _commentLiveData

    fun liveDetailInfo(liveId: String?) {
        viewModelScope.launch {
            liveDetailInfoRoutine(liveId, this@LiveDetailViewModel)
        }
    }

    fun liveSendComment(content: String, liveId: String, liveName: String) {
        viewModelScope.launch {
            liveSendCommentRoutine(content, liveId, liveName, this@LiveDetailViewModel)
        }
    }
}
