/*
 * Lets the user enter a new phone number, request a verification code for it and submit both to
 * change the account's phone. Text watchers on both fields call buttonFocusable on every change,
 * so the next button's look follows the current input. The code button sends a request through the
 * view model with the scene "checkNewPhone" and starts a countdown timer. The next button checks
 * the input locally before calling the view model. A true value on resultLiveData ends the screen
 * with RESULT_OK.
 */
package com.welmenia.media.center.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityChangePhoneSetNewBinding
import com.welmenia.media.center.viewmodels.ChangePhoneSetNewViewModel
import com.welmenia.media.extensions.showSoftInput
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.drawableBackground
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 设置新手机号
 */
class ChangePhoneSetNewActivity :
    BaseActivity(R.layout.center_activity_change_phone_set_new) {

    internal val binding by viewBinding<CenterActivityChangePhoneSetNewBinding>()
    private val viewModel: ChangePhoneSetNewViewModel by viewModels()

    /**
     * Replaced with a new timer on each code request that has a non-empty phone, so this holds
     * only the latest one.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)

        //弹出输入框
        binding.loginEtPhone.showSoftInput()

        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)

        binding.tvUnableCode.throttleClick(UnableCodeClick)

        //输入监听
        binding.loginEtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Both fields are read again on every keystroke in either field, so the next button
            // always reflects the current pair.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                buttonFocusable()
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        //输入监听
        binding.loginEtCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                buttonFocusable()
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        // Only emptiness is checked here, so a phone such as "12" still triggers a code request
        // and the countdown.
        binding.loginBtnCode.throttleClick {
            //获取验证码
            val phone = binding.loginEtPhone.text.toString()
            if (phone.isNotEmpty()) {
                getCode(phone)
                mCountDownTimer = CodeCountDownTimer(this)
                mCountDownTimer?.start()
            }
        }

        //验证并设置新手机
        binding.btNext.drawableBackground(alpha = 0.37f)
        verification()

        // Only a true value acts; false leaves the screen open with the input intact.
        viewModel.resultLiveData.observe(this) {
            if (it) {
                ToastUtils.showShort(R.string.center_set_new_success)
                setResult(RESULT_OK, null)
                finish()
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun getCode(phone: String) {
        // Disabling the button blocks repeated requests while one is running, and focus moves to
        // the code field so the user can type the code next.
        binding.loginBtnCode.isEnabled = false
        binding.loginEtCode.isFocusable = true
        binding.loginEtCode.isFocusableInTouchMode = true
        binding.loginEtCode.requestFocus()
        // The collection runs in lifecycleScope and ends with the activity; collectLatest drops
        // work on an older emission when a newer one arrives.
        lifecycleScope.launch {
            viewModel.sendCode(phone, "checkNewPhone").collectLatest(
                GetCodeCollector(this@ChangePhoneSetNewActivity)
            )
        }
    }

    /**
     * 验证并设置新手机号
     */
    private fun verification() {
        binding.btNext.throttleClick {
            val phone = binding.loginEtPhone.text.toString()
            val code = binding.loginEtCode.text.toString()
            // Checks run in order and the first failure shows its toast: an empty phone gives the
            // not-null message, "12" gives the format message, and a valid phone with an empty
            // code gives the code message. Only input passing all three reaches the view model.
            when {
                phone.isEmpty() -> ToastUtils.showShort(R.string.txt_input_phone_not_null)
                !RegexUtils.isMobileSimple(phone) -> ToastUtils.showShort(R.string.txt_format_wrong)
                code.isEmpty() -> ToastUtils.showShort(R.string.txt_input_code_not_null)
                else -> viewModel.verification(phone, code)
            }
        }
    }

    /**
     * 根据输入改变按钮的背景色
     */
    private fun buttonFocusable() {
        val phone = binding.loginEtPhone.text.toString()
        val code = binding.loginEtCode.text.toString()
        binding.btNext.apply {
            // Uses the same three conditions as verification, so the button is dimmed exactly when
            // tapping it would only show a toast.
            if (phone.isEmpty() || !RegexUtils.isMobileSimple(phone) || code.isEmpty()) {
                drawableBackground(alpha = 0.37f)
            } else {
                drawableBackground()
            }
        }
    }
}
