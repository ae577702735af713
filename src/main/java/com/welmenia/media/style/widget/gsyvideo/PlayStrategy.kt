/*
 * An inline gate: block runs only when isAutoBackgroundPlay returns false, so, for example, a
 * pause is skipped for a video allowed to play in the background.
 */
package com.welmenia.media.style.widget.gsyvideo

/**
 * Runs [block] (pausing or resuming with the screen) unless the video may go on playing in the
 * background.
 */
inline fun executePlayStrategy(isAutoBackgroundPlay: () -> Boolean, block: () -> Unit) {
    if (!isAutoBackgroundPlay()) {
        block()
    }
}
