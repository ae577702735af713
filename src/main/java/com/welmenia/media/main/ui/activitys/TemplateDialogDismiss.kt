/*
 * Wraps the dismissal as a () -> Unit, so it can be passed where a completion block is taken.
 */
package com.welmenia.media.main.ui.activitys

import android.app.Dialog

/** Closes the template chooser once the chosen template is loaded (or failed to load). */
internal class TemplateDialogDismiss(private val dialog: Dialog) : () -> Unit {
    override fun invoke() = dialog.dismiss()
}
