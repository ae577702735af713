package com.welmenia.media.extensions

import android.content.Context
import androidx.annotation.DimenRes

/** The dimension [id] in pixels. */
fun Context.getDimension(@DimenRes id: Int): Float = resources.getDimension(id)
