// Stand-in for the Drake Net library (package com.drake.net), which Maven Central does not serve:
// a ticker on the main thread that counts from start to end, one step each period.
package com.drake.net.time

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

/**
 * Counts from [start] to [end], up or down by one. The first value is given at once on start(),
 * each next one a [period] later; the tick that gives [end] also calls the finish blocks.
 * Example: Interval(1, 1, SECONDS, 3) gives 3, 2, 1 over two seconds, then finishes.
 * cancel() stops it without finishing.
 */
class Interval(
    private val end: Long,
    private val period: Long,
    private val unit: TimeUnit,
    private val start: Long = 0,
) {
    private enum class State { IDLE, RUNNING, PAUSED, STOPPED }

    private val handler = Handler(Looper.getMainLooper())
    private val subscribers = mutableListOf<(Long) -> Unit>()
    private val finishers = mutableListOf<(Long) -> Unit>()
    private var state = State.IDLE
    private var count = start
    private var ticked = false
    private var resumedOwner: LifecycleOwner? = null
    private val tick = Runnable { onTick() }

    fun subscribe(block: (Long) -> Unit): Interval {
        subscribers += block
        return this
    }

    fun finish(block: (Long) -> Unit): Interval {
        finishers += block
        return this
    }

    /** Cancelled when [owner] reaches [lifeEvent] (destroyed by default). */
    fun life(owner: LifecycleOwner, lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY): Interval {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == lifeEvent) cancel()
        })
        return this
    }

    /** Ticks only while [owner] is resumed: paused on ON_PAUSE, going on from ON_RESUME. */
    fun onlyResumed(owner: LifecycleOwner): Interval {
        resumedOwner = owner
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> pause()
                Lifecycle.Event.ON_RESUME -> resume()
                else -> Unit
            }
        })
        return this
    }

    fun start(): Interval {
        handler.removeCallbacks(tick)
        count = start
        ticked = false
        val owner = resumedOwner
        if (owner != null && !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            state = State.PAUSED
        } else {
            state = State.RUNNING
            handler.post(tick)
        }
        return this
    }

    fun cancel() {
        state = State.STOPPED
        handler.removeCallbacks(tick)
    }

    /**
     * Drake Net's Interval makes pause() and resume() public, next to stop() and reset(); here
     * they are private and only onlyResumed() calls them.
     */
    private fun pause() {
        if (state != State.RUNNING) return
        state = State.PAUSED
        handler.removeCallbacks(tick)
    }

    private fun resume() {
        if (state != State.PAUSED) return
        state = State.RUNNING
        handler.postDelayed(tick, if (ticked) unit.toMillis(period) else 0)
    }

    private fun onTick() {
        if (state != State.RUNNING) return
        ticked = true
        val value = count
        subscribers.toList().forEach { it(value) }
        if (state != State.RUNNING) return
        if (value == end) {
            state = State.STOPPED
            finishers.toList().forEach { it(value) }
            return
        }
        count += if (end > start) 1 else -1
        handler.postDelayed(tick, unit.toMillis(period))
    }
}
