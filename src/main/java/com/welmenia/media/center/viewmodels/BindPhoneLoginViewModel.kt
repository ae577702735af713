/*
 * Backs a phone bind-and-login screen. The view layer writes phone, code, openId and openType into
 * the fields and reads button states from one-shot flows. It then calls authCode to request a
 * login code and phoneLogin to sign in with the phone, the code and the open id. Both request
 * flows show a toast on failure instead of rethrowing.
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

class BindPhoneLoginViewModel : BaseViewModel() {

    //手机号
    var phone = ""
    //验证码
    var code = ""
    //获取验证码状态
    var isTimerTicking = false
        set(value) {    //true时为计时状态。
            field = value
        }
    var openId = ""
    var openType = ""

    /**
     * 获取验证码按钮是否可用
     * 当手机号正确且不在计时状态下时可用
     */
    fun codeStatus(): Flow<Boolean> = flow {
        // The flow emits once, using the field values at collection time, so it must be collected
        // again after phone or isTimerTicking changes. For example, an 11-character phone while
        // not ticking gives true.
        emit(phone.length == 11 && !isTimerTicking)
    }

    /**
     * 登录按钮是否可用
     * 当手机号正确且验证码不为空时可用
     */
    fun longinBtnStatus(): Flow<Boolean> = flow {
        // Like codeStatus, this emits a single snapshot, so it must be collected again after the
        // fields are edited.
        emit(phone.length == 11 && code.isNotEmpty())
    }

    fun phoneLogin(): Flow<UserInfo> {
        // The same device id is sent as both guid and deviceId, and isOpenLogin is fixed to "1"
        // alongside openType and openId.
        val map = mapOf(
            "phone" to phone,
            "authCode" to code,
            "guid" to DeviceUtils.getUniqueDeviceId(),
            "isOpenLogin" to "1",
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
            "openType" to openType,
            "openId" to openId,
        )
        // Errors are toasted and swallowed, so a failed login completes the flow without emitting
        // a UserInfo.
        return ApiLogin.phoneLogin(map).generateDataFlow().catch { toast(it.message) }
    }

    fun authCode(): Flow<AuthCodeModel> {
        val params = mapOf(
            "phone" to phone,
            "authCodeType" to "login",
            "tenant" to GlobalConfig.curTenant
        )
        // A failed request ends the flow without an AuthCodeModel after showing its message.
        return ApiLogin.authCode(params).generateDataFlow().catch { toast(it.message) }
    }
}
