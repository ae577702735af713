/*
 * Hosts the login forms as fragments swapped in one container and keeps the state they share: the
 * typed phone, the agreement check, the form on show, and whether the user chose to register. Each
 * form sends its clicks to onClick and its phone and check changes to lambdas that update the
 * fields here, and each newly shown form is seeded from them. A code login comes back through
 * onCodeLogin.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityLoginBinding
import com.welmenia.media.center.ui.fragment.AccountLoginFragment
import com.welmenia.media.center.ui.fragment.ForgetPasswordFragment
import com.welmenia.media.center.ui.fragment.LoginClickType
import com.welmenia.media.center.ui.fragment.PhoneLoginFragment
import com.welmenia.media.center.ui.fragment.ResetPasswordFragment
import com.welmenia.media.center.ui.fragment.SetPasswordFragment
import com.welmenia.media.center.ui.fragment.onLoginSuccess
import com.welmenia.media.center.viewmodels.AccountViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApiRepository
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startNativeContainer
import kotlinx.coroutines.launch

/**
 * The login screen (/center/account): the code login (which also registers a new phone) and the
 * password login, switched by the title bar's right text; the phone and the agreement's check
 * carry over from one form to the other. 忘记密码 checks the phone's code, then sets a new password
 * (ResetPasswordFragment); a new user (新用户注册) signs in with the code, then sets a first one
 * (SetPasswordFragment).
 */
class LoginActivity : BaseActivity(R.layout.center_activity_login) {

    private val binding by viewBinding<CenterActivityLoginBinding>()

    /**
     * This state lives in the activity because every switch creates a new fragment; the forms keep
     * it current through the lambdas given to create.
     */
    private var phone = ""
    private var privacyChecked = false
    /**
     * The switch tests only for PhoneLoginFragment, so from any other form, such as the
     * forgotten-password one, it goes to the code login.
     */
    private var current: Fragment? = null
    /**
     * Set only by NEW_USER and never cleared here, so once chosen, every later code login on this
     * screen goes on to set a password.
     */
    private var register = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleCompat(binding.titleBar, R.string.center_login_title)
        binding.titleBar.setOnBackListener { finish() }
        binding.tvSwitch.throttleClick {
            if (current is PhoneLoginFragment) showAccountLogin() else showPhoneLogin()
        }
        showPhoneLogin()
    }

    private fun showPhoneLogin() {
        val fragment = PhoneLoginFragment.create(::onClick, { phone = it }, { privacyChecked = it })
        show(fragment, R.string.center_login_by_password)
        // Called after show, whose commitNow has already attached the fragment, so the new form
        // receives the phone and check the previous one left.
        fragment.notifyUiChange(phone, privacyChecked)
    }

    private fun showAccountLogin() {
        val fragment = AccountLoginFragment.create(::onClick, { phone = it }, { privacyChecked = it })
        show(fragment, R.string.center_login_by_code)
        fragment.notifyUiChange(phone, privacyChecked)
    }

    private fun show(fragment: Fragment, switchText: Int) {
        current = fragment
        binding.tvSwitch.setText(switchText)
        // commitNow finishes the swap before the caller goes on; replace keeps a single form and
        // adds no back stack entry.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow()
    }

    private fun onClick(type: LoginClickType) {
        when (type) {
            LoginClickType.LOGIN -> passwordLogin()
            // Registering reuses the code login form: it only sets the flag that onCodeLogin
            // reads.
            LoginClickType.NEW_USER -> { register = true; showPhoneLogin() }
            LoginClickType.FORGET_PASSWORD -> show(ForgetPasswordFragment(), R.string.center_login_by_code)
            LoginClickType.UNABLE_GET_CODE -> toast(toText(R.string.center_unable_code_hint))
            LoginClickType.USER_AGREEMENT -> protocol(1)
            LoginClickType.PRIVACY -> protocol(4)
        }
    }

    /** Hosts a password form (ResetPasswordFragment, SetPasswordFragment) for [phone]. */
    fun showPasswordForm(fragment: Fragment, phone: String) {
        fragment.arguments = bundleOf(ResetPasswordFragment.PHONE to phone)
        show(fragment, R.string.center_login_by_code)
    }

    /** A code login: a new user keeps the session and goes on to set a first password; anyone else is done. */
    fun onCodeLogin(fragment: Fragment, user: UserInfo) {
        if (!register) return fragment.onLoginSuccess(user)
        MMKVTenantOwner.user_info = user
        // The phone from the answer is preferred, falling back to the one typed in the form.
        showPasswordForm(SetPasswordFragment(), user.phone ?: phone)
    }

    private fun passwordLogin() {
        // If the form on show is not the password form, nothing happens.
        val fragment = current as? AccountLoginFragment ?: return
        if (!privacyChecked) {
            fragment.notifyPrivacy()
            toast(toText(R.string.center_login_agree_first))
            return
        }
        // ViewModelProvider(fragment) returns the fragment's own AccountViewModel instance, the
        // one scoped to that form.
        val viewModel = ViewModelProvider(fragment)[AccountViewModel::class.java]
        lifecycleScope.launch {
            viewModel.passwordLogin().collect { fragment.onLoginSuccess(it) }
        }
    }

    private fun protocol(type: Int) {
        // onClick passes 1 for the user agreement and 4 for the privacy link; the answer's url and
        // name open the native container.
        DefaultApiRepository.getInstance().getProtocol(type) { startNativeContainer(it.url, it.name) }
    }
}
