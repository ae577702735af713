// Stand-in for the Drake Net library (package com.drake.net), which Maven Central does not serve:
// a coroutine scope that runs one block, ends with a lifecycle and hands its error to catch{}.
package com.drake.net.scope

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Cancelled when [lifecycleOwner] reaches [lifeEvent], when [parent] is cancelled, or by
 * cancel(). The block runs on [dispatcher] (the main thread by default), so catch{} set right
 * after the call is in place before the block starts. An error without catch{} is logged.
 */
class AndroidScope(
    lifecycleOwner: LifecycleOwner? = null,
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    parent: Job? = null,
) : CoroutineScope {

    private var onError: (AndroidScope.(Throwable) -> Unit)? = null

    private val job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext =
        dispatcher + job + CoroutineExceptionHandler { _, e -> handleError(e) }

    init {
        lifecycleOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == lifeEvent) cancel()
        })
    }

    /** Runs [block] in this scope; the scope's job ends with it. */
    internal fun execute(block: suspend CoroutineScope.() -> Unit): AndroidScope {
        launch(block = block).invokeOnCompletion { job.complete() }
        return this
    }

    /** Stops the block; catch{} is not called for it. */
    fun cancel(cause: CancellationException? = null) {
        job.cancel(cause)
    }

    /**
     * Drake Net's AndroidScope also offers finally{}, run when the scope ends; this stub has only
     * catch{}.
     */
    fun catch(block: AndroidScope.(Throwable) -> Unit): AndroidScope {
        onError = block
        return this
    }

    private fun handleError(e: Throwable) {
        val block = onError
        if (block != null) block(e) else Log.e("AndroidScope", "uncaught error in scope", e)
    }
}
