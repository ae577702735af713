/*
 * Shows a dialog holding a 0–100 slider and calls the callback once the user releases it at the
 * end. Any release short of the end snaps it back to 0, so the slide must be repeated in one
 * motion.
 */
package com.welmenia.media.center.ui.helper

import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.center.R

/** The anti-fraud check before a code is sent: the slider dragged to its end passes. */
object SeekDialog {
    /**
     * The dialog is created and shown before the listener is attached, because the listener needs
     * it to dismiss.
     */
    fun showDialog(activity: FragmentActivity, passed: () -> Unit) {
        val seek = SeekBar(activity).apply { max = 100 }
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.center_seek_hint).setView(seek).show()
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {
                // Only the release is checked, so dragging through 100 and back without letting go
                // does not pass.
                if (bar.progress >= bar.max) {
                    // Dismissing first means the callback runs with the dialog already gone.
                    dialog.dismiss()
                    passed()
                } else {
                    bar.progress = 0
                }
            }
        })
    }
}
