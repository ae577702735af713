// Stand-in for the Drake Net library (package com.drake.net), which Maven Central does not serve:
// its ViewModel.scopeNetLife{} lives in package androidx.lifecycle.
package androidx.lifecycle

import com.drake.net.scope.AndroidScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/** A child of viewModelScope: cancelled when the ViewModel is cleared, or by cancel(). */
fun ViewModel.scopeNetLife(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit,
): AndroidScope = AndroidScope(dispatcher = dispatcher, parent = viewModelScope.coroutineContext[Job]).execute(block)
