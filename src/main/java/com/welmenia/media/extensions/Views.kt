/*
 * View helpers: click throttling, status-bar top padding, visibility shorthands and a back action.
 */
package com.welmenia.media.extensions

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

private const val DEFAULT_CLICK_INTERVAL = 500L

/** A click listener that ignores clicks coming within [interval] ms of the last one it ran. */
fun View.throttleClick(interval: Long, action: (View) -> Unit) {
    // Each call keeps its own last time, so views passed to the vararg form throttle
    // independently. The first click always runs.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // With 500 ms, clicks at 1000, 1300 and 1600 run, skip and run: 300 is below 500 and 600
        // is not.
        if (now - last >= interval) {
            last = now
            action(it)
        }
    }
}

fun View.throttleClick(action: (View) -> Unit) = throttleClick(DEFAULT_CLICK_INTERVAL, action)

/** The same throttled click on each of [views]. */
fun throttleClick(vararg views: View, interval: Long = DEFAULT_CLICK_INTERVAL, action: (View) -> Unit) {
    views.forEach { it.throttleClick(interval, action) }
}

/** Pads the view's top by the status bar height, so it draws below the status bar. */
fun View.setSystemPadding() {
    // The padding is captured once, so repeated inset dispatches add the status bar height to the
    // original top and never stack.
    val initialTop = paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        v.updatePadding(top = initialTop + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        insets
    }
    // Asks for a dispatch, so the padding is applied even if the insets were already delivered.
    ViewCompat.requestApplyInsets(this)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Leaves the screen as the back key would. */
@Suppress("DEPRECATION")
fun Activity.onBack() = onBackPressed()
