/*
 * Loads one image gallery for the id kept under "jumpId" in the saved state and publishes it
 * through result. Along the way it drives the shared loading, empty and error states. Each call to
 * getImageSetDetail starts a new load in viewModelScope. A missing id, a thrown error, a failed
 * answer or a successful answer with null data ends in the error or empty state instead of a
 * value.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.welmenia.media.model.BaseModel
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.AtlasModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateBaseDataFlow

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AtlasViewModel(private val stateHandle: SavedStateHandle) : BaseViewModel(), DefaultViewModelInterface by getDefaultViewModel() {

    private val _liveData = MutableLiveData<AtlasModel>()
    val result: LiveData<AtlasModel> = _liveData

    fun getImageSetDetail() {
        viewModelScope.launch {
            // The id is read from SavedStateHandle, so it is still there after the view model is
            // recreated.
            val jumpId = stateHandle.get<String>("jumpId")
            if (jumpId.isNullOrEmpty()) {
                // This calls the no-argument showError from the delegated interface, not the
                // private overload, so nothing is logged here.
                showError()
                return@launch
            }
            Api.getDetailImageSet(jumpId).generateBaseDataFlow()
                .catch {
                    it.printStackTrace()
                    // This reaches the private overload, which stops loading, logs the message if
                    // there is one, then shows the error state.
                    showError(it.message)
                }
                .collectLatest {
                    it.onResponse { atlasData ->
                        atlasData?.let { atlas ->
                            atlas.contentCodes = jumpId
                            // Setting value directly works because viewModelScope collects on the
                            // main dispatcher.
                            _liveData.value = atlas
                            hideHub()
                        } ?: let {
                            showEmpty()
                        }
                    }
                    // Both checks run on every answer, and isSuccess decides that exactly one of
                    // them fires.
                    it.onFailed { data ->
                        showError(data)
                    }
                }
        }
    }

    /** The gallery came: loading is over. */
    private fun hideHub() = showLoading(false)

    /** The gallery could not be loaded: [msg] says why. */
    private fun showError(msg: String?) {
        showLoading(false)
        msg?.let { android.util.Log.w("AtlasViewModel", it) }
        showError()
    }

    /** Runs [block] with the answer's data when it succeeded. */
    private inline fun <T> BaseModel<T>.onResponse(block: (T?) -> Unit) {
        if (isSuccess()) block(data)
    }

    /** Runs [block] with the answer's message when it failed. */
    private inline fun BaseModel<*>.onFailed(block: (String?) -> Unit) {
        // Falls back to message when msg is null.
        if (!isSuccess()) block(msg ?: message)
    }
}
