/*
 * Small view helpers for lists, padding, scrolling text fields, web addresses, colours and back
 * key handling. Each one works on its receiver alone and keeps no state.
 */
package com.welmenia.media.extensions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Runs [block] once the list is not laying out (at once when it is idle). */
fun RecyclerView.notifyChanged(block: RecyclerView.() -> Unit) {
    // Changing a RecyclerView's adapter during layout throws, so the block is posted to run after
    // the current layout pass.
    if (isComputingLayout) post { block() } else block()
}

/** Jumps to [position], also with a staggered grid. */
fun RecyclerView.scrollToPositionCompat(position: Int) {
    // Offset 0 puts the row at the top, while plain scrollToPosition only scrolls until the row is
    // visible.
    when (val manager = layoutManager) {
        is StaggeredGridLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
        is LinearLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
        else -> scrollToPosition(position)
    }
}

/** The first row shown, -1 when none. */
fun RecyclerView.findFirstVisibleItemPosition(): Int = when (val manager = layoutManager) {
    is LinearLayoutManager -> manager.findFirstVisibleItemPosition()
    is StaggeredGridLayoutManager -> manager.findFirstVisibleItemPositions(null).minOrNull() ?: -1
    else -> -1
}

/** The last row shown, -1 when none. */
fun RecyclerView.findLastVisibleItemPosition(): Int = when (val manager = layoutManager) {
    is LinearLayoutManager -> manager.findLastVisibleItemPosition()
    is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
    else -> -1
}


/**
 * Relative padding keeps the other three sides and follows the layout direction, so start is the
 * left side in left-to-right text.
 */
fun View.setPaddingStartCompat(start: Int) = setPaddingRelative(start, paddingTop, paddingEnd, paddingBottom)

fun View.setPaddingEndCompat(end: Int) = setPaddingRelative(paddingStart, paddingTop, end, paddingBottom)

/** Lets a text field scroll its own text inside a scrolling screen. */
fun TextView.nestedScrollingEnabled2() {
    isNestedScrollingEnabled = false
    isVerticalScrollBarEnabled = true
    // While the text can scroll either way, the parent is kept from taking the drag. Lifting the
    // finger hands the drag back, and returning false leaves the touch to the text view.
    setOnTouchListener { v, event ->
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) v.parent?.requestDisallowInterceptTouchEvent(true)
        if (event.actionMasked == android.view.MotionEvent.ACTION_UP) v.parent?.requestDisallowInterceptTouchEvent(false)
        false
    }
}

/** Whether the text is a web address. */
fun String?.isUrl(): Boolean = this != null && (startsWith("http://", true) || startsWith("https://", true))

/** A colour as a drawable. */
fun Int.toIntColorDrawable(): android.graphics.drawable.ColorDrawable = android.graphics.drawable.ColorDrawable(this)

/**
 * Back key handling tied to [owner]'s life: [handled] says whether it dealt with the key; when it
 * did not, the activity goes back as usual.
 */
fun addOnBackPressed(
    owner: androidx.lifecycle.LifecycleOwner,
    activity: androidx.activity.ComponentActivity = owner as androidx.activity.ComponentActivity,
    handled: () -> Boolean,
) {
    // Enabled from the start, so it takes the back key ahead of callbacks added earlier.
    val callback = object : androidx.activity.OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!handled()) {
                // Disabling itself for the call lets the dispatcher pass the key to the next
                // callback or to the activity's default; otherwise the key would reach this
                // callback again.
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }
    // The owner's lifecycle removes the callback when the owner is destroyed. By default the owner
    // must itself be a ComponentActivity, or the cast fails.
    activity.onBackPressedDispatcher.addCallback(owner, callback)
}
