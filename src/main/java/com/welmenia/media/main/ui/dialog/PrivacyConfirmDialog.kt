/*
 * Turns a two-button dialog into a suspend call: the coroutine waits inside
 * suspendCancellableCoroutine until a button resumes it with that button's answer.
 */
package com.welmenia.media.main.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.main.R
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Asked after the privacy agreement was declined: true to see the agreement again, false to
 * leave the app.
 */
object PrivacyConfirmDialog {

    /**
     * The dialog cannot be cancelled, so only a button press or the caller's cancellation ends the
     * wait.
     */
    suspend fun show(context: Context): Boolean = suspendCancellableCoroutine { cont ->
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.main_privacy_confirm_title)
            .setMessage(R.string.main_privacy_confirm_content)
            .setCancelable(false)
            .setPositiveButton(R.string.main_privacy_confirm_view) { _, _ -> cont.resume(true) }
            .setNegativeButton(R.string.main_privacy_confirm_exit) { _, _ -> cont.resume(false) }
            .show()
        // If the waiting coroutine is cancelled, the dialog is closed so that it does not outlive
        // the call.
        cont.invokeOnCancellation { dialog.dismiss() }
    }
}
