/*
 * Gates a live behind a password dialog. The flag starts true for a live without encryption, and
 * showCaptchaDialog either runs the callback at once or asks for the password. In the second case
 * it fetches the live's password and compares it with the typed text. A match sets the flag, so
 * later calls pass straight through. A mismatch or a failed request only toasts: the dialog has
 * already closed and the callback is not called.
 */
package com.welmenia.media.news.utils

import android.app.AlertDialog
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.news.R
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The password check of an encrypted live: an open live passes at once; an encrypted one asks for
 * its password and checks it against the backend's (content/client/liveClient/getLivePassword).
 */
class LiveRoomCaptcha(private val activity: FragmentActivity, private val model: LiveDetailModel) {

    /**
     * Readable from outside but set only here, and it only ever turns true, after a matching
     * password.
     */
    var isCaptchaSuccess: Boolean = !model.isEncryption
        private set

    /** Runs [onSuccess] once the live may be watched: now, or after the right password. */
    fun showCaptchaDialog(onSuccess: () -> Unit) {
        if (isCaptchaSuccess) {
            onSuccess()
            return
        }
        val input = EditText(activity)
        AlertDialog.Builder(activity)
            .setTitle(model.title)
            .setMessage(R.string.news_live_captcha_input)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                activity.lifecycleScope.launch {
                    // The request runs in the activity's lifecycleScope, so it is cancelled if the
                    // activity is destroyed before the answer comes.
                    Api.getService().getCaptchaLiveRoom(mapOf("id" to model.id)).generateDataFlow()
                        .catch { it.message.toast() }
                        .collect {
                            if (it.livePassword == input.text.toString()) {
                                isCaptchaSuccess = true
                                onSuccess()
                            } else toast(R.string.news_live_captcha_wrong)
                        }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
