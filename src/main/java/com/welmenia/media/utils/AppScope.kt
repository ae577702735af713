package com.welmenia.media.utils

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A scope for work that is not tied to a screen (it lives as long as the process). Each launch
 * may be given catch{} for its error and finally{} for its end, right after the call; on a pool or
 * immediate [dispatcher] the block may already have ended by then, and a handler set after its end
 * runs at once.
 */
class AppScope(dispatcher: CoroutineDispatcher) {

    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    fun launch(block: suspend CoroutineScope.() -> Unit): Task = Task(block)

    inner class Task internal constructor(block: suspend CoroutineScope.() -> Unit) {
        private var onError: ((Throwable) -> Unit)? = null
        private var onFinally: (() -> Unit)? = null
        // How the block ended, kept (under the Task's lock) for handlers set after that.
        private var error: Throwable? = null
        private var ended = false

        init {
            scope.launch {
                try {
                    block()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    synchronized(this@Task) { error = e; onError }?.invoke(e) ?: Log.e("AppScope", "uncaught error", e)
                } finally {
                    synchronized(this@Task) { ended = true; onFinally }?.invoke()
                }
            }
        }

        fun catch(block: (Throwable) -> Unit): Task = apply { synchronized(this) { onError = block; error }?.let(block) }

        fun finally(block: () -> Unit): Task = apply { if (synchronized(this) { onFinally = block; ended }) block() }
    }
}
