package com.welmenia.media.style.common

/** Opens this URL in the app's web screen (the receiver form of [startCommonWebActivity]). */
fun String?.startCommonWebActivity() = startCommonWebActivity(this)
