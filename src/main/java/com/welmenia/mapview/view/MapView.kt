package com.welmenia.mapview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The app's map view (the switch-tenant map screen's binding names it). Only its class is named
 * so far; no screen of this build shows a map.
 */
class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
