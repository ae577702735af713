/*
 * Keeps the chosen sleep-timer length in one process-wide instance and passes each choice on to
 * MusicPlayerManager as a delay in milliseconds. The dialog lists the fixed MINUTES options and
 * closes as soon as one is picked.
 */
package com.welmenia.media.style.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.style.R
import com.welmenia.media.style.music.MusicPlayerManager

/** The player's timed close: a choice of minutes after which playback pauses, or off. */
class TimingCloseHelper private constructor() {

    /** The minutes chosen; 0 is off. */
    var minutes = 0
        private set

    fun showDialog(activity: Activity) {
        val labels = MINUTES.map { if (it == 0) activity.getString(R.string.style_timing_off) else activity.getString(R.string.style_timing_minutes, it) }
        // A minutes value outside MINUTES gives index -1, so no option shows as checked.
        AlertDialog.Builder(activity)
            .setTitle(R.string.style_timing_close)
            .setSingleChoiceItems(labels.toTypedArray(), MINUTES.indexOf(minutes)) { dialog, which ->
                setTiming(MINUTES[which])
                dialog.dismiss()
            }
            .show()
    }

    fun setTiming(minutes: Int) {
        this.minutes = minutes
        // Minutes become milliseconds: 15 gives 900,000, and 0 gives 0.
        MusicPlayerManager.stopByTimedOff(minutes * 60_000L, true, false)
    }

    companion object {
        private val MINUTES = listOf(0, 15, 30, 60, 90)
        private val INSTANCE by lazy { TimingCloseHelper() }

        @JvmStatic
        fun getInstance(): TimingCloseHelper = INSTANCE
    }
}
