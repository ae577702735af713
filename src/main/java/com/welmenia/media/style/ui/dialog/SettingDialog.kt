/*
 * Offers a two-button alert and hands the choice back through the two lambdas; nothing is stored.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import com.welmenia.media.style.R

/** Asks whether to open the system's notification settings: [onCancel] when not, [onSetting] to go there. */
object SettingDialog {
    fun showDialog(activity: Activity, onCancel: () -> Unit, onSetting: () -> Unit) {
        // Cancel dismisses rather than cancels, so back or an outside tap reaches onCancel only
        // through the cancel listener, and onCancel runs once either way.
        AlertDialog.Builder(activity)
            .setMessage(R.string.style_notification_setting_tips)
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .setPositiveButton(R.string.style_go_setting) { _, _ -> onSetting() }
            .setOnCancelListener { onCancel() }
            .show()
    }
}
