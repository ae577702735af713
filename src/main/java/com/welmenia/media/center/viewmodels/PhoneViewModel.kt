/*
 * Backs the code-login form: the screen writes phone, code and timerTicking, and collects the
 * status flows to enable its buttons. authCode requests a login code and phoneLogin signs in. Both
 * turn a failure into a toast and end without a value; the toast skips a null or empty message.
 */
package com.welmenia.media.center.viewmodels

import com.blankj.utilcode.util.DeviceUtils
import com.welmenia.media.center.api.ApiLogin
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.AuthCodeModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/** The code login form: phone, code, the countdown, and the login. */
class PhoneViewModel : BaseViewModel() {

    var phone = ""
    var code = ""
    var timerTicking = false

    /**
     * A length of 11 counts characters only, and the code button stays off while timerTicking is
     * set.
     */
    fun codeStatus(): Flow<Boolean> = flow { emit(phone.length == 11 && !timerTicking) }

    fun longinBtnStatus(): Flow<Boolean> = flow { emit(phone.length == 11 && code.isNotEmpty()) }

    fun authCode(): Flow<AuthCodeModel> = ApiLogin.authCode(
        mapOf("phone" to phone, "authCodeType" to "login", "tenant" to GlobalConfig.curTenant)
    ).generateDataFlow().catch { toast(it.message) }

    /**
     * The same device id is sent as both guid and deviceId.
     */
    fun phoneLogin(): Flow<UserInfo> = ApiLogin.phoneLogin(
        mapOf(
            "phone" to phone,
            "authCode" to code,
            "guid" to DeviceUtils.getUniqueDeviceId(),
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
        )
    ).generateDataFlow().catch { toast(it.message) }
}
