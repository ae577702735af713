/*
 * Extension helpers for the soft keyboard: showing it first moves focus to the field, because the
 * keyboard serves the focused view.
 */
package com.welmenia.media.extensions

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils

/** Focuses the field and shows the keyboard. */
fun EditText.showSoftInput() {
    requestFocus()
    KeyboardUtils.showSoftInput(this)
}

/** Hides the keyboard that [view] has up. */
fun hideSoftInput(view: View) = KeyboardUtils.hideSoftInput(view)
