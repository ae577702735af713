/*
 * Runs the phone-number and SMS-code login form, passing taps, phone edits and the privacy
 * checkbox to the three callbacks given at construction. The two text watchers keep
 * PhoneViewModel's phone and code in step with the inputs. Each edit then starts new collections
 * of the view model's status flows, handing this fragment to CodeStatusCollector and
 * LoginBtnStatusCollector. Requesting a code starts the TimerHelper countdown, whose callbacks
 * record timerTicking on the view model before queueing UI actions.
 */
package com.welmenia.media.center.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterLoginFragmentPhoneBinding
import com.welmenia.media.center.extensions.withRule
import com.welmenia.media.center.ui.helper.SeekDialog
import com.welmenia.media.center.ui.helper.TimerHelper
import com.welmenia.media.center.viewmodels.PhoneViewModel
import com.welmenia.media.coroutines.onCheckedChange
import com.welmenia.media.extensions.startShakeAnimation
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.global.Configuration
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.tintCheckedDrawable
import kotlinx.coroutines.launch

class PhoneLoginFragment constructor(private val clickAction: (LoginClickType) -> Unit,
    private val phoneAction: (phone: String) -> Unit,
    private val privacyAction: (checked: Boolean) -> Unit) :
    BaseFragment(R.layout.center_login_fragment_phone) {

    /**
     * Uses no-op callbacks, so a fragment that the system recreates from saved state works but
     * reports nothing to its host.
     */
    constructor() : this({}, {}, {})

    /**
     * Public so that AuthCodeCollector can write the received code into loginEtCode.
     */
    val binding by viewBinding<CenterLoginFragmentPhoneBinding>()

    private val viewMode by viewModels<PhoneViewModel>()

    /**
     * Set by initTimer; getAuthCode and onDestroy both read it, so it must be assigned before
     * either runs.
     */
    private lateinit var mCountDownTimer: TimerHelper

    override fun init() {

        // The timer is created first, so the code-button handler registered below never finds it
        // unset.
        initTimer()

        with(binding) {
            btnLogin.drawableBackground(alpha = 0.37f)
            agreeCheck.background = tintCheckedDrawable(
                R.mipmap.icon_login_sel_16, R.mipmap.icon_login_unsel_16
            )
            content.withRule({
                clickAction.invoke(LoginClickType.USER_AGREEMENT)
            }, {
                clickAction.invoke(LoginClickType.PRIVACY)
            })
        }

        binding.tvUnableCode.throttleClick {
            clickAction.invoke(LoginClickType.UNABLE_GET_CODE)
        }

        with(binding) {
            tvRegister.throttleClick {
                clickAction.invoke(LoginClickType.NEW_USER)
            }

            loginEtPhone.postDelayed({
                KeyboardUtils.showSoftInput(loginEtPhone)
            }, 200)

            // The saved phone is filled in before the watcher is added, so restoring it fires none
            // of the callbacks below.
            loginEtPhone.setText(MMKVTenantOwner.user_phone)

            loginEtPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is stored as an empty string, so the view model never holds
                    // null.
                    viewMode.phone = s?.toString() ?: ""
                    phoneAction.invoke("$s")
                    // Each edit launches another collection of both status flows, and earlier ones
                    // are not cancelled here.
                    checkCodeStatus()
                    checkLoginBtnStatus()
                }
            })

            loginEtCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    viewMode.code = s?.toString() ?: ""
                    checkLoginBtnStatus()
                }
            })

            loginBtnCode.throttleClick {
                // With the anti-fraud flag on, the keyboard is hidden and the code is requested
                // only from the SeekDialog callback.
                if (Configuration.instance.antiFraud) {
                    KeyboardUtils.hideSoftInput(it)
                    SeekDialog.showDialog(requireActivity()) {
                        getAuthCode()
                    }
                } else {
                    getAuthCode()
                }
            }

            btnLogin.throttleClick(action = loginButtonClick(this, this@PhoneLoginFragment))

            // Only the new checked state is forwarded; the button view is ignored.
            agreeCheck.onCheckedChange { buttonView, isChecked ->
                privacyAction.invoke(isChecked)
            }
        }
    }

    private fun getAuthCode() {
        // The countdown starts before the request is sent, so it runs even if the flow never
        // emits.
        mCountDownTimer.onStart()
        lifecycleScope.launch {
            viewMode.authCode().collect(AuthCodeCollector(this@PhoneLoginFragment))
        }
    }

    fun notifyPrivacy() {
        binding.rlAgree.startShakeAnimation()
    }

    private fun checkCodeStatus() {
        // launchWhenResumed suspends the collection while the fragment is not resumed and cancels
        // it when the lifecycle is destroyed.
        lifecycleScope.launchWhenResumed {
            viewMode.codeStatus()
                .collect(CodeStatusCollector(this@PhoneLoginFragment))
        }
    }

    private fun checkLoginBtnStatus() {
        lifecycleScope.launchWhenResumed {
            viewMode.longinBtnStatus()
                .collect(LoginBtnStatusCollector(this@PhoneLoginFragment))
        }
    }

    private fun initTimer() {
        // Tick and finish set timerTicking right away, while the UI work from timerTickAction and
        // timerStopAction waits for the resumed state; each tick's argument is passed on.
        mCountDownTimer = TimerHelper(tick = {
            viewMode.timerTicking = true
            lifecycleScope.launchWhenResumed(timerTickAction(this, it))
        }, finish = {
            viewMode.timerTicking = false
            lifecycleScope.launchWhenResumed(timerStopAction(this))
        })
    }

    fun notifyUiChange(phone: String, privacyChecked: Boolean) {
        lifecycleScope.launchWhenResumed {
            // Setting the text fires the phone watcher, so the view model, phoneAction and both
            // status checks run again.
            binding.loginEtPhone.setText(phone)
            binding.agreeCheck.isChecked = privacyChecked
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown together with the fragment, after the base class has finished its
        // own cleanup.
        mCountDownTimer.onDestroy()
    }

    companion object {
        fun create(clickAction: (LoginClickType) -> Unit,
            phoneAction: (phone: String) -> Unit,
            privacyAction: (checked: Boolean) -> Unit): PhoneLoginFragment {
            // The callbacks are kept only in this instance, so they are lost if the system
            // recreates the fragment through the no-argument constructor.
            return PhoneLoginFragment(clickAction, phoneAction, privacyAction)
        }
    }

}
