/*
 * Reads a code from a bare EditText in an AlertDialog.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText

/** Asks for another invite group code; [onConfirm] gets a code that is not blank. */
object ModifyGroupDialog {
    fun showDialog(activity: Activity, onConfirm: (String) -> Unit) {
        val input = EditText(activity)
        // The text is trimmed and an empty result is dropped, so pressing OK with blank input
        // closes the dialog without calling onConfirm.
        AlertDialog.Builder(activity)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onConfirm)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
