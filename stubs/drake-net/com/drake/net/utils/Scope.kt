// Stand-in for the Drake Net library (package com.drake.net), which Maven Central does not serve:
// the scope builders scopeNet{} and scopeNetLife{} on a View or a LifecycleOwner.
package com.drake.net.utils

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.drake.net.scope.AndroidScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** A scope bound to nothing: it runs until the block ends or cancel() is called. */
fun scopeNet(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit,
): AndroidScope = AndroidScope(dispatcher = dispatcher).execute(block)

/** Cancelled when the view is detached from its window. */
fun View.scopeNetLife(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit,
): AndroidScope {
    // In Drake Net, the network scopes pass an error without catch{} to the library's global error
    // handler; the AndroidScope here only logs it.
    val scope = AndroidScope(dispatcher = dispatcher)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            removeOnAttachStateChangeListener(this)
            scope.cancel()
        }
    })
    return scope.execute(block)
}

/** Cancelled when the owner's lifecycle reaches [lifeEvent] (destroyed by default). */
fun LifecycleOwner.scopeNetLife(
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit,
): AndroidScope = AndroidScope(this, lifeEvent, dispatcher).execute(block)
