/*
 * Elevation-based shadow helper.
 */
package com.welmenia.media.extensions

import android.view.View

/** A shadow around the view: [elevation] in dp, [alpha] the shadow's opacity (0..1). */
fun View.setShadow(elevation: Float, alpha: Float) {
    this.elevation = elevation * resources.displayMetrics.density
    // Elevation in pixels is the dp value times the density. An alpha of 0.2 becomes 51 of 255,
    // and black at that opacity is used for both the ambient and the spot shadow.
    outlineAmbientShadowColor = android.graphics.Color.argb((alpha * 255).toInt(), 0, 0, 0)
    outlineSpotShadowColor = outlineAmbientShadowColor
}
