/*
 * Drives the set-password screen, reading the phone number from the fragment arguments. Edits to
 * the two password fields are written into the view model as password and rePassword, and each
 * edit refreshes the button state. A throttled click on the next button checks the strength rule,
 * then equality, and only then launches setPasswordSubmit with this fragment.
 */
package com.welmenia.media.center.ui.fragment

import android.graphics.Typeface
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterLoginSetPasswordFragmentBinding
import com.welmenia.media.center.viewmodels.SetPwvViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.extensions.drawableBackground
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class SetPasswordFragment : BaseFragment(R.layout.center_login_set_password_fragment) {

    private val viewModel: SetPwvViewModel by viewModels()

    private val binding by viewBinding<CenterLoginSetPasswordFragmentBinding>()
    override fun init() {
        // Without a PHONE argument, the view model gets an empty phone string.
        viewModel.phone = arguments?.getString(PHONE) ?: ""
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
        binding.btNext.drawableBackground(alpha = 0.37f)
        // The first field updates password and the second updates rePassword; a null text becomes
        // an empty string, so the click check has values to match.
        binding.tvFirstPw.addTextChangedListener(afterTextChanged = {
            viewModel.password = it?.toString() ?: ""
            checkLoginStatus()
        })
        binding.tvSecondPw.addTextChangedListener(afterTextChanged = {
            viewModel.rePassword = it?.toString() ?: ""
            checkLoginStatus()
        })
        // A weak entry in either field takes the else branch before any comparison; for example,
        // Pass1234 in both fields passes, while 87654321 gets the retry tip.
        binding.btNext.throttleClick {
            // 8-16 non-blank characters, not only letters, only digits or only symbols
            if (Pattern.matches(
                    "^(?![A-Za-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{8,16}\$",
                    viewModel.password
                ) && Pattern.matches(
                    "^(?![A-Za-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{8,16}\$",
                    viewModel.rePassword
                )
            ) {
                // Two valid but different entries stop here with the mismatch toast, and no submit
                // is launched.
                if (viewModel.password != viewModel.rePassword) {
                    toast(toText(R.string.txt_password_nor_same))
                    return@throttleClick
                }
                lifecycleScope.launch {
                    setPasswordSubmit(
                        this@SetPasswordFragment
                    )
                }
            } else {
                toast(toText(R.string.txt_psw_input_again_tips))
            }
        }

    }

    private fun checkLoginStatus() {
        // Every text change launches another collection of longinBtnStatus(), which is fed to
        // loginStatusCollector with this fragment.
        lifecycleScope.launch {
            viewModel.longinBtnStatus()
                .collect(loginStatusCollector(this@SetPasswordFragment))
        }
    }

    companion object {
        const val PHONE = "phone"
    }

}
