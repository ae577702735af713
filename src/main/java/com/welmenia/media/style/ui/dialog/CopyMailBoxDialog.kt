/*
 * Shows the text as a plain message with a single OK button that only closes the dialog.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import android.app.AlertDialog

/** Tells that the mailbox [text] was copied. */
object CopyMailBoxDialog {
    fun show(activity: Activity, text: String) {
        AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }
}
