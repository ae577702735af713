/*
 * Builds view backgrounds in code from the skin's primary colour. The helpers make rounded fills
 * with an optional border, a version that darkens while pressed, and a faded idle version. Every
 * dp size is turned into pixels through the display density. The file also stores a 16:9 item
 * height, worked out from the screen width, for lists to read later.
 */
package com.welmenia.media.style.extensions

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.core.graphics.ColorUtils
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.theme.SkinTheme

/** The corner radius of a drawn background, in dp. */
data class CornersRadius(val radius: Float)

/**
 * Draws the view's background: [bgColor] (the skin's primary colour by default) at [alpha],
 * rounded by [cornersRadius] (or [radius]), with a [strokeWidth] dp border of [strokeColor].
 */
fun View.drawableBackground(
    bgColor: Int = SkinTheme.colorPrimary(),
    alpha: Float = 1f,
    cornersRadius: CornersRadius = CornersRadius(22f),
    strokeWidth: Float = 0f,
    strokeColor: Int = Color.TRANSPARENT,
    radius: CornersRadius = cornersRadius,
) {
    val density = resources.displayMetrics.density
    background = GradientDrawable().apply {
        // The alpha argument multiplies the colour's own alpha instead of replacing it. With 0.37,
        // an opaque colour gets 255 * 0.37 = 94 after truncation, and the result is clamped to
        // 0..255.
        setColor(ColorUtils.setAlphaComponent(bgColor, (Color.alpha(bgColor) * alpha).toInt().coerceIn(0, 255)))
        // The radius argument wins, and by default it equals cornersRadius, so callers may pass
        // either one.
        cornerRadius = radius.radius * density
        // A positive stroke narrower than one pixel after scaling is still drawn 1 px wide, and a
        // zero width draws no border at all.
        if (strokeWidth > 0f) setStroke((strokeWidth * density).toInt().coerceAtLeast(1), strokeColor)
    }
}

/**
 * Keeps the height of a full-width 16:9 list item for this screen (MMKVTenantOwner.itemHeight),
 * for lists that size their items before they are laid out.
 */
fun Activity.injectItemViewHeight() {
    // This is integer arithmetic: a screen 1080 px wide gives 1080 * 9 / 16 = 607 px, rounded
    // down.
    MMKVTenantOwner.itemHeight = resources.displayMetrics.widthPixels * 9 / 16
}

/** A button background in the skin's primary colour that darkens while pressed. */
fun View.drawablePressed(cornersRadius: CornersRadius = CornersRadius(22f)) {
    val density = resources.displayMetrics.density
    fun shape(color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = cornersRadius.radius * density
    }
    val color = SkinTheme.colorPrimary()
    background = StateListDrawable().apply {
        // A StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the empty catch-all. The pressed colour blends 20% black into the primary colour.
        addState(intArrayOf(android.R.attr.state_pressed), shape(ColorUtils.blendARGB(color, Color.BLACK, 0.2f)))
        addState(intArrayOf(), shape(color))
    }
}

/** A choice button's background: faded when [idle] (not the chosen one), full when chosen. */
fun View.setBackgroundStatus(idle: Boolean) = drawableBackground(alpha = if (idle) 0.37f else 1f)
