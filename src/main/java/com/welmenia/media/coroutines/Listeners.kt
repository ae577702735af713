/*
 * Wraps platform view listeners so that each event launches its handler as a coroutine in one
 * file-wide MainScope. The listener itself returns at once, so a handler runs after the event has
 * been dispatched and cannot change what the listener returned. SeekBarListener gathers up to
 * three seek bar handlers, which are set through a builder block.
 */
package com.welmenia.media.coroutines

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

// View listeners whose handlers run as coroutines on the main thread.

private val scope: CoroutineScope = MainScope()

/**
 * The context defaults to Dispatchers.Main. A launch from the main thread with it is dispatched,
 * so the handler starts on a later pass of the message loop.
 */
fun View.onClick(context: CoroutineContext = Dispatchers.Main, callback: suspend CoroutineScope.(View?) -> Unit) {
    setOnClickListener { v -> scope.launch(context) { callback(v) } }
}

/** [returnValue] tells the view whether the long click was consumed. */
fun View.onLongClick(
    context: CoroutineContext = Dispatchers.Main,
    returnValue: Boolean = false,
    callback: suspend CoroutineScope.(View?) -> Unit,
) {
    setOnLongClickListener { v ->
        scope.launch(context) { callback(v) }
        // This value is fixed before the handler runs, because the launched coroutine has not
        // started yet.
        returnValue
    }
}

/** The touch is passed on (not consumed). */
fun View.onTouch(
    context: CoroutineContext = Dispatchers.Main,
    callback: suspend CoroutineScope.(View?, MotionEvent?, Boolean) -> Unit,
) {
    // The handler's Boolean argument is always false.
    setOnTouchListener { v, event ->
        scope.launch(context) { callback(v, event, false) }
        false
    }
}

fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    callback: suspend CoroutineScope.(CompoundButton?, Boolean) -> Unit,
) {
    setOnCheckedChangeListener { button, isChecked -> scope.launch(context) { callback(button, isChecked) } }
}

/** The seek bar's events, each set by name. */
class SeekBarListener(private val context: CoroutineContext) : SeekBar.OnSeekBarChangeListener {
    /**
     * Each handler stays null until it is set, and an event whose handler is null is dropped
     * without launching anything.
     */
    private var progressChanged: (suspend CoroutineScope.(SeekBar?, Int, Boolean) -> Unit)? = null
    private var startTracking: (suspend CoroutineScope.(SeekBar?) -> Unit)? = null
    private var stopTracking: (suspend CoroutineScope.(SeekBar?) -> Unit)? = null

    fun onProgressChanged(listener: suspend CoroutineScope.(SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = listener
    }

    fun onStartTrackingTouch(listener: suspend CoroutineScope.(SeekBar?) -> Unit) {
        startTracking = listener
    }

    fun onStopTrackingTouch(listener: suspend CoroutineScope.(SeekBar?) -> Unit) {
        stopTracking = listener
    }

    /**
     * Overrides the platform callback; the setter of the same name differs from it by its
     * parameter list.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val handler = progressChanged ?: return
        scope.launch(context) { handler(seekBar, progress, fromUser) }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val handler = startTracking ?: return
        scope.launch(context) { handler(seekBar) }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val handler = stopTracking ?: return
        scope.launch(context) { handler(seekBar) }
    }
}

/**
 * init runs on the new listener before it is attached, so the handlers it sets are in place for
 * the first event.
 */
fun SeekBar.onSeekBarChangeListener(context: CoroutineContext = Dispatchers.Main, init: SeekBarListener.() -> Unit) {
    setOnSeekBarChangeListener(SeekBarListener(context).apply(init))
}
