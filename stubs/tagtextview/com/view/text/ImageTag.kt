// Stand-in for the TagTextView library (package com.view.text), which Maven Central does not
// serve: addImageTag{} puts an image in front of a TextView's text as an ImageSpan.
package com.view.text

import android.graphics.drawable.InsetDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/** What addImageTag{} sets: the image, its margins in px and its alignment. */
class ImageTagConfig {
    internal var imageResource = 0
    internal var marginRight = 0
    internal var marginTop = 0
    internal var align = DynamicDrawableSpan.ALIGN_BOTTOM

    fun setImageResource(resId: Int) {
        imageResource = resId
    }

    fun setMarginRight(px: Int) {
        marginRight = px
    }

    fun setMarginTop(px: Int) {
        marginTop = px
    }

    /** A DynamicDrawableSpan alignment: 0 bottom, 1 baseline, 2 center. */
    fun setAlign(align: Int) {
        this.align = align
    }
}

/** Puts the configured image before the current text; set the text first. */
fun TextView.addImageTag(block: ImageTagConfig.() -> Unit) {
    val config = ImageTagConfig().apply(block)
    val image = ContextCompat.getDrawable(context, config.imageResource) ?: return
    val drawable = InsetDrawable(image, 0, config.marginTop, config.marginRight, 0)
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    val tagged = SpannableStringBuilder(" ").append(text)
    tagged.setSpan(ImageSpan(drawable, config.align), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(tagged)
}
