/*
 * Drives the reset-password screen. The phone number arrives in the fragment arguments, and each
 * edit of either password field is copied into the view model and re-runs the button-state check.
 * A throttled click on the next button validates both entries, then passes this fragment to
 * resetPasswordSubmit in a coroutine.
 */
package com.welmenia.media.center.ui.fragment

import android.graphics.Typeface
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterLoginResetPasswordBinding
import com.welmenia.media.center.viewmodels.ResetPasswordViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.extensions.drawableBackground
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class ResetPasswordFragment : BaseFragment(R.layout.center_login_reset_password) {

    private val viewModel: ResetPasswordViewModel by viewModels()

    private val binding by viewBinding<CenterLoginResetPasswordBinding>()

    override fun init() {
        // A missing PHONE argument leaves the phone as an empty string rather than null.
        viewModel.phone = arguments?.getString(PHONE) ?: ""
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
        binding.btNext.drawableBackground(alpha = 0.37f)
        // Null editable text is stored as an empty string, so the regex checks on click always
        // receive a string.
        binding.etPsaaword.addTextChangedListener(afterTextChanged = {
            viewModel.newFirstPw = it?.toString() ?: ""
            checkLoginStatus()
        })
        binding.etRepsaaword.addTextChangedListener(afterTextChanged = {
            viewModel.newSecondPw = it?.toString() ?: ""
            checkLoginStatus()
        })
        // Both entries must pass the rule before they are compared, so a weak pair shows the retry
        // tip even when the two differ; for example, abcd1234 passes while 12345678 and abcdefgh
        // fail.
        binding.btNext.throttleClick {
            // 8-16 non-blank characters, not only letters, only digits or only symbols
            if (Pattern.matches(
                    "^(?![A-Za-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{8,16}\$",
                    viewModel.newFirstPw
                ) && Pattern.matches(
                    "^(?![A-Za-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{8,16}\$",
                    viewModel.newSecondPw
                )
            ) {
                if (viewModel.newFirstPw != viewModel.newSecondPw) {
                    toast(toText(R.string.txt_password_nor_same))
                    return@throttleClick
                }
                lifecycleScope.launch {
                    resetPasswordSubmit(
                        this@ResetPasswordFragment
                    )
                }
            } else {
                toast(toText(R.string.txt_psw_input_again_tips))
            }
        }
    }

    private fun checkLoginStatus() {
        // Each edit starts a new collection of longinBtnStatus() in the fragment's lifecycle
        // scope, and the results feed into loginStatusCollector.
        lifecycleScope.launch {
            viewModel.longinBtnStatus()
                .collect(loginStatusCollector(this@ResetPasswordFragment))
        }
    }


    companion object {
        const val PHONE = "phone"
    }
}
