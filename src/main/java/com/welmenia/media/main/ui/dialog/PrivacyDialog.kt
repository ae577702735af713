/*
 * Builds the agreement dialog as a suspend call. A clickable span over the protocol name in the
 * message opens the policy page, and the coroutine resumes with the answer of the button pressed.
 * Following the link does not end the wait.
 */
package com.welmenia.media.main.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.main.R
import com.welmenia.media.provider.webview.startX5Activity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The privacy agreement: [name] as the title, the policy at [url] behind a link in the text.
 * Suspends until the user agrees (true) or declines (false); it cannot be cancelled by Back.
 */
object PrivacyDialog {

    suspend fun show(context: Context, url: String, name: String): Boolean =
        suspendCancellableCoroutine { cont ->
            val protocol = context.getString(R.string.main_privacy_protocol)
            // The protocol name goes into the content string as its format argument, and the link
            // is searched for in that text.
            val text = context.getString(R.string.main_privacy_content, protocol)
            val message = SpannableString(text).apply {
                // The link covers the first place the protocol name appears, from start to start
                // plus the name's length.
                val start = text.indexOf(protocol)
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The link opens the policy URL in the web activity, and the dialog stays
                        // open behind it.
                        startX5Activity { withString("jumpUrl", url) }
                    }
                }, start, start + protocol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val dialog = AlertDialog.Builder(context)
                .setTitle(name)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.main_privacy_agree) { _, _ -> cont.resume(true) }
                .setNegativeButton(R.string.main_privacy_disagree) { _, _ -> cont.resume(false) }
                .show()
            // The span reacts to taps only when the message view has LinkMovementMethod. It is set
            // after show(), once the dialog has built its views; the ?. skips it if the view is
            // not found.
            dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
            // Cancelling the caller closes the dialog.
            cont.invokeOnCancellation { dialog.dismiss() }
        }
}
