/*
 * Edits the saved nickname. The field starts from UserSaved.nickName, and Save sends the trimmed
 * name with the user id to updateUserDetail, signed over that same map. A successful answer
 * replaces the stored user and closes the screen; a failure shows its message and leaves the
 * screen open for another try.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.center.R
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.databinding.CenterActivityAccountSafeBinding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.network.SignHelper
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The settings' account row: the user's nickname, saved through updateUserDetail. */
class AccountSafeActivity : BaseActivity(R.layout.center_activity_account_safe) {

    internal val binding by viewBinding<CenterActivityAccountSafeBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleCompat(binding.titleBar, R.string.center_account_safe)
        binding.titleBar.setOnBackListener { finish() }
        binding.etNickName.setText(UserSaved.nickName)
        binding.btnSave.throttleClick {
            val name = binding.etNickName.text.toString().trim()
            // A name of only spaces trims to empty and is refused here, with the hint string as
            // the message.
            if (name.isEmpty()) {
                toast(R.string.center_nick_name_hint)
                return@throttleClick
            }
            // The one map is both the body and the input of handleParamToSign, so the body and the
            // sign always cover the same keys.
            val params: Map<String, Any?> = mapOf("nickName" to name, "userId" to UserSaved.userId)
            lifecycleScope.launch {
                // The stored user is the answer copied with the current UserSaved.token, so
                // whatever token the answer carries is never the one saved.
                Api.service.updateUserDetail(params, SignHelper.handleParamToSign(params), SignHelper.signUniqueId)
                    .generateDataFlow().catch { toast(it.message) }
                    .collectLatest { user ->
                        MMKVTenantOwner.user_info = user.copy(token = UserSaved.token)
                        finish()
                    }
            }
        }
    }
}
