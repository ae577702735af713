/*
 * On every global layout, resizes the content's first child to fit above the soft keyboard, by
 * comparing the visible frame with the root view's height.
 */
package com.welmenia.media.extensions

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Android bug 5497: in a full-screen (or translucent status bar) window, adjustResize does not
 * shrink the content when the soft keyboard opens. The content's height follows the visible frame.
 */
fun fixAndroidBug5497(activity: Activity) {
    val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
    val child: View = content.getChildAt(0) ?: return
    // The last visible bottom that was applied; layouts that leave it unchanged do nothing.
    var usableHeightPrevious = 0
    child.viewTreeObserver.addOnGlobalLayoutListener {
        val frame = Rect()
        child.getWindowVisibleDisplayFrame(frame)
        val usableHeight = frame.bottom
        if (usableHeight != usableHeightPrevious) {
            val sansKeyboard = child.rootView.height
            val keyboard = sansKeyboard - usableHeight
            // The keyboard counts as open when it hides more than a quarter of the root. With a
            // 2000px root and a visible bottom of 1200, 800 exceeds 500, so the child gets a
            // height of 1200.
            child.layoutParams.height = if (keyboard > sansKeyboard / 4) usableHeight else FrameLayout.LayoutParams.MATCH_PARENT
            child.requestLayout()
            usableHeightPrevious = usableHeight
        }
    }
}
