/*
 * Checks the current phone before a change. The code button asks the view model to send a code to
 * UserSaved.phone, Next verifies the typed code, and a true result opens ChangePhoneSetNewActivity
 * and closes this screen. A false result leaves the screen as it is.
 */
package com.welmenia.media.center.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityChangePhoneBinding
import com.welmenia.media.center.viewmodels.ChangePhoneViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** Changing the phone, first step: the code sent to the current phone; then the new phone. */
class ChangePhoneActivity : BaseActivity(R.layout.center_activity_change_phone) {

    internal val binding by viewBinding<CenterActivityChangePhoneBinding>()
    private val viewModel: ChangePhoneViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        binding.loginEtPhone.setText(UserSaved.phone)
        binding.tvUnableCode.throttleClick(UnableCodeClick)
        binding.loginBtnCode.throttleClick {
            // Disabled before the request; only a failed send enables it again, together with a
            // toast of the error.
            binding.loginBtnCode.isEnabled = false
            // The empty collect() only drives the flow so that the code is sent; its answer is not
            // used here.
            lifecycleScope.launch { viewModel.sendCode(UserSaved.phone, "checkOldPhone").catch { binding.loginBtnCode.isEnabled = true; toast(it.message) }.collect() }
        }
        binding.btNext.throttleClick {
            val code = binding.loginEtCode.text.toString()
            // An empty code stops at a toast and never reaches verification.
            if (code.isEmpty()) toast(R.string.txt_input_code_not_null) else viewModel.verification(code)
        }
        viewModel.resultLiveData.observe(this) { passed ->
            if (passed) {
                startActivity(Intent(this, ChangePhoneSetNewActivity::class.java))
                finish()
            }
        }
    }
}
