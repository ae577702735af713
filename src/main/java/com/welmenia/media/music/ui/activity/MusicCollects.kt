/*
 * Toggles the collect state of an album or a radio station through updateCollectStatus, launched
 * in the view model's scope. The album waits for the answer before its state changes. The station
 * changes at once and rolls back on error.
 */
package com.welmenia.media.music.ui.activity

import androidx.lifecycle.viewModelScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.music.viewmodels.AlbumViewModel
import com.welmenia.media.music.viewmodels.RadioStationViewModel
import kotlinx.coroutines.launch

/** Collects the album, or cancels its collect; [onChanged] gets the new state. */
internal fun AlbumViewModel.changeCollect(onChanged: (Boolean) -> Unit) {
    // Without a loaded detail there is nothing to collect, so no request is sent.
    val detail = detailModel ?: return
    val isCollected = detail.isCollected == true
    viewModelScope.launch {
        // Passes the state before the change; the stored flag moves only to the value the answer
        // returns.
        updateCollectStatus(id, 34, detail.name.orEmpty(), isCollected, onSuccess = {
            detail.isCollected = it
            onChanged(it)
        }, onError = { toast(it.message) })
    }
}

/** Collects the radio station (content type 33); the screen shows it at once. */
internal fun RadioStationViewModel.postCollectAdd() = postCollect(false)

internal fun RadioStationViewModel.postCollectRemove() = postCollect(true)

private fun RadioStationViewModel.postCollect(isCollected: Boolean) {
    val detail = detailModel ?: return
    // Flips the flag before the request goes out. If it fails, onError puts the old value back.
    detail.isCollected = !isCollected
    viewModelScope.launch {
        updateCollectStatus(id, 33, detail.title.orEmpty(), isCollected, onSuccess = { detail.isCollected = it },
            onError = {
                detail.isCollected = isCollected
                toast(it.message)
            })
    }
}
