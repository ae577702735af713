/*
 * Set in init, which runs after the superclass constructor has read attrs. Any text the view cuts
 * is therefore ellipsized at the end, whatever the layout attribute says.
 */
package com.welmenia.media.widget.text

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view that ends a cut text with an ellipsis. */
class TextViewEllipseEndFixed @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        ellipsize = TextUtils.TruncateAt.END
    }
}
