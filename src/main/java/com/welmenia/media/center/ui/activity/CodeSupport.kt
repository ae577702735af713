/*
 * Small helpers for the new-phone screen's code step: a toast for the can't-get-a-code link, a
 * one-minute countdown on the send button, and a collector that fills the code field in debug
 * builds. The timer and the collector both reach the screen's views through its binding.
 */
package com.welmenia.media.center.ui.activity

import android.os.CountDownTimer
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.center.R
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.model.AuthCodeModel

// The new-phone screen's code helpers.

/** "Can't get a code": tells what to check. */
internal object UnableCodeClick : (View) -> Unit {
    override fun invoke(view: View) = toast(toText(R.string.center_unable_code_hint))
}

/** Counts the code button down a minute, then lets it send again. */
internal class CodeCountDownTimer(private val activity: ChangePhoneSetNewActivity) : CountDownTimer(60_000L, 1_000L) {
    private val button get() = activity.binding.loginBtnCode
    /**
     * Read once when the timer is built, so onFinish restores the label the button had at that
     * moment.
     */
    private val defaultText = button.text

    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds left, rounded down: 59,999 ms shows as 59s.
        button.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        button.text = defaultText
        button.isEnabled = true
    }
}

/** A sent code: debug builds fill it in. */
internal fun GetCodeCollector(activity: ChangePhoneSetNewActivity): suspend (AuthCodeModel) -> Unit = { model ->
    if (AppUtils.isAppDebug()) activity.binding.loginEtCode.setText(model.authCode)
}

/** The settings' group row opens the invite group screen. */
typealias GroupAccelerateActivity = GroupSetActivity
