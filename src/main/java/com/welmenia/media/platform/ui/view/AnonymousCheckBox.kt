/*
 * A checkbox whose box can be recoloured at run time. setCheckedColor installs a tint that uses
 * the given colour when checked and gray otherwise.
 */
package com.welmenia.media.platform.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/** The publish forms' anonymity box, its tick drawn in a colour of the caller's choice. */
class AnonymousCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckBox(context, attrs) {

    fun setCheckedColor(color: Int) {
        buttonTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(color, Color.GRAY)
        )
    }
}
