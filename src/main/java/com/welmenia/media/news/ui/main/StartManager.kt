/*
 * Starts the barcode scanner for a fragment through a result launcher it is given. When no
 * installed app handles the scan action, the user gets a long toast instead of a crash.
 */
package com.welmenia.media.news.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.welmenia.media.news.R

/** Starts the outside screens the home tab's title bar opens. */
object StartManager {

    private const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"

    /** Opens the QR scanner; its answer (extra "result_data") comes back to [launcher]. */
    fun handleScan(fragment: Fragment, launcher: ActivityResultLauncher<Intent>) {
        // A fragment that is not attached to its activity launches nothing.
        if (!fragment.isAdded) return
        try {
            launcher.launch(Intent(SCAN_ACTION))
        } catch (e: ActivityNotFoundException) {
            // No app answers the scan action, so a message is shown instead.
            ToastUtils.showLong(R.string.str_scan_result_unable_resolve)
        }
    }
}
