/*
 * Lets the play-live screen collect or uncollect a live through its view model's shared collect
 * call.
 */
package com.welmenia.media.news.ui.activity

import androidx.lifecycle.viewModelScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.news.viewmodels.PlayLivingViewModel
import kotlinx.coroutines.launch

/** Collects (or uncollects, [isCollect] false) the live [id]; [onResult] gets the new state. */
internal fun PlayLivingViewModel.collect(id: String?, isCollect: Boolean, onResult: (Boolean) -> Unit) {
    // Runs in viewModelScope, so the call is cancelled when the view model is cleared.
    viewModelScope.launch {
        // A null id is sent as an empty string; onResult receives the new state, and a failure
        // toasts the error's message.
        updateCollectStatus(id ?: "", 3, "", isCollect, onResult, {}, { it.message.toast() })
    }
}
