/*
 * out T lets None and Error, typed with Nothing, stand for any UiState<T> a screen observes.
 */
package com.welmenia.media.network.state

/** The outcome of a request as a screen observes it: none yet, its data, or its error. */
sealed class UiState<out T> {
    object None : UiState<Nothing>()

    data class Success<out T>(val data: T) : UiState<T>() {
        /** The data, under the name the search screen reads. */
        val model: T get() = data
    }

    data class Error(val throwable: Throwable? = null) : UiState<Nothing>()
}
