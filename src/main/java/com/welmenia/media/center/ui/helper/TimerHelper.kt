/*
 * Wraps a CountDownTimer ticking once per second for the given duration, 60 seconds by default.
 * onStart restarts it; onDestroy stops it and drops it so no callbacks follow.
 */
package com.welmenia.media.center.ui.helper

import android.os.CountDownTimer

/** The code button's countdown: [tick] each second with the time left, [finish] at the end. */
class TimerHelper(
    private val tick: (Long) -> Unit,
    private val finish: () -> Unit,
    private val millis: Long = 60_000,
) {
    private var timer: CountDownTimer? = null

    fun onStart() {
        // A restart cancels the running timer, so two countdowns never drive the button at once.
        timer?.cancel()
        timer = object : CountDownTimer(millis, 1000) {
            // The first tick comes just below the full length. For example, about 59 900 ms left,
            // divided by 1000 in the caller, shows "59s".
            override fun onTick(millisUntilFinished: Long) = tick(millisUntilFinished)
            override fun onFinish() = finish()
        }.start()
    }

    /**
     * After this, tick and finish are no longer called, even for a countdown still running.
     */
    fun onDestroy() {
        timer?.cancel()
        timer = null
    }
}
