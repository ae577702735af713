/*
 * Login screen for phone and password that reports user actions to its host through three
 * constructor callbacks. Edits to phone and password go into AccountViewModel, and each edit then
 * reads the view model's loginBtnStatus flow to enable or disable the login button. Phone edits
 * also go to phoneAction. Clicks on login, forget, register and the two rule links become
 * LoginClickType values for clickAction, and agreement checkbox changes go to privacyAction. The
 * host pushes state back through notifyUiChange and notifyPrivacy.
 */
package com.welmenia.media.center.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterLoginFragmentAccountBinding
import com.welmenia.media.center.extensions.withRule
import com.welmenia.media.center.viewmodels.AccountViewModel
import com.welmenia.media.coroutines.onCheckedChange
import com.welmenia.media.extensions.startShakeAnimation
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.tintCheckedDrawable
import kotlinx.coroutines.launch

class AccountLoginFragment(
    private val clickAction: (LoginClickType) -> Unit,
    private val phoneAction: (String) -> Unit,
    private val privacyAction: (Boolean) -> Unit
) : BaseFragment(R.layout.center_login_fragment_account) {

    /**
     * Lets the fragment be built with no arguments, for example when Android recreates it. In that
     * case all three callbacks do nothing.
     */
    constructor() : this({}, {}, {})

    private val binding by viewBinding(CenterLoginFragmentAccountBinding::bind)
    private val viewModel: AccountViewModel by viewModels()

    override fun init() {
        binding.btnLogin.drawableBackground(alpha = 0.37f)
        binding.checkRem.background = tintCheckedDrawable(R.mipmap.icon_login_sel_16, R.mipmap.icon_login_unsel_16)
        binding.agreeCheck.background = tintCheckedDrawable(R.mipmap.icon_login_sel_16, R.mipmap.icon_login_unsel_16)
        // The first lambda handles the user agreement link and the second handles the privacy
        // link.
        binding.content.withRule({
            clickAction(LoginClickType.USER_AGREEMENT)
        }, {
            clickAction(LoginClickType.PRIVACY)
        })
        binding.tvForget.throttleClick {
            clickAction(LoginClickType.FORGET_PASSWORD)
        }
        binding.tvRegister.throttleClick {
            clickAction(LoginClickType.NEW_USER)
        }
        binding.loginEtPhone.apply {
            // The stored phone is set before the watcher is attached, so this prefill reaches
            // neither phoneAction nor the view model.
            setText(MMKVTenantOwner.user_phone)
            postDelayed({ KeyboardUtils.showSoftInput(this) }, 200)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable becomes "". The host and the view model get the same string,
                    // and the button state is checked after both are updated.
                    phoneAction(s?.toString().orEmpty())
                    viewModel.setPhone(s?.toString().orEmpty())
                    checkLoginStatus()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }
        binding.etPsaaword.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setPassword(s?.toString().orEmpty())
                    checkLoginStatus()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }
        binding.btnLogin.throttleClick {
            clickAction(LoginClickType.LOGIN)
        }
        binding.agreeCheck.onCheckedChange { _, isChecked ->
            privacyAction(isChecked)
        }
    }

    /**
     * Waits until the fragment is resumed before touching views. Setting the phone text fires the
     * phone watcher, so the host, the view model and the button state all see the new value.
     */
    fun notifyUiChange(phone: String, privacyChecked: Boolean) {
        lifecycleScope.launchWhenResumed {
            binding.loginEtPhone.setText(phone)
            binding.agreeCheck.isChecked = privacyChecked
        }
    }

    /**
     * Only shakes the agreement row as a visual cue; it changes no state.
     */
    fun notifyPrivacy() {
        binding.rlAgree.startShakeAnimation()
    }

    /**
     * Starts a coroutine in the fragment's lifecycle scope and copies every value the view model's
     * button-status flow emits onto the login button's enabled flag.
     */
    private fun checkLoginStatus() {
        lifecycleScope.launch {
            viewModel.loginBtnStatus()
                .collect { enabled ->
                    binding.btnLogin.isEnabled = enabled
                }
        }
    }

    companion object {
        /**
         * Builds the fragment with the given callbacks, the same as calling the primary
         * constructor.
         */
        fun create(
            clickAction: (LoginClickType) -> Unit,
            phoneAction: (String) -> Unit,
            privacyAction: (Boolean) -> Unit
        ): AccountLoginFragment =
            AccountLoginFragment(clickAction, phoneAction, privacyAction)
    }
}
