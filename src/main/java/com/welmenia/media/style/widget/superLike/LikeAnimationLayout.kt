/*
 * Draws short-lived like hearts over a window and supplies the icon, the count colour and the
 * centre point for like controls. LikeAnimationLayout creates its overlay on the first showLike
 * and reuses it until release, which detaches it so the next showLike builds a new one. Each heart
 * is its own ImageView that removes itself when its animation ends.
 */
package com.welmenia.media.style.widget.superLike

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.style.R

/**
 * The layer that like animations are drawn in: a full-size layer over the window's content, where
 * each like shows a heart at the tapped point that rises and fades out.
 */
class LikeAnimationLayout(private val window: Window?) {

    /**
     * Null before the first showLike and after release.
     */
    private var layer: FrameLayout? = null

    private fun layer(): FrameLayout? {
        layer?.let { return it }
        // Without a window, or with a decor view that is not a ViewGroup, there is nowhere to draw
        // and showLike does nothing.
        val decor = window?.decorView as? ViewGroup ?: return null
        return FrameLayout(decor.context).apply {
            // Neither clickable nor focusable, so touches pass through the layer to the content
            // beneath.
            isClickable = false
            isFocusable = false
            decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            layer = this
        }
    }

    /** Shows one heart centred at the window point [x], [y]. */
    fun showLike(x: Int, y: Int) {
        val layer = layer() ?: return
        // 48dp in pixels, e.g. 144 at a density of 3.
        val size = (48 * layer.resources.displayMetrics.density).toInt()
        val origin = IntArray(2).also { layer.getLocationInWindow(it) }
        val heart = ImageView(layer.context).apply {
            setImageResource(R.mipmap.icon_plat_heart_shaped_followed_16)
            layoutParams = FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.START).apply {
                // The margins turn the window point into layer coordinates and centre the heart on
                // it: with x = 500, a layer origin of 0 and a size of 144, leftMargin is 428.
                leftMargin = x - origin[0] - size / 2
                topMargin = y - origin[1] - size / 2
            }
        }
        layer.addView(heart)
        heart.animate().translationY(-size.toFloat()).scaleX(1.4f).scaleY(1.4f).alpha(0f)
            .setDuration(600L).withEndAction { layer.removeView(heart) }.start()
    }

    /** Ends the press: removes the layer with any heart still on it. */
    fun release() {
        layer?.let { (it.parent as? ViewGroup)?.removeView(it) }
        layer = null
    }
}

/** The window point at the centre of [view]. */
fun getLikeXY(view: View): IntArray {
    val location = IntArray(2)
    view.getLocationInWindow(location)
    // Adds half the size to the top-left corner, e.g. a 100x40 view at (20, 300) gives (70, 320).
    return intArrayOf(location[0] + view.width / 2, location[1] + view.height / 2)
}

/** The like icon for the state; the type of the control does not change it. */
@DrawableRes
fun getDrawableId(type: Int, isLiked: Boolean): Int =
    if (isLiked) R.mipmap.icon_plat_heart_shaped_followed_16 else R.mipmap.icon_plat_heart_shaped_add_16

/** The colour of the like count for the state. */
@ColorInt
fun getTextColor(type: Int, isLiked: Boolean): Int =
    (if (isLiked) R.color.color_F23030 else R.color.app_main_text_color_90).toColorInt()
