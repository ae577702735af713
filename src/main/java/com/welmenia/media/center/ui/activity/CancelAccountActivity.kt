/*
 * Lets the user close their account with a verification code sent to the saved phone number.
 * Tapping the code button disables it, requests a code and starts a 60-second countdown on the
 * button label. Entering a code brings the Next button to full opacity. Next checks that the phone
 * and code are not empty, then calls viewModel.cancelAccount. A true result clears tenant storage
 * and closes the screen. The countdown timer is kept in a field so onDestroy can cancel it.
 */
package com.welmenia.media.center.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityCancelAccountBinding
import com.welmenia.media.center.viewmodels.CancelAccountViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CancelAccountActivity : BaseActivity(R.layout.center_activity_cancel_account) {

    internal val binding by viewBinding<CenterActivityCancelAccountBinding>()

    private val viewModel by viewModels<CancelAccountViewModel>()

    private var mCountDownTimer: CountDownTimer?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)

        // A phone already containing "*" is treated as masked and shown as is, as is one too
        // short to mask.
        if (UserSaved.phone.contains("*") || UserSaved.phone.length < 7){
            binding.loginEtPhone.setText(UserSaved.phone)
        }else{
            // Masks digits 3 to 6, e.g. "13812345678" shows as "138****5678"; only reached when
            // the unmasked phone has at least 7 characters.
            binding.loginEtPhone.setText("${UserSaved.phone.substring(0, 3)}****${UserSaved.phone.substring(7)}")
        }

        binding.tvUnableCode.throttleClick {
        }

        binding.loginEtCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun afterTextChanged(s: Editable?) { }
            // This only changes how Next looks (dimmed to alpha 0.37 while the code is empty); the
            // button stays clickable, and the empty check in cancelAccount is what blocks an empty
            // code.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    binding.btNext.drawableBackground(alpha = 0.37f)
                } else {
                    binding.btNext.drawableBackground()
                }
            }
        })

        binding.loginBtnCode.throttleClick {
            getCode() // 获取验证码
            // Runs for 60_000 ms and ticks every 1_000 ms. The label shows whole seconds left, cut
            // down by integer division, so 45_300 ms left shows as "45s".
            mCountDownTimer = object : CountDownTimer(60_000L, 1_000L) {
                // Saves the original label before any tick overwrites it, so onFinish can put it
                // back.
                private val defaultText = binding.loginBtnCode.text

                override fun onTick(millisUntilFinished: Long) {
                    binding.loginBtnCode.text = "${millisUntilFinished / 1000}s"
                }

                override fun onFinish() {
                    binding.loginBtnCode.text = defaultText
                    // The button is enabled again only here, after getCode disabled it.
                    binding.loginBtnCode.isEnabled = true
                }
            }
            mCountDownTimer?.start()
        }

        // The initial dimming is needed because the TextWatcher only runs when the text changes,
        // not for the empty starting field.
        binding.btNext.drawableBackground(alpha = 0.37f)

        // This only registers the Next click handler; nothing is cancelled until the user taps it.
        cancelAccount()


        // A false result is ignored here, so the user stays on the screen.
        viewModel.resultLiveData.observe(this){
            if (it){
                ToastUtils.showShort(R.string.txt_cancel_success)
                MMKVTenantOwner.clear()
                finish()
            }
        }
    }
    /**
     * Disables the code button, moves focus to the code field, then requests a code of type
     * "cancelAccount" for the unmasked saved phone. Each value the flow emits keeps the button
     * disabled until the countdown's onFinish enables it.
     */
    private fun getCode() {
        binding.loginBtnCode.isEnabled = false
        binding.loginEtCode.isFocusable = true
        binding.loginEtCode.isFocusableInTouchMode = true
        binding.loginEtCode.requestFocus()
        lifecycleScope.launch {
            viewModel.sendCode(UserSaved.phone, "cancelAccount").collectLatest {
                binding.loginBtnCode.isEnabled = false
            }
        }
    }

    private fun cancelAccount() {
        binding.btNext.throttleClick {
            // Uses the stored phone, not the possibly masked text shown in loginEtPhone.
            val phone = UserSaved.phone
            val password = binding.loginEtCode.text.toString()

            if (phone.isEmpty()) {
                ToastUtils.showShort(R.string.txt_input_phone_not_null)
                return@throttleClick
            }
            if (password.isEmpty()) {
                ToastUtils.showShort(R.string.txt_input_code_not_null)
                return@throttleClick
            }

            // Only the entered code is sent; the outcome arrives later through resultLiveData.
            viewModel.cancelAccount(password)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating the views of a destroyed activity.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }
}
