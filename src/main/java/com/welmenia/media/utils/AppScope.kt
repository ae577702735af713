package com.welmenia.media.utils

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * An app-wide coroutine scope for work that outlives a screen: launch, then name what to do on an
 * error ([catch]) and when the work ends either way ([finally]).
 */
class AppScope(dispatcher: CoroutineDispatcher = Dispatchers.Main) : CoroutineScope {

    private var onError: (AppScope.(Throwable) -> Unit)? = null
    private var onFinally: (AppScope.(Throwable?) -> Unit)? = null

    override val coroutineContext: CoroutineContext =
        dispatcher + SupervisorJob() + CoroutineExceptionHandler { _, e -> handle(e) }

    private fun handle(e: Throwable) {
        onError?.invoke(this, e) ?: Log.e("AppScope", "uncaught error", e)
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): AppScope {
        launch(EmptyCoroutineContext, CoroutineStart.DEFAULT, block).invokeOnCompletion { cause -> onFinally?.invoke(this, cause) }
        return this
    }

    fun catch(block: AppScope.(Throwable) -> Unit): AppScope = apply { onError = block }

    fun finally(block: AppScope.(Throwable?) -> Unit): AppScope = apply { onFinally = block }
}
