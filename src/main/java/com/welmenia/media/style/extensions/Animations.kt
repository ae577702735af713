/*
 * Drives a two-state icon from one flag. The selected state always follows isFinish, and a
 * LottieAnimationView plays its asset only when the state is finished.
 */
package com.welmenia.media.style.extensions

import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView

/**
 * Shows a state icon: finished ([isFinish]) plays the Lottie animation of [assetsName] to its end
 * when the view can play one (else marks the icon selected); otherwise shows [default].
 */
fun ImageView.execute(assetsName: String, isFinish: Boolean, default: Int) {
    isSelected = isFinish
    // A finished plain ImageView only changes its selected state, so its state-list drawable
    // decides what shows.
    if (isFinish && this is LottieAnimationView) {
        setAnimation(assetsName)
        playAnimation()
    } else if (!isFinish) {
        if (this is LottieAnimationView) cancelAnimation()
        setImageResource(default)
    }
}
