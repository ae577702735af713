/*
 * Tints a drawable with a colour part of the way between two colours: a fraction of 0 gives
 * fromColor and 1 gives toColor.
 */
package com.welmenia.media.style.extensions

import android.animation.ArgbEvaluator
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** [drawable] tinted with the colour [fraction] of the way from [fromColor] to [toColor]. */
fun obtainTintDrawable(evaluator: ArgbEvaluator, drawable: Drawable, fraction: Float, toColor: Int, fromColor: Int): Drawable {
    // mutate keeps the tint off other drawables that share the same state, such as the same
    // resource used elsewhere.
    val wrapped = DrawableCompat.wrap(drawable.mutate())
    DrawableCompat.setTint(wrapped, evaluator.evaluate(fraction, fromColor, toColor) as Int)
    return wrapped
}
