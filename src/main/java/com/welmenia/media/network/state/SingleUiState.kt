package com.welmenia.media.network.state

/**
 * A one-off state a view model sends to its screen: [state] is true for loading started or a
 * request that succeeded, [message] an error's text, [whichLoad] which part of the screen it is for.
 */
open class SingleUiState(
    val state: Boolean = false,
    val message: String? = null,
    val whichLoad: Any? = null,
)
