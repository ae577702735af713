/*
 * A horizontal shake for any view, built from a platform TranslateAnimation.
 */
package com.welmenia.media.extensions

import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

/** Shakes the view sideways, to point at it. */
fun View.startShakeAnimation() {
    // Four sine cycles in 500ms swing the view between -10dp and +10dp, and it ends at rest.
    startAnimation(TranslateAnimation(0f, 10f * resources.displayMetrics.density, 0f, 0f).apply {
        duration = 500
        interpolator = CycleInterpolator(4f)
    })
}
