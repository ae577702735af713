/*
 * Holds the code shared by the login forms. It stores the signed-in session and closes the login
 * screen, drives the code and login buttons from view model flows, handles the code login click,
 * and submits a new password. The flows are collected in the form's lifecycleScope, so their work
 * stops with the fragment. Every successful path ends in onLoginSuccess, which finishes the
 * hosting activity.
 */
package com.welmenia.media.center.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.center.R
import com.welmenia.media.center.api.ApiLogin
import com.welmenia.media.center.databinding.CenterLoginFragmentPhoneBinding
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.center.viewmodels.PhoneViewModel
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.SignHelper
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.utils.sobey.TrackerManager
import androidx.fragment.app.viewModels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import com.welmenia.media.extensions.viewBinding as extViewBinding

/** What a login form reports to the login screen. */
enum class LoginClickType { LOGIN, NEW_USER, FORGET_PASSWORD, UNABLE_GET_CODE, USER_AGREEMENT, PRIVACY }

/** Keeps the signed-in user (the session) and the phone for the next login, and closes the login screen. */
fun Fragment.onLoginSuccess(user: UserInfo) {
    // The user is stored before the activity finishes, so the screen that opens next already finds
    // the session.
    MMKVTenantOwner.user_info = user
    MMKVTenantOwner.user_phone = user.phone
    TrackerManager.getInstance().trackerLogin()
    toast(toText(R.string.center_login_success))
    activity?.finish()
}

/** The code button: enabled for an 11-digit phone while no countdown runs. */
internal class CodeStatusCollector(private val fragment: PhoneLoginFragment) : FlowCollector<Boolean> {
    /**
     * Called for each value of the code status flow, so the button follows the most recent value.
     */
    override suspend fun emit(value: Boolean) {
        fragment.binding.loginBtnCode.isEnabled = value
    }
}

/** The login button: enabled for an 11-digit phone and a code. */
internal class LoginBtnStatusCollector(private val fragment: PhoneLoginFragment) : FlowCollector<Boolean> {
    /**
     * Called for each value of the login button status flow.
     */
    override suspend fun emit(value: Boolean) {
        fragment.binding.btnLogin.isEnabled = value
    }
}

/** The password forms' next button: enabled once both entries are filled. */
internal fun loginStatusCollector(fragment: Fragment) = FlowCollector<Boolean> {
    // Nothing changes when the fragment has no view or its layout has no btNext.
    fragment.view?.findViewById<View>(R.id.btNext)?.isEnabled = it
}

/** The code login: refused until the agreement is checked; then the phone and code sign in. */
internal fun loginButtonClick(binding: CenterLoginFragmentPhoneBinding, fragment: PhoneLoginFragment): (View) -> Unit = {
    if (!binding.agreeCheck.isChecked) {
        // No request is sent while the box is unchecked; the user is pointed to the agreement and
        // told to accept it first.
        fragment.notifyPrivacy()
        toast(toText(R.string.center_login_agree_first))
    } else {
        // Fetched from the fragment's own ViewModelStore, so this is the same PhoneViewModel
        // instance the form filled with the phone and code.
        val viewModel by fragment.viewModels<PhoneViewModel>()
        fragment.lifecycleScope.launch {
            // A LoginActivity host decides what follows a code login. Any other host signs the
            // user in and closes at once.
            viewModel.phoneLogin().collect { (fragment.activity as? LoginActivity)?.onCodeLogin(fragment, it) ?: fragment.onLoginSuccess(it) }
        }
    }
}

/** The countdown's second [millis] shown on the code button. */
internal fun timerTickAction(fragment: PhoneLoginFragment, millis: Long): suspend CoroutineScope.() -> Unit = {
    fragment.binding.loginBtnCode.isEnabled = false
    fragment.binding.loginBtnCode.text = "${millis / 1000}s"
}

/** The countdown over: the code button asks again. */
internal fun timerStopAction(fragment: PhoneLoginFragment): suspend CoroutineScope.() -> Unit = {
    fragment.binding.loginBtnCode.text = toText(R.string.center_get_code)
    fragment.binding.loginBtnCode.isEnabled = true
}

/**
 * Sends the phone and password with grantType "setPwd", signed by SignHelper over the same map. A
 * failure only shows its message. Success signs the user in and closes the login screen, just as a
 * normal login does.
 */
private fun submitPassword(fragment: Fragment, phone: String, password: String) {
    val params = mapOf<String, Any>("phone" to phone, "password" to password, "grantType" to "setPwd")
    fragment.lifecycleScope.launch {
        ApiLogin.dealAccount(params, SignHelper.handleParamToSign(params)).generateDataFlow()
            .catch { toast(it.message) }
            .collect { fragment.onLoginSuccess(it) }
    }
}

/** The new password of a phone whose code was checked (forgot password). */
internal fun resetPasswordSubmit(fragment: ResetPasswordFragment) {
    // A missing argument or view gives "", which is still sent.
    val phone = fragment.arguments?.getString(ResetPasswordFragment.PHONE) ?: ""
    val password = fragment.view?.findViewById<TextView>(R.id.etPsaaword)?.text?.toString() ?: ""
    // Resetting and first-time setting share one request; they differ only in where the phone and
    // password are read from.
    submitPassword(fragment, phone, password)
}

/** The first password of a new account. */
internal fun setPasswordSubmit(fragment: SetPasswordFragment) {
    // The phone comes from SetPasswordFragment's own argument key, and the password from the
    // tvFirstPw field.
    val phone = fragment.arguments?.getString(SetPasswordFragment.PHONE) ?: ""
    val password = fragment.view?.findViewById<TextView>(R.id.tvFirstPw)?.text?.toString() ?: ""
    submitPassword(fragment, phone, password)
}

/** The login forms' binding of their view (the forms call it without an import). */
internal inline fun <reified VB : androidx.viewbinding.ViewBinding> Fragment.viewBinding() =
    extViewBinding<VB>()
