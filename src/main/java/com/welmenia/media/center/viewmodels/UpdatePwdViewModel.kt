/*
 * Runs the first password-change step: it checks an SMS verification code for the saved user's
 * phone and reports the outcome as a Boolean LiveData. verification builds the request parameters,
 * signs them with SignHelper and calls setNewNumber. That call's wrapped flow sets false on error
 * and true on each emission.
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

class UpdatePwdViewModel : BaseViewModel(), DefaultViewModelInterface by defaultViewModel {

    private val _resultLiveData = MutableLiveData<Boolean?>()
    val resultLiveData: LiveData<Boolean?> get() = _resultLiveData

    /**
     * 修改密码第一步，进行短信验证
     * setNewNumber 修改密码第二步，验证短信验证码，然后进行中控账号的签名
     */
    fun verification(authCode:String) {
        viewModelScope.launch {
            // grantType is fixed to updatePwd for this request, while phone and userId are read
            // from UserSaved at call time.
            val params: Map<String, Any?> = mapOf(
                "phone" to UserSaved.phone,
                "authCode" to authCode,
                "grantType" to "updatePwd",
                "userId" to UserSaved.userId,
            )
            // The signature is computed from this same map, which is then passed unchanged along
            // with it and a signing id.
            val sign = SignHelper.handleParamToSign(params)
            Api.service.setNewNumber(
                params,
                sign,
                SignHelper.getSignUniqueId()
            ).generateDataFlow()
                .catch { _resultLiveData.value = false }
                .collectLatest { _resultLiveData.value = true }
        }
    }
}
