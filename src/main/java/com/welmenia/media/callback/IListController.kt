package com.welmenia.media.callback

/** A list page its container can steer. */
interface IListController {
    /** Scrolls the list back to its top. */
    fun onReturnTop()
}
