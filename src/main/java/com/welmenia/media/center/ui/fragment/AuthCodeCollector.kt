/*
 * Fills the code field with each received auth-code model, but only in debug builds; release
 * builds collect the value and ignore it.
 */
package com.welmenia.media.center.ui.fragment

import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.style.model.AuthCodeModel
import kotlinx.coroutines.flow.FlowCollector

internal class AuthCodeCollector(private val fragment: PhoneLoginFragment) :
    FlowCollector<AuthCodeModel?> {
    override suspend fun emit(value: AuthCodeModel?) {
        // Debug builds fill in the received code automatically
        if (AppUtils.isAppDebug()) {
            // A null model passes null, which leaves the field empty.
            fragment.binding.loginEtCode.setText(value?.authCode)
        }
    }
}
