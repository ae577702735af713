/*
 * Runs the first step of password recovery. The phone and code fields feed
 * ForgetPasswordViewModel, and every text change recomputes the enabled state of the code and next
 * buttons. The code button requests an SMS code. The next button checks the account and, on
 * success, asks the hosting LoginActivity to show ResetPasswordFragment with the phone. The view
 * model must hold the current phone and code before either button's request runs; the text
 * listeners guarantee this.
 */
package com.welmenia.media.center.ui.fragment

import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterLoginFragmentForgetBinding
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.center.viewmodels.ForgetPasswordViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.extensions.drawableBackground
import kotlinx.coroutines.launch

/** 忘记密码: the phone's SMS code is checked, then the login screen asks for the new password (ResetPasswordFragment). */
class ForgetPasswordFragment : BaseFragment(R.layout.center_login_fragment_forget) {

    /**
     * Scoped to this fragment, so the phone and code survive configuration changes but are not
     * shared with other login forms.
     */
    private val viewModel: ForgetPasswordViewModel by viewModels()

    private val binding by viewBinding<CenterLoginFragmentForgetBinding>()

    override fun init() {
        // The next button starts at 0.37 alpha.
        binding.btNext.drawableBackground(alpha = 0.37f)
        // Empty or null text is stored as "", so the view model never holds null.
        binding.loginEtPhone.addTextChangedListener(afterTextChanged = {
            viewModel.phone = it?.toString() ?: ""
            checkStatus()
        })
        binding.loginEtCode.addTextChangedListener(afterTextChanged = {
            viewModel.code = it?.toString() ?: ""
            checkStatus()
        })
        // The throttled click keeps repeated taps from sending several code requests at once.
        binding.loginBtnCode.throttleClick {
            lifecycleScope.launch {
                // Debug builds fill in the received code, as the code login does
                viewModel.authCode().collect { if (AppUtils.isAppDebug()) binding.loginEtCode.setText(it.authCode) }
            }
        }
        // Nothing happens on success if the host isn't a LoginActivity, because the safe cast
        // yields null.
        binding.btNext.throttleClick {
            lifecycleScope.launch {
                viewModel.checkAccount().collect {
                    (activity as? LoginActivity)?.showPasswordForm(ResetPasswordFragment(), viewModel.phone)
                }
            }
        }
    }

    /**
     * Each keystroke launches a new coroutine. Inside it the code button's status is collected
     * first, and only after that flow completes is the next button's status collected.
     */
    private fun checkStatus() {
        lifecycleScope.launch {
            viewModel.codeStatus().collect { binding.loginBtnCode.isEnabled = it }
            // The shared collector finds btNext in this fragment's view by id and sets its enabled
            // state.
            viewModel.longinBtnStatus().collect(loginStatusCollector(this@ForgetPasswordFragment))
        }
    }
}
