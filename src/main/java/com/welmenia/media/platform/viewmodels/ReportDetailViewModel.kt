/*
 * Loads one detail record by an id that is kept in the SavedStateHandle. setApply must run before
 * microPlatformDetail, or the fetch does nothing. The record, or null on failure, is published
 * through reportDetail.
 */
package com.welmenia.media.platform.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welmenia.media.platform.api.Api
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ReportDetailViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel(), DefaultViewModelInterface by getDefaultViewModel() {

    companion object {
        /**
         * setApply stores the id under this key, and microPlatformDetail reads it back.
         */
        const val KEY_ID = "id"
    }

    private val _reportDetail = MutableLiveData<PlatformDetailModel>()

    val reportDetail: LiveData<PlatformDetailModel> = _reportDetail

    fun setApply(id: String?) {
        // A null id still creates the key, so a later fetch runs and sends an empty id.
        savedStateHandle[KEY_ID] = id
    }

    fun microPlatformDetail() {
        viewModelScope.launch {
            // If setApply has not run, the key is absent, no request is made, and reportDetail
            // keeps its value.
            if (savedStateHandle.contains(KEY_ID)) {
                Api.service.microPlatformDetail(mapOf("id" to (savedStateHandle.get<String>(KEY_ID) ?: ""))).generateDataFlow().catch {
                    // On an upstream error, observers receive null in place of any earlier detail.
                    _reportDetail.value = null
                }.collectLatest {
                    _reportDetail.value = it
                }
            }
        }
    }
}
