/*
 * Holds at most one pending main-thread runnable. Each start replaces the last, and the owning
 * screen's destruction cancels it.
 */
package com.welmenia.media.style.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** One alarm at a programme's end: runs its block after the given ms while the screen lives. */
object TimingProgramHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var alarm: Runnable? = null

    /** Replaces the alarm; a time already past runs the block at once. */
    fun start(owner: LifecycleOwner, time: Long, block: () -> Unit) {
        cancel()
        val runnable = Runnable {
            // Cleared before the block runs so the block itself may call start for the next alarm.
            alarm = null
            block()
        }
        alarm = runnable
        handler.postDelayed(runnable, time.coerceAtLeast(0))
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // The identity check stops an older screen's destruction from cancelling an alarm
                // that a later start set.
                if (alarm === runnable) cancel()
            }
        })
    }

    fun cancel() {
        alarm?.let { handler.removeCallbacks(it) }
        alarm = null
    }
}
