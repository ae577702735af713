/*
 * Loads the user's invite code and its poster urls. A reply without urls shows the empty state,
 * and a failure shows the error.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.InviteCodeModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The invitation posters and the user's invite code. */
class CodeViewModel : BaseViewModel() {

    private val _codeLiveData = MutableLiveData<InviteCodeModel>()
    val codeLiveData: LiveData<InviteCodeModel> = _codeLiveData

    /**
     * Only a reply with at least one url is posted; null or empty urls show the empty state.
     */
    fun getInviteCode() {
        viewModelScope.launch {
            Api.service.getInviteCode().generateDataFlow()
                .catch { showError() }
                .collect { if (it.urls.isNullOrEmpty()) showEmpty() else _codeLiveData.value = it }
        }
    }
}
