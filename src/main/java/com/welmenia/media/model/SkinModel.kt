/*
 * Holds a template skin's colour strings, dark-mode flags and background image addresses. Colours
 * stay as unparsed text, and the whole model is parcelled as JSON through its CREATOR.
 */
package com.welmenia.media.model

/** A template's skin: accent colour (#RRGGBB), personal-centre colours and background images. */
data class SkinModel(
    val colorPrimary: String? = null,
    val centerFontColor: String? = null,
    val isTopDark: Boolean = false,
    val isCenterBackgroundDarkMode: Boolean = false,
    val isImmersionBackground: Boolean = false,
    val immersionBackgroundUrl: String? = null,
    val layoutTopImage: String? = null,
    val centerTopBackground: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<SkinModel>()
    }
}
