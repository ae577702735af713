package com.welmenia.media.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The app's calendar view. Only its class is named so far (the font set-up gives it the app's
 * font); no layout of this build holds one.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
