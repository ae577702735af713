/*
 * Checks a verification code against the phone number already held in UserSaved. verification
 * signs a checkOldPhone request to the same setNewNumber endpoint and reports through
 * resultLiveData: false if the flow throws, true for each result it emits.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.network.SignHelper
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.defaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ChangePhoneViewModel : BaseViewModel(), DefaultViewModelInterface by defaultViewModel {

    internal val _resultLiveData = MutableLiveData<Boolean>()
    val resultLiveData: LiveData<Boolean> = _resultLiveData

    fun verification(authCode: String) {
        // The map and its signature are built on the calling thread before the coroutine starts,
        // so UserSaved.phone and userId are read at call time.
        val params = mapOf(
            "phone" to UserSaved.phone,
            "authCode" to authCode,
            "grantType" to "checkOldPhone",
            "userId" to UserSaved.userId
        )
        val sign = SignHelper.handleParamToSign(params)
        viewModelScope.launch {
            Api.service.setNewNumber(params, sign, SignHelper.signUniqueId)
                .generateDataFlow()
                .catch {
                    _resultLiveData.postValue(false)
                }.collectLatest {
                    _resultLiveData.postValue(true)
                }
        }
    }
}
