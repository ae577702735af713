package com.welmenia.media.extensions

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StyleableRes

/** The inflater of this context. */
val Context.layoutInflater: LayoutInflater get() = LayoutInflater.from(this)

/** A view's attributes from its layout, of the given styleable; recycle the array after reading. */
fun Context.obtainStyledAttributesTypedArray(
    attrs: AttributeSet?,
    @StyleableRes styleable: IntArray,
    defStyleAttr: Int = 0,
): TypedArray = obtainStyledAttributes(attrs, styleable, defStyleAttr, 0)

/** Shows this text as a short toast. */
@JvmName("textToast")
fun CharSequence?.toast() = toast(this)
