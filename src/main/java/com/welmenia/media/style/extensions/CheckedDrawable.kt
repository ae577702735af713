/*
 * Builds a two-state background from drawable resources, leaving out any resource that does not
 * resolve.
 */
package com.welmenia.media.style.extensions

import android.graphics.drawable.StateListDrawable
import androidx.annotation.DrawableRes
import com.welmenia.media.extensions.toDrawable

/** A background that shows [checked] when its view is checked and [unchecked] otherwise. */
fun tintCheckedDrawable(@DrawableRes checked: Int, @DrawableRes unchecked: Int) = StateListDrawable().apply {
    // The checked state goes first, because the empty state set matches every view and would hide
    // it.
    checked.toDrawable()?.let { addState(intArrayOf(android.R.attr.state_checked), it) }
    unchecked.toDrawable()?.let { addState(intArrayOf(), it) }
}
