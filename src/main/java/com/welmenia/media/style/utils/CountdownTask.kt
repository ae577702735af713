/*
 * Wraps one platform CountDownTimer whose duration and one-second interval are fixed at
 * construction; subclasses supply the tick and finish handlers.
 */
package com.welmenia.media.style.utils

import android.os.CountDownTimer

/** A countdown of [millis] that ticks each second on the main thread until it finishes or is cancelled. */
abstract class CountdownTask(millis: Long) {
    private val timer = object : CountDownTimer(millis, 1000L) {
        override fun onTick(millisUntilFinished: Long) = this@CountdownTask.onTick(millisUntilFinished)
        override fun onFinish() = this@CountdownTask.onFinish()
    }

    /**
     * Receives the remaining milliseconds, which drop by about 1000 per call.
     */
    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start() {
        timer.start()
    }

    fun cancel() {
        timer.cancel()
    }
}
