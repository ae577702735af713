/*
 * Registers observers on the process lifecycle, which moves once for the whole app rather than per
 * activity. An observer added late first receives the events up to the current state.
 */
package com.welmenia.media.global

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

/** Observes the whole app's lifecycle: onStart when it comes to the foreground, onStop when it leaves. */
open class GlobalLifecycleObserver : DefaultLifecycleObserver

fun addAppLifecycleMonitor(observer: GlobalLifecycleObserver) {
    ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
}

fun removeAppLifecycleMonitor(observer: GlobalLifecycleObserver) {
    ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
}
