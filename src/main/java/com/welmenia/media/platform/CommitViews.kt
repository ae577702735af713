/*
 * Enables or disables a publish button, dimming it to 40% opacity while disabled; offered both as
 * a function and as a View extension.
 */
package com.welmenia.media.platform

import android.view.View

/** The publish button: clickable and fully drawn only when the form may be sent. */
@JvmName("commitViewEnableOf")
fun commitViewEnable(view: View, enable: Boolean) {
    view.isEnabled = enable
    view.alpha = if (enable) 1f else 0.4f
}

fun View.commitViewEnable(enable: Boolean) = commitViewEnable(this, enable)
