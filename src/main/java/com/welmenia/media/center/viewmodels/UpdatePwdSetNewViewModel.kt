/*
 * Sends a new password for the saved user to the password-update endpoint and reports success
 * through a LiveData. updateUserPwd builds the parameter map, signs it with SignHelper, then
 * passes the map, the signature and a signing id to the service call. The wrapped flow sets true
 * only when it emits.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.extensions.md5
import com.welmenia.media.network.SignHelper
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateBaseDataFlow
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UpdatePwdSetNewViewModel : BaseViewModel() {

    private val _resultLiveData = MutableLiveData<Boolean?>()
    val resultLiveData: LiveData<Boolean?> get() = _resultLiveData

    /**
     * 修改密码
     */
    fun updateUserPwd(password:String) {
        viewModelScope.launch {
            // Both password fields carry the same md5 hash of the input, so the raw password is
            // never placed in the request map; userId is read from UserSaved at call time.
            val params: Map<String, Any?> = mapOf(
                "password" to password.md5(),
                "rePassword" to password.md5(),
                "userId" to UserSaved.userId,
            )
            val sign = SignHelper.handleParamToSign(params)
            Api.service.updateUserPwd(
                params,
                sign,
                SignHelper.getSignUniqueId()
            ).generateBaseDataFlow()
                .catch { }
                .collectLatest { _resultLiveData.value = true }
        }
    }
}
