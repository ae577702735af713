/*
 * Runs fire-and-forget coroutines in one process-wide scope and lets each call attach an error
 * handler and a completion handler through chained calls.
 */
package com.welmenia.media.utils

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A scope for work that is not tied to a screen (it lives as long as the process). Each launch
 * may be given catch{} for its error and finally{} for its end; they are set right after the call,
 * before the block starts on [dispatcher].
 */
class AppScope(dispatcher: CoroutineDispatcher) {

    /**
     * SupervisorJob keeps a failed task from cancelling the scope and its other tasks.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    fun launch(block: suspend CoroutineScope.() -> Unit): Task = Task(block)

    inner class Task internal constructor(block: suspend CoroutineScope.() -> Unit) {
        private var onError: ((Throwable) -> Unit)? = null
        private var onFinally: (() -> Unit)? = null

        init {
            // The coroutine is launched in init, as soon as launch is called; onError and
            // onFinally are read only when the block ends or throws.
            scope.launch {
                try {
                    block()
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it ends the coroutine normally instead of
                    // reaching the error handler; the finally block still runs.
                    throw e
                } catch (e: Throwable) {
                    onError?.invoke(e) ?: Log.e("AppScope", "uncaught error", e)
                } finally {
                    onFinally?.invoke()
                }
            }
        }

        fun catch(block: (Throwable) -> Unit): Task = apply { onError = block }

        fun finally(block: () -> Unit): Task = apply { onFinally = block }
    }
}
