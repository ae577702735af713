package com.welmenia.media.style.extensions

import android.widget.TextView

/** The state label of a public request in a governance component's card style (as others see it). */
fun TextView.handleComponentApplyStatusColor(showStatus: Int?, groupName: String?) =
    handleStatusColor(false, showStatus ?: 0, groupName)
