/*
 * Feeds the home tab's search bar and its e-newspaper button from two requests. Hot words go into
 * a StateFlow that starts empty and falls back to empty. The newspaper answer goes into a
 * SharedFlow without replay, so each answer is an event that only current collectors see.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.NewspaperModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The news home tab: the hot words of its search bar and the current e-newspaper issue. */
class MainViewModel : ViewModel() {

    private val _hotWordStateFlow = MutableStateFlow<List<String>>(emptyList())
    val hotWordStateFlow: StateFlow<List<String>> = _hotWordStateFlow

    /** Each e-newspaper request's answer, once per request (a second tap opens it again). */
    private val _newsPaperStateFlow = MutableSharedFlow<NewspaperModel?>(extraBufferCapacity = 1)
    val newsPaperStateFlow: SharedFlow<NewspaperModel?> = _newsPaperStateFlow

    fun getHotWord() {
        viewModelScope.launch {
            // Failures are only printed, so the search bar keeps whatever words it already has.
            Api.service.searchHot().generateDataOrNullFlow(retryLogin = false, isApplyError = false)
                .catch { it.printStackTrace() }
                .collect { _hotWordStateFlow.value = it ?: emptyList() }
        }
    }

    /** The current reading: an issue, or null when there is none or the request failed. */
    fun getNewsPaper() {
        viewModelScope.launch {
            // A failure emits null, the same as a missing issue, so the screen handles both alike.
            Api.service.getNewspaper().generateDataOrNullFlow(retryLogin = false)
                .catch { _newsPaperStateFlow.emit(null) }
                .collect { _newsPaperStateFlow.emit(it) }
        }
    }
}
