/*
 * Holds the password login form's phone and password. It computes whether the login button may be
 * enabled and sends the password login.
 */
package com.welmenia.media.center.viewmodels

import com.welmenia.media.center.api.Api
import com.welmenia.media.extensions.toast
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/** The password login form. */
class AccountViewModel : BaseViewModel() {

    var phone = ""
        private set
    var password = ""
        private set

    /**
     * The setters are the only way to change the fields, which are read-only from outside.
     */
    fun setPhone(phone: String) { this.phone = phone }

    fun setPassword(password: String) { this.password = password }

    /**
     * Emits one value, computed when collected. It is true only for an 11-character phone and a
     * non-empty password.
     */
    fun loginBtnStatus(): Flow<Boolean> = flow { emit(phone.length == 11 && password.isNotEmpty()) }

    /**
     * A failure shows its message and ends the flow with no value, so collectors see nothing on
     * error.
     */
    fun passwordLogin(): Flow<UserInfo> =
        Api.passwordLogin(mapOf("phone" to phone, "password" to password)).generateDataFlow().catch { toast(it.message) }
}
