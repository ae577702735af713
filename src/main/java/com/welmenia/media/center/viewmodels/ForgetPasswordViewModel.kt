/*
 * Drives the forgot-password phone check. The screen sets phone and code and collects codeStatus
 * and longinBtnStatus to enable its buttons. It requests a verification code with authCode, then
 * verifies the phone and code together with checkAccount. Both requests send authCodeType
 * "forgetPwd" and the current tenant. An error is shown as a toast and ends the flow without a
 * value.
 */
package com.welmenia.media.center.viewmodels

import com.welmenia.media.center.api.ApiLogin
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.AuthCodeModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 忘记密码
 */
class ForgetPasswordViewModel : BaseViewModel() {

    /**
     * While true, codeStatus emits false even for an 11-character phone.
     */
    var isTimerTicking = false

    var phone = ""

    var code = ""

    fun codeStatus() = flow {
        // Only the length is checked, not the characters: a 7-character phone gives false, and an
        // 11-character phone with no running timer gives true.
        emit(phone.length == 11 && !isTimerTicking)
    }

    fun longinBtnStatus() = flow {
        emit(phone.length == 11 && code.isNotEmpty())
    }

    fun authCode(): Flow<AuthCodeModel> {
        return ApiLogin.authCode(
            buildMap {
                put("phone", phone)
                put("authCodeType", "forgetPwd")
                put("tenant", GlobalConfig.curTenant)
            }
        )
            .generateDataFlow()
            .catch { toast(it.message) }

    }

    fun checkAccount(): Flow<String> {
        return ApiLogin.checkAccount(
            buildMap {
                put("phone", phone)
                put("authCode", code)
                put("authCodeType", "forgetPwd")
                put("grantType", "forgetPwd")
                put("tenant", GlobalConfig.curTenant)
            }
        )
            .generateDataFlow()
            .catch { toast(it.message) }
    }

}
