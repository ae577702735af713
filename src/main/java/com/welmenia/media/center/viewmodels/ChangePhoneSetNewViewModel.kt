/*
 * Sends a new phone number and its verification code to the server and reports the outcome through
 * a Boolean LiveData. verification builds a request map tagged with the checkNewPhone grant type,
 * signs it, and collects the response flow. A failure posts false and each emitted result posts
 * true.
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

class ChangePhoneSetNewViewModel : BaseViewModel(), DefaultViewModelInterface by defaultViewModel {

    internal val _resultLiveData = MutableLiveData<Boolean>()
    val resultLiveData: LiveData<Boolean> = _resultLiveData

    fun verification(phone: String, authCode: String) {
        viewModelScope.launch {
            val params = mapOf(
                "phone" to phone,
                "authCode" to authCode,
                "grantType" to "checkNewPhone",
                "userId" to UserSaved.userId
            )
            // The signature is computed over the same map that is sent, so any change to params
            // has to happen before this line or the two will not match.
            val sign = SignHelper.handleParamToSign(params)
            Api.service.setNewNumber(params, sign, SignHelper.signUniqueId)
                .generateDataFlow()
                .catch {
                    _resultLiveData.postValue(false)
                }.collectLatest {
                    // Posts true once for each item the flow emits.
                    _resultLiveData.postValue(true)
                }
        }
    }
}
