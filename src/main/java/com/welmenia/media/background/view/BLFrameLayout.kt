package com.welmenia.media.background.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame layout whose background is set from its layout attributes (plain attributes in this build). */
open class BLFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
