/*
 * Shows a plain alert built anew on each call; nothing is kept between calls.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** The disclaimer or copyright notice of a content, under its title, closed by its button. */
object ResponsibilityDialog {

    fun show(activity: Activity, content: String, title: String) {
        // Passing null for OK still closes the dialog, since alert buttons dismiss it themselves.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
