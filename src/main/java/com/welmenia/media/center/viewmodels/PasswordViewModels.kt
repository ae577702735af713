/*
 * Holds the entries of the two password forms. The screen writes the fields and collects
 * longinBtnStatus to enable its submit button.
 */
package com.welmenia.media.center.viewmodels

import com.welmenia.media.style.base.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The new password of a phone whose code was checked: both entries, then the submit. */
class ResetPasswordViewModel : BaseViewModel() {
    var phone = ""
    var newFirstPw = ""
    var newSecondPw = ""

    /**
     * Emits once and reads the fields only when collected, so each new collection reflects the
     * current text; both entries only need to be non-empty.
     */
    fun longinBtnStatus(): Flow<Boolean> = flow { emit(newFirstPw.isNotEmpty() && newSecondPw.isNotEmpty()) }
}

/** The first password of a new account. */
class SetPwvViewModel : BaseViewModel() {
    var phone = ""
    var password = ""
    var rePassword = ""

    /**
     * Uses the same single-emission check as the reset form, on the two new-account entries.
     */
    fun longinBtnStatus(): Flow<Boolean> = flow { emit(password.isNotEmpty() && rePassword.isNotEmpty()) }
}
