/*
 * Runs the password change on one screen in two steps. While the password field is hidden, Next
 * verifies the code; once checkModel reports a pass, the field appears and Next sends the new
 * password instead. A confirmed update shows a toast and closes the screen.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityUpdatePasswordBinding
import com.welmenia.media.center.viewmodels.UpdatePwdSetNewViewModel
import com.welmenia.media.center.viewmodels.UpdatePwdViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The settings' password change: the code sent to the user's phone is checked first
 * (UpdatePwdViewModel), then the new password is set (UpdatePwdSetNewViewModel).
 */
class UpdatePasswordActivity : BaseActivity(R.layout.center_activity_update_password) {

    internal val binding by viewBinding<CenterActivityUpdatePasswordBinding>()
    private val checkModel: UpdatePwdViewModel by viewModels()
    private val setModel: UpdatePwdSetNewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleCompat(binding.titleBar, R.string.center_update_password)
        binding.titleBar.setOnBackListener { finish() }
        binding.loginBtnCode.throttleClick {
            // Disabled on tap; only a failed send enables it again, with the error shown.
            binding.loginBtnCode.isEnabled = false
            lifecycleScope.launch {
                checkModel.sendCode(UserSaved.phone, "updatePwd").catch {
                    binding.loginBtnCode.isEnabled = true
                    toast(it.message)
                }.collect()
            }
        }
        binding.btNext.throttleClick {
            // The step is read from the field's visibility on every tap, so no other flag marks
            // which step the user is on.
            if (!binding.etPassword.isVisible) {
                val code = binding.loginEtCode.text.toString()
                if (code.isEmpty()) toast(R.string.txt_input_code_not_null) else checkModel.verification(code)
            } else {
                val password = binding.etPassword.text.toString()
                // Only an empty password is refused here; any other value goes straight to the
                // view model.
                if (password.isEmpty()) toast(R.string.center_new_password_hint) else setModel.updateUserPwd(password)
            }
        }
        // == true treats every value other than true, null included, as not passed, which leaves
        // the form on the code step.
        checkModel.resultLiveData.observe(this) { passed ->
            if (passed == true) binding.etPassword.isVisible = true
        }
        setModel.resultLiveData.observe(this) { done ->
            if (done == true) {
                toast(toText(R.string.center_set_new_success))
                finish()
            }
        }
    }
}
