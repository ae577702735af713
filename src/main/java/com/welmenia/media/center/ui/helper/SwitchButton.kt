/*
 * Adds one call to a SwitchCompat that tints its thumb and track with a chosen colour when
 * checked. When unchecked, the thumb is white and the track light grey.
 */
package com.welmenia.media.center.ui.helper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** The switches' toggle, its track and thumb drawn in a colour of the caller's choice when on. */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    fun setCheckedColor(color: Int) {
        // The order matters: the checked state comes first, and the empty set that follows matches
        // every other state. ColorStateList picks the first entry that matches.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        thumbTintList = ColorStateList(states, intArrayOf(color, Color.WHITE))
        trackTintList = ColorStateList(states, intArrayOf(color, Color.LTGRAY))
    }
}
