/*
 * Reads colours, flags and images from the tenant's stored skin on every call, so a newly stored
 * skin takes effect on the next call. Colours that are missing, blank or unparsable fall back to
 * fixed defaults, and flags default to false. The image setters fall back to the accent colour, or
 * to the skin's own image for the immersion background.
 */
package com.welmenia.media.theme

import android.graphics.Color
import android.widget.ImageView
import com.google.android.material.appbar.AppBarLayout
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.model.SkinModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R

/** The current template's skin (kept per tenant by the config preload), with the app's defaults. */
object SkinTheme {

    /**
     * A getter rather than a cached value: each access reads MMKVTenantOwner again.
     */
    private val skin: SkinModel? get() = MMKVTenantOwner.skin

    /**
     * Trims before parsing, so " #FF0000 " still works; parseColor accepts forms such as #RRGGBB
     * and #AARRGGBB and throws on others, and runCatching turns that into the default.
     */
    private fun parse(color: String?, default: Int): Int =
        color?.takeUnless { it.isBlank() }?.let { runCatching { Color.parseColor(it.trim()) }.getOrNull() } ?: default

    /** The accent colour. */
    fun colorPrimary(): Int = parse(skin?.colorPrimary, R.color.app_def_primary_color.toColorInt())

    /** The text colour on the personal centre's header. */
    fun centerFontColor(): Int = parse(skin?.centerFontColor, Color.WHITE)

    /** Whether the top bar is dark (light icons and text on it). */
    fun isTopDark(): Boolean = skin?.isTopDark == true

    /**
     * A null skin or a null flag counts as false.
     */
    fun isCenterBackgroundDarkMode(): Boolean = skin?.isCenterBackgroundDarkMode == true

    /** Whether the home tab draws the column's background image behind its top bar. */
    val isImmersionBackground: Boolean get() = skin?.isImmersionBackground == true

    /** The top bar's image, or the accent colour when the skin has none. */
    fun setLayoutTopImage(imageView: ImageView, barLayout: AppBarLayout) {
        val image = skin?.layoutTopImage
        if (image.isNullOrBlank()) {
            imageView.setImageDrawable(null)
            barLayout.setBackgroundColor(colorPrimary())
        } else {
            barLayout.setBackgroundColor(Color.TRANSPARENT)
            imageView.loadImage(image)
        }
    }

    /** The column's background image [url], else the skin's. */
    fun setImmersionBackgroundImage(imageView: ImageView, url: String?) {
        // A blank url counts as missing, and the skin's image is used instead.
        imageView.loadImage(url?.takeUnless { it.isBlank() } ?: skin?.immersionBackgroundUrl)
    }

    /** The personal centre's header image, or the accent colour when the skin has none. */
    fun setCenterTopBackground(imageView: ImageView) {
        val image = skin?.centerTopBackground
        if (image.isNullOrBlank()) {
            imageView.setImageDrawable(null)
            imageView.setBackgroundColor(colorPrimary())
        } else {
            imageView.loadImage(image)
        }
    }
}
